/*
 * Watches a code field on CreditTradePage and copies each change into the page's echo view. A
 * valid code of six or more characters triggers a data request, hides the keyboard and resets the
 * holdings fields. Shorter valid text clears the stock info. Invalid text of six or more
 * characters shows an error dialog.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.tztEditText;

class SearchCodeWatcher implements TextWatcher {
   private final tztEditText editText;
   final CreditTradePage page;

   SearchCodeWatcher(CreditTradePage page, tztEditText editText) {
      this.page = page;
      this.editText = editText;
   }

   @Override
   public void afterTextChanged(Editable s) {
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The text is read from the field itself rather than from the callback's sequence.
      String inputText = this.editText.getText().toString();
      // Only the page's codeInput reacts; a watcher attached to another field does nothing.
      if (this.editText == this.page.codeInput) {
         if (this.page.codeEchoView != null) {
            this.page.codeEchoView.setText(inputText);
         }

         if (AppUtil.isValidCode(inputText)) {
            this.page.stockCode = inputText;
            if (inputText.length() >= 6) {
               this.page.orderSubmitted = false;
               this.page.requestData(false);
               this.page.appHelper.hideKeyboards();
               this.page.holdingQuantity = "";
               this.page.lastQueryText = "";
               this.page.updateMaxQuantity();
            } else if (inputText.length() < 6) {
               this.page.clearStockInfo();
               this.page.resetPanelState();
            }
         } else if (inputText.length() >= 6) {
            this.page.showMessage(941, this.page.appHelper.dialogTitle, "请输入正确的代码!", 1);
            return;
         } else {
            this.page.resetPanelState();
         }

         this.page.refreshViews();
      }

   }
}
