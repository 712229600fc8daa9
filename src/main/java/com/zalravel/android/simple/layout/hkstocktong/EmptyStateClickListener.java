/*
 * Handles the button shown while the default self-stock list is empty, by asking the owning view
 * to send action 1107.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

class EmptyStateClickListener
    implements android.view.View.OnClickListener
{

    EmptyStateClickListener(UserStockView userstockview)
    {
        owner = userstockview;
    }

    @Override
    public void onClick(View view)
    {
        owner.sendAction(1107, true);
    }

    final UserStockView owner;
}
