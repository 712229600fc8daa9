/*
 * Handles the open and cancel buttons of PermissionSignPage. It requires a chosen account, records
 * the intent in wantOpen and shows a confirmation dialog whose id is the trade type. The request
 * itself is sent later by onActionResult, which reads wantOpen when event 23 arrives.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * 签名交易按钮监听器
 * 
 */
class SignButtonListener implements View.OnClickListener {

    final PermissionSignPage owner;

    SignButtonListener(PermissionSignPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            String tip = "";
            // Disabled buttons are ignored, so the enable rules from updateButtons and the agree
            // box also decide which clicks count.
            if (v == owner.openButton && owner.openButton.isEnabled()) {
                if (owner.selectedIndex < 0) {
                    owner.showDialog(941, "", "请先选择股东代码", 3);
                    return;
                } else if (owner.needsAssetCheck() && owner.assetLow) {
                    owner.showDialog(941, "", owner.assetLowMsg, 3);
                    return;
                }

                owner.wantOpen = true;
                switch (owner.tradeConfig.tradeType) {
                case 2157:
                case 4075:
                    tip = "您确认要开通风险警示协议吗?";
                    break;
                case 2158:
                case 4076:
                    tip = "您确认要开通退市交易协议吗?";
                    break;
                case 2159:
                case 4077:
                    tip = "您确认要开通退市交易协议吗?";
                    break;
                case 2160:
                    tip = "您确认要进行上海风险警示债券协议吗?";
                    break;
                case 2161:
                    tip = "您确认要进行深圳风险警示债券协议吗?";
                    break;
                }
            } else if (v == owner.cancelButton && owner.cancelButton.isEnabled()) {
                if (owner.selectedIndex < 0) {
                    owner.showDialog(941, "", "请先选择股东代码", 3);
                    return;
                }

                owner.wantOpen = false;
                switch (owner.tradeConfig.tradeType) {
                case 2157:
                case 4075:
                    tip = "您确认要取消风险警示协议吗?";
                    break;
                case 2158:
                case 4076:
                    tip = "您确认要取消退市交易协议吗?";
                    break;
                case 2159:
                case 4077:
                    tip = "您确认要取消退市交易协议吗?";
                    break;
                case 2160:
                    tip = "您确认要取消上海风险警示债券协议吗?";
                    break;
                case 2161:
                    tip = "您确认要取消深圳风险警示债券协议吗?";
                    break;
                }
            }
            // The tip stays empty for a trade type with no case, for a disabled button or for any
            // other view, so no confirmation appears and wantOpen may be left unchanged.
            if (tip != null && tip.length() > 0) {
                owner.showDialog(owner.tradeConfig.tradeType, "", tip, 0);
            }
        }

    }

};
