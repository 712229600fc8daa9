/*
 * Holds the views of one inflated index row. IndexListAdapter.getChildView looks them up once and
 * keeps the holder as the row's tag, so later rebinds skip the lookups.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.widget.ImageView;
import android.widget.TextView;

public class ChildViewHolder
{
    final HkStockListForm panel;
    public TextView codeText;
    public TextView nameText;
    public TextView priceText;
    public ImageView stockIcon;
    public TextView changeText;
    public TextView percentText;

    public ChildViewHolder(HkStockListForm listForm) {
            this.panel = listForm;
    }
}
