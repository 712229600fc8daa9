/*
 * Text watcher for the StockSearchPage search box. On each change it reads the box's whole text
 * and ignores blank or unchanged input. Words starting with a dot are handled as hidden commands:
 * they open pages, flip a logging flag, show build values or switch the skin. Any other text is
 * passed to the page's keyword handling.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.SkinManager;

class SearchTextWatcher implements TextWatcher {

    SearchTextWatcher(StockSearchPage searchactivity) {
        page = searchactivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // The box is read directly, so the CharSequence and index arguments are not used.
        String searchWord = page.searchEdit.getText().toString();
        if(AppUtil.isBlank(searchWord)){
        	return;
        }
        // searchKeyword holds the last accepted keyword, so text equal to it starts no new search.
        if(!searchWord.equals(page.searchKeyword)) {
            // Dot words never start a search. The comparison ignores case, and a dot word that
            // matches no command returns without effect.
            if(searchWord.startsWith(".")){
            	if(searchWord.toLowerCase().equals("..Ajax".toLowerCase())){
            		page.openPage(1625, true);
            	}else if(searchWord.toLowerCase().equals(".zalravel".toLowerCase())){
            		page.openPage(1626, true);
            	}else if(searchWord.toLowerCase().equals(".logcat".toLowerCase())){
            		AppState.setPackageWithProguard(false);
            	}else if(searchWord.toLowerCase().equals(".sys".toLowerCase())){
            		// Shows the helper's client-from value and the config's tFrom in a toast.
            		String msg = "CFrom="+ page.appHelper.clientFrom+ ";TFrom="+ AppState.config.tFrom;
    				page.showToast(msg, 0);
            	}else if(searchWord.toLowerCase().equals(".skin0".toLowerCase())){
            		// The skin type is set before resetSkin so the reset applies the new type.
            		SkinManager.current.setSkinType(0);
            		/*** 重设皮肤 */
            		page.appHelper.resetSkin();
    			}else if(searchWord.toLowerCase().equals(".skin1".toLowerCase())){
    				SkinManager.current.setSkinType(1);
            		/*** 重设皮肤 */
            		page.appHelper.resetSkin();
    			}else{
            		return;
            	}
    		}else{
    			// Force is false here because this is ordinary typing.
    			StockSearchPage.notifyKeywordChanged(page, page.searchEdit, false);
    		}
        }
    }

    final StockSearchPage page;
}
