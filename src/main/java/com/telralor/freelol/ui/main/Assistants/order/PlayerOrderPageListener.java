/*
 * Keeps the fragment's current tab in step with the pager: selecting a page records its index and
 * reloads that tab, while the scroll callbacks are ignored.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.support.v4.view.ViewPager;

class PlayerOrderPageListener implements ViewPager.OnPageChangeListener
{
	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int pos)
	{
		fragment.currentTab = pos;
		fragment.refreshCurrentTab();
	}

	final LolPlayerOrderListFgt fragment;

	PlayerOrderPageListener(LolPlayerOrderListFgt fragment)
	{
		this.fragment = fragment;
	}
}
