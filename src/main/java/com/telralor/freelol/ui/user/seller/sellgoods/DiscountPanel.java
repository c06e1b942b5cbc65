/*
 * Wraps the discount section of the product form as an expandable panel whose selector picks one
 * of two sale types, and gives access to the chosen type and the original-price text. The
 * constructor first binds the header and detail views through setViews, which sets the inherited
 * root used by every later lookup. It then fills the selector and defaults it to TYPE_YUAN_ZONE.
 * getType reports a type only while the panel is expanded.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telralor.freelol.R;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.freelol.ui.main.SuperAutoComplete;

/**
 * 折拍面板.
 * 单件商品折拍, 包括两种类型, 1元专区和特价商品.
 */
public class DiscountPanel extends ExpandablePanel {

	/** 特价商品类型选择器 */
	SuperAutoComplete typeInput;

	/**
	 * Parallel arrays: typeNames[i] is the label for typeValues[i], and setType and getType map
	 * between the two by their shared index.
	 */
	static final int[] typeValues = new int[] { SaleTypes.TYPE_YUAN_ZONE, SaleTypes.TYPE_SPECIAL_PRICE };
	static final String[] typeNames = new String[] { SaleTypes.getTypeName(SaleTypes.TYPE_YUAN_ZONE), SaleTypes.getTypeName(SaleTypes.TYPE_SPECIAL_PRICE) };

	public DiscountPanel(View rootView) {
		View root = rootView.findViewById(R.id.product_discount_panel);
		super.setViews(
				root,
				(LinearLayout) root.findViewById(R.id.product_discount_ctrl_ll),
				(LinearLayout) root.findViewById(R.id.product_discount_info_ll));

		setupTypeInput();
	}

	private void setupTypeInput() {
		typeInput = (SuperAutoComplete) root.findViewById(R.id.product_discount_type);
		typeInput.setShowAllListAlways(true);
		// A null key listener stops typing, so the text comes from the suggestion list or from
		// setType.
		typeInput.setKeyListener(null);
		typeInput.setSuggestions(typeNames, null);
		setType(SaleTypes.TYPE_YUAN_ZONE);
	}

	/**
	 * A type not found in typeValues leaves the current text as it is.
	 */
	public void setType(int type) {
		for (int index = 0; index < typeValues.length; index ++) {
			if (type == typeValues[index]) {
				typeInput.setText(typeNames[index]);
				break;
			}
		}
	}

	public int getType() {
		if (super.isExpanded())
		{
			String strType = typeInput.getText().toString();
			if (strType.length() != 0) {
				for (int index = 0; index < typeValues.length; index ++) {
					if (strType
							.equals(typeNames[index])) {
						return typeValues[index];
					}
				}
			}
		}
		return SaleTypes.TYPE_NONE ;
	}

	public String getOriginalPriceText() {
		EditText oriPriceInput = (EditText) root.findViewById(R.id.product_ori_price);
		return oriPriceInput.getText().toString();
	}

	public void setTypeAndPrice(int type, float originalPrice) {
		setType(type);

		EditText oriPriceInput = (EditText) root.findViewById(R.id.product_ori_price);
		oriPriceInput.setText(NumberUtil.formatPrice(originalPrice));
	}
}
