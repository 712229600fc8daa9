package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

import com.zalravel.android.simple.app.AppUtil;

/**
 * Copies the chosen row of the page's config table into the page fields whenever the spinner
 * selection changes.
 */
class FundOrderSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PortfolioSubscribeView page;

    FundOrderSpinnerListener(PortfolioSubscribeView view) {
        this.page = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        this.page.selectedIndex = pos;
        // Row values are applied only when the table has more than one row. fillDetailFields still
        // runs either way.
        if (this.page.config.table != null && this.page.config.table.length > 1) {
            if (this.page.config.table[this.page.selectedIndex][PortfolioSubscribeView.groupStockIndex] != null
                    && !AppUtil.isEmpty(this.page.config.table[this.page.selectedIndex][PortfolioSubscribeView.groupStockIndex])) {
                // A null or empty stock cell keeps the previous portfolioEntries instead of
                // clearing them.
                this.page.portfolioEntries = AppUtil.split(
                        this.page.config.table[this.page.selectedIndex][PortfolioSubscribeView.groupStockIndex], ',');
            }
            if (this.page.groupNameInput != null) {
                this.page.groupNameInput.setText(this.page.config.table[this.page.selectedIndex][PortfolioSubscribeView.groupNameIndex]);
            }
            this.page.portfolioCode = this.page.config.table[this.page.selectedIndex][PortfolioSubscribeView.groupCodeIndex];
            this.page.minBuyAmount = this.page.config.table[this.page.selectedIndex][PortfolioSubscribeView.amountIndex];
            // The portfolio code is saved as a parameter on every selection, before refreshDetails
            // runs.
            AppUtil.saveParam("PARAM_YIJIAN_ZHUHEDAIMA", this.page.portfolioCode);
            this.page.refreshDetails();
        }
        this.page.fillDetailFields();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
