/*
 * Holds fixed resource id constants grouped by kind: strings, drawables, layouts, views,
 * attributes and styleables. Each StyleableIds int array lists attribute ids, and each Name_attr
 * constant is a position in the array of the same name. The static final int constants are inlined
 * into the code that uses them at compile time, so changing one needs those users rebuilt.
 */
package com.telralor.game.chongnengbase;

public final class ResIds {

	public static final class StringIds {
		public static final int app_name = 0x7f07002c;
	}

	public static final class DrawableIds {
		public static final int delete_button_normal = 0x7f02008e;
		public static final int delete_button_pressed = 0x7f02008f;

		public static final int editdelctrl_border = 0x7f02009b;
		public static final int editdelctrl_delete_btn = 0x7f02009c;

		public static final int order_num_add = 0x7f02014f;
		public static final int order_num_edit = 0x7f020150;
		public static final int order_num_reduce = 0x7f020151;

		public static final int progressbar_all = 0x7f02016d;

		public static final int tip_bg = 0x7f0201a6;
	}

	public static final class LayoutIds {
		public static final int buy_number_select = 0x7f030012;
		public static final int edit_del = 0x7f030034;
		public static final int tips_view = 0x7f030125;
	}

	public static final class ViewIds {
		public final static int buy_num_tv = 0x7f0c00ed;
		public final static int edit_content = 0x7f0c017b;
		public final static int image = 0x7f0c0222;
		public final static int left_img = 0x7f0c017c;
		public final static int num_add = 0x7f0c00ee;
		public final static int num_reduce = 0x7f0c00ec;
		public final static int right_btn = 0x7f0c017d;
		public final static int text = 0x7f0c0233;
		public final static int tips_count = 0x7f0c0579;
	}

	public static final class AttrIds {
		public static final int switchOnColor = 0x7f010049;
	}

	/**
	 * Attributes
	 * 
	 */

	public static final class StyleableIds {
		public static final int[] EditDelCtrl = { 0x0101000e, 0x01010095,
				0x01010098, 0x0101009a, 0x010100af, 0x010100d4, 0x01010119,
				0x01010150, 0x0101015d, 0x01010160, 0x01010166, 0x01010220 };
		/**
		 * Indices 0 to 11 each appear once, one per array entry. The same attribute name carries
		 * the same value across arrays; for example, maxLength is 0x01010160 at index 9 here and
		 * at index 0 of PriceEdit.
		 */
		public static final int EditDelCtrl_android_background = 5;
		public static final int EditDelCtrl_android_digits = 10;
		public static final int EditDelCtrl_android_enabled = 0;
		public static final int EditDelCtrl_android_gravity = 4;
		public static final int EditDelCtrl_android_hint = 7;
		public static final int EditDelCtrl_android_inputType = 11;
		public static final int EditDelCtrl_android_maxLength = 9;
		public static final int EditDelCtrl_android_singleLine = 8;
		public static final int EditDelCtrl_android_src = 6;
		public static final int EditDelCtrl_android_textColor = 2;
		public static final int EditDelCtrl_android_textColorHint = 3;
		public static final int EditDelCtrl_android_textSize = 1;
		public static final int[] PriceEdit = { 0x01010160, 0x01010220 };
		public static final int PriceEdit_android_inputType = 1;
		public static final int PriceEdit_android_maxLength = 0;
		/**
		 * Its only entry has the same value as AttrIds.switchOnColor and is read at index 0.
		 */
		public static final int[] SwitchView = { 0x7f010049 };

		/**
		 * <p>
		 * The on color (background color) for the switch.
		 * 
		 * <p>
		 * This corresponds to the global attribute resource symbol
		 * <code>switchOnColor</code>.
		 * 
		 * @attr ref ResIds$AttrIds#switchOnColor
		 */
		public static final int SwitchView_switchOnColor = 0;
		public static final int[] TipsTextView = { 0x01010095, 0x01010098,
				0x01010119, 0x0101011d, 0x0101014f };
		/**
		 * Indices 0 to 4 match the five entries, so moving an entry requires updating its index
		 * constant.
		 */
		public static final int TipsTextView_android_scaleType = 3;
		public static final int TipsTextView_android_src = 2;
		public static final int TipsTextView_android_text = 4;
		public static final int TipsTextView_android_textColor = 1;
		public static final int TipsTextView_android_textSize = 0;
	}

}
