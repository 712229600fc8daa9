/*
 * Handles taps on the three sortable header labels of UserStockView. It flips the sort direction,
 * marks the tapped label with a direction character and resets the other two through
 * decorateLabel, and stores the sort column in hqConfig. It then sends a new USERSTOCK request,
 * which buildRequest fills with that column and direction.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

import com.zalravel.android.simple.app.RequestPacket;

class SortHeaderClickListener
    implements android.view.View.OnClickListener
{

    SortHeaderClickListener(UserStockView userstockview)
    {
        owner = userstockview;
    }

    @Override
    public void onClick(View view)
    {
        if(view.getTag() != null)
        {
            // Direction alternates 0, 1, 0 on each tap on a tagged view, before the tag is
            // matched; a result of 1 picks the first marker character and 0 picks the second.
            owner.hqConfig.direction = (owner.hqConfig.direction + 1) % 2;
            String s = view.getTag().toString();
            if(s.equals("tagname"))
            {
                owner.nameView.setText((new StringBuilder(String.valueOf(owner.nameLabel))).append(owner.hqConfig.direction != 0 ? "\u2193" : "\u2191").toString());
                owner.priceView.setText(owner.decorateLabel(owner.priceLabel));
                owner.changeView.setText(owner.decorateLabel(owner.changeLabel));
                owner.hqConfig.sortColumn = 7;
            } else
            if(s.equals("tagnewprice"))
            {
                owner.priceView.setText((new StringBuilder(String.valueOf(owner.priceLabel))).append(owner.hqConfig.direction != 0 ? "\u2193" : "\u2191").toString());
                owner.nameView.setText(owner.decorateLabel(owner.nameLabel));
                owner.changeView.setText(owner.decorateLabel(owner.changeLabel));
                owner.hqConfig.sortColumn = 8;
            } else
            if(s.equals("tagprice"))
            {
                owner.changeView.setText((new StringBuilder(String.valueOf(owner.changeLabel))).append(owner.hqConfig.direction != 0 ? "\u2193" : "\u2191").toString());
                owner.priceView.setText(owner.decorateLabel(owner.priceLabel));
                owner.nameView.setText(owner.decorateLabel(owner.nameLabel));
                owner.hqConfig.sortColumn = 0;
            } else
            {
                // Any other tag sends no request.
                return;
            }
            RequestPacket request = new RequestPacket(60, 0, owner);
            request.tag = "USERSTOCK";
            request.async = true;
            request.send();
        }
    }

    final UserStockView owner;
}
