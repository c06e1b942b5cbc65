/*
 * Sums the discounts of the coupons picked in UseCouponFragment, shows a toast and stays open if
 * that total exceeds maxAmount, otherwise reports names and total to the callback and closes the
 * screen.
 */
package com.telralor.freelol.ui.buy;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.freelol.util.NumberUtil;

class ConfirmCouponListener implements View.OnClickListener {
	final UseCouponFragment fragment;
	ConfirmCouponListener(UseCouponFragment frag) 
	{ fragment = frag; }
	@Override
	public void onClick(View v) {
		String[] names = fragment.couponAdapter.getSelectedNames();
		float amount=0;
		// A null selection keeps the total at 0 and still reaches the callback with null names.
		if(names!=null)
		{
			for(int i=0;i<names.length;i++)
			{
				amount += fragment.coupons.findCoupon(names[i]).discount;
			}
		}
		
		// Both sides go through NumberUtil.toCents before comparing, not the raw floats.
		if (NumberUtil.toCents(amount)>NumberUtil.toCents(fragment.maxAmount))
		{
			ToastUtil.showToast(fragment.getActivity(), "您使用的优惠券总额超过"+NumberUtil.formatPrice(fragment.maxAmount)+"元");
			return;
		}
	
		if(fragment.callback!=null)
			fragment.callback.onCouponsSelected(names, amount);
		
		fragment.getActivity().onBackPressed();
	}
}
