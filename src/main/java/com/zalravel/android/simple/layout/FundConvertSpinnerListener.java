/*
 * Keeps the in-fund name and net-value fields in step with the in-code spinner. The position is
 * shifted by one because the spinner is filled from grid row 1 onward, so position 0 reads
 * grid[1].
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class FundConvertSpinnerListener implements AdapterView.OnItemSelectedListener {
    final FundConvertView host;

    FundConvertSpinnerListener(FundConvertView view) {
        this.host = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent != null) {
            int row = pos + 1;
            // Reads a row only when the grid has more than one row and the shifted row exists. For
            // example, position 2 reads grid[3], and each column index is checked against that
            // row's length.
            if (row >= 0 && this.host.grid != null && this.host.grid.length > 1 && row < this.host.grid.length) {
                if (this.host.jjmcIndex >= 0 && this.host.jjmcIndex < this.host.grid[row].length) {
                    this.host.setFieldValue(this.host.findViewWithTag("tradefund_zhuanhuan_inname"), 2,
                            this.host.grid[row][this.host.jjmcIndex]);
                }
                if (this.host.priceIndex >= 0 && this.host.priceIndex < this.host.grid[row].length) {
                    this.host.setFieldValue(this.host.findViewWithTag("tradefund_zhuanhuan_injingzhi"), 2,
                            this.host.grid[row][this.host.priceIndex]);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
