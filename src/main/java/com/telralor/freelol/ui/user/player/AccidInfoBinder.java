/*
 * Controls the account-info row of an order page. The row is hidden for one kind of subcontracted
 * order. Otherwise, a click asks for the login password through PasswordPromptListener and
 * PasswordCallback, and a confirmed password calls openDetail, which opens GameAccidDetailFgt for
 * the order.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;
import android.widget.LinearLayout;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.util.FragmentNavigator;

public class AccidInfoBinder {

	View view;
	Order order;
	FragmentRoot fragment;

	public AccidInfoBinder(FragmentRoot fragment, View rootView, Order order) {
		this.fragment = fragment;
		this.view = rootView;
		this.order = order;
	}

	public void bindAccidInfo() {
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.look_game_accid_info_ll);
		// The row is hidden only when both hold: the identity is the personal-deal subcontract and
		// subcontractState is 1.
		boolean  nottrue = (order.identity == Order.OrderIdentity.EnIdentity_Subcontract_Personal_Deal) && (order.subcontractState == 1);
		if (nottrue) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setOnClickListener(new PasswordPromptListener(this));
		}
	}

	void openDetail(boolean bNeedShowEuip) {
		GameAccidDetailFgt fgtDetail = new GameAccidDetailFgt(this.order);
		FragmentNavigator.goToFragment(this.fragment, fgtDetail, 0, false);
	}
}
