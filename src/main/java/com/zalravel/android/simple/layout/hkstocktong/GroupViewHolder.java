/*
 * Holds a group header's image and title views, kept as the header's tag so getGroupView can
 * rebind it without lookups.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupViewHolder
{
    final HkStockListForm panel;
    ImageView closeImage;
    TextView titleText;
    ImageView moreImage;

    public GroupViewHolder(HkStockListForm listForm) {
            this.panel = listForm;
    }
}
