/*
 * Holds one title text view together with its owning list form.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.widget.TextView;

public class TitleHolder
{
    final HkStockListForm panel;
    TextView titleText;

    public TitleHolder(HkStockListForm listForm) {
            this.panel = listForm;
    }
}
