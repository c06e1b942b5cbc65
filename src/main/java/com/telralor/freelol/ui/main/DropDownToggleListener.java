/*
 * Click handler that opens or closes a SuperAutoComplete's suggestion popup, using the box's
 * dropDownShown flag to remember whether a click opened it.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

class DropDownToggleListener implements View.OnClickListener {
	final SuperAutoComplete box;
	
	DropDownToggleListener(SuperAutoComplete box) {
		this.box = box;
	}
	
	@Override
    public void onClick(View v) {
        boolean isPopupShowing = this.box.isPopupShowing();

        // 由点击打开且正在显示时关闭，否则打开
        boolean show = !(box.dropDownShown && isPopupShowing);

        // Without an adapter there is nothing to list, so a click can only close the popup.
        if (this.box.adapter == null) {
        	show = false;
        }
        
        if (!show) {
        	if (isPopupShowing) {
        		this.box.dismissDropDown();
        	}
        	this.box.dropDownShown = false;
        } 
        else {
        	if (!isPopupShowing) {
        		// Filtering on the current text first makes the popup list match what is typed.
        		this.box.performFiltering(this.box.getText(), 0);
        		this.box.showDropDown();
        	}
        	this.box.dropDownShown = true;
        }
    }
}
