package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

import com.zalravel.android.simple.app.AppUtil;

/**
 * Copies the chosen row of the page's grid rows into the page fields whenever the spinner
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
        // Row values are applied only when the table has at least one row. showSelectedPortfolio still
        // runs either way.
        if (this.page.pageState.gridData != null && this.page.pageState.gridData.length > 0) {
            if (this.page.pageState.gridData[this.page.selectedIndex][PortfolioSubscribeView.groupStockIndex] != null
                    && !AppUtil.isEmpty(this.page.pageState.gridData[this.page.selectedIndex][PortfolioSubscribeView.groupStockIndex])) {
                // A null or empty stock cell keeps the previous stockCodes instead of
                // clearing them.
                this.page.stockCodes = AppUtil.split(
                        this.page.pageState.gridData[this.page.selectedIndex][PortfolioSubscribeView.groupStockIndex], ',');
            }
            if (this.page.nameEdit != null) {
                this.page.nameEdit.setText(this.page.pageState.gridData[this.page.selectedIndex][PortfolioSubscribeView.groupNameIndex]);
            }
            this.page.portfolioCode = this.page.pageState.gridData[this.page.selectedIndex][PortfolioSubscribeView.groupCodeIndex];
            this.page.minBuyAmount = this.page.pageState.gridData[this.page.selectedIndex][PortfolioSubscribeView.amountIndex];
            // The portfolio code is saved as a parameter on every selection, before requestPortfolioDetail
            // runs.
            AppUtil.setParam("PARAM_YIJIAN_ZHUHEDAIMA", this.page.portfolioCode);
            this.page.requestPortfolioDetail();
        }
        this.page.showSelectedPortfolio();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
