/*
 * Watches the stock code input of a RepoBuyView. Once the code reaches six characters and differs
 * from the stored one, it stores the code, resets the submitted flag and asks for fresh data. Any
 * other text, including a code equal to the stored one, clears the inputs.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

class PasswordWatcher implements TextWatcher {
  private final tztEditText input;
  final RepoBuyView host;

  PasswordWatcher(RepoBuyView host, tztEditText input) {
    this.host = host;
    this.input = input;
  }

  public void afterTextChanged(Editable s) {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String currentText = input.getText().toString();
    // Edits to any other input are ignored, and no button refresh happens for them.
    if (input == host.stockCodeInput) {
      if (currentText.length() >= 6 && !currentText.equals(host.stockCode) &&
          input.hashCode() == host.stockCodeInput.hashCode()) {
        host.stockCode = currentText;
        host.orderSubmitted = false;
        // Passing true asks requestData to reset the grid for the new code.
        host.requestData(true);
        host.appHelper.hideKeyboards();
      } else {
        host.clearInputs();
      }
      host.updateButtons();
    }
  }
}
