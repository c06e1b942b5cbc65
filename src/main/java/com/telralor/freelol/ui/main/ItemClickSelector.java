/*
 * Runs when a suggestion is picked; with dropDownShown cleared, the next DropDownToggleListener
 * click keeps or opens the popup rather than closing it.
 */
package com.telralor.freelol.ui.main;

import android.view.View;
import android.widget.AdapterView;

// 选中列表项后记录当前文字，并清除下拉框的打开标记
class ItemClickSelector implements AdapterView.OnItemClickListener {
	final SuperAutoComplete box;
	
	ItemClickSelector(SuperAutoComplete box) {
		this.box = box;
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (box.adapter != null) {
    	  	this.box.adapter.setCurrentText(this.box.getText().toString());    	  	
      }
      box.dropDownShown = false;
    }
}
