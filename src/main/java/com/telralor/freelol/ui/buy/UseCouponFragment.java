/*
 * Screen for choosing coupons. The caller hands over a coupon manager and an amount, and the
 * screen loads a coupon list request limited to those coupon ids, showing the results in a list.
 * Loading starts as soon as the content view is created, so setCouponLimit and setSelectedNames
 * must be called before that. When the request returns, the list, error panel and use button are
 * shown or hidden depending on whether any coupon came back, and previously chosen ids are
 * pre-checked. The use button is wired to ConfirmCouponListener.
 */
package com.telralor.freelol.ui.buy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.network.user.Coupon;
import com.telralor.freelol.network.user.CouponListRequest;
import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.payment.CouponManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.TitleBar;

import java.util.HashMap;
import java.util.Map;

// 选择要使用的优惠券

public class UseCouponFragment extends FragmentRoot implements GoodsListObserver {
	View contentView;
	/**
	 * Holds the loaded coupons; adapter rows and checked states are indexed by position in it, and
	 * loadData replaces it each time.
	 */
	CouponListRequest couponData;
	ListLoadingView listController;
	CouponAdapter couponAdapter;
	View.OnClickListener useClickListener;
	float maxAmount=0; // 最大使用的金额
	CouponManager coupons; // 优惠券列表
	/**
	 * Ids to pre-check once data arrives; null means none.
	 */
	String[] selectedNames = null;
	CouponCallback callback = null;
	
	public void setCallback(CouponCallback callback){
		this.callback = callback;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.use_mycoupon_fgt, container, false);
		setupTitleBar();
		initViews();
		return contentView;
	}

	@Override
	public void onStateChanged(int state) {
		setupTitleBar();
	}
	
	/**
	 * Order matters: the list controller and adapter must exist before loadData, because its empty
	 * path calls onResult immediately and onResult uses both.
	 */
	void initViews() {
		setupListView();
		bindUseButton();
		loadData();
	}
	
	private void bindUseButton()
	{
		contentView.findViewById(R.id.use_my_coupon_btn).setOnClickListener(
				new ConfirmCouponListener(this));

	}
	
	/**
	 * Runs at creation and again on every state change, building a fresh title bar for the
	 * activity each time.
	 */
	void setupTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		
		titleBar.showBackButton();
		titleBar.setTitle("可使用的卡券");
		titleBar.setRightVisible(false);
	}
	
	void setupListView() {
		PullToRefreshListView listView = (PullToRefreshListView) contentView.findViewById(R.id.discount_card_lv);
		listController = new CouponListController(this, listView);
		// Hidden until the first result decides between showing the list or the error panel.
		listController.setVisibility(View.INVISIBLE);;
		listController.setRefreshEnabled(false);
		couponAdapter = new CouponAdapter();
		listController.setAdapter(couponAdapter);
	}
	
	/**
	 * With a null manager or zero coupons, no request is sent and onResult runs at once to settle
	 * the layout. Otherwise every passed coupon's id goes into the request; three coupons, for
	 * example, give a three-element id array.
	 */
	void loadData() {
		couponData = new CouponListRequest();
		couponData.setObserver(this);
		String[] names;
		int nCount=coupons==null?0:coupons.getCount();	
		if(nCount>0)
		{
			names = new String[nCount];
			for(int i=0;i<nCount;i++)
			{
				names[i] = coupons.getCoupon(i).couponId;
			}
			couponData.setCouponIds(names);
			requestData(true);
		}
		else
		{
			onResult(null, true, "");
		}
	}
	
	/**
	 * The loading indicator is skipped when the list is already showing a pull refresh.
	 */
	void requestData(boolean isDropDownRefresh) {
		if (!listController.isRefreshing()) {
			showLoading(true, false);
		}
		couponData.load(isDropDownRefresh);
	}

	final void reload() {
		requestData(true);
	}
	
	@Override
	public void onResult(Object task, boolean isSuccess, String responseString) {
		showLoading(false, false);
		if (listController.isRefreshing()) {
			listController.onRefreshComplete();
		}
		// 刷新完成后，根据请求结果来处理UI的变化
		boolean bVisible = couponData.getCount() > 0;
		listController.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		((LinearLayout) contentView.findViewById(R.id.error_info_ll)).setVisibility(
				bVisible ? View.GONE : View.VISIBLE);
		contentView.findViewById(R.id.use_my_coupon_btn_ll).setVisibility(bVisible ? View.VISIBLE:View.GONE);
		// Pre-checking runs only when rows exist, and the adapter is then redrawn to show the
		// checks.
		if(bVisible)
		{
			couponAdapter.selectMatching();
			couponAdapter.notifyDataSetChanged();
		}
	}
	
	 /**
	  * Lazily creates one listener that every row shares; it finds the coupon through the position
	  * tag set in bindItemView.
	  */
	 public View.OnClickListener getUseClickListener() {
	    	if (useClickListener == null) {
	    		useClickListener = new CouponItemClickListener(this);
	    	}
	    	return useClickListener;
	    }

	 void onCouponClicked(Coupon coupon){
		 
	 }
	 
		
	/**
	 * Must be called before the content view is created, because loadData reads the coupons then.
	 */
	public void setCouponLimit(float maxAmount,CouponManager coupons){
		this.maxAmount = maxAmount;
		this.coupons = coupons;
	}
	
	public void setSelectedNames(String[] names){
		selectedNames = names;
	}
	
	class CouponAdapter extends BaseAdapter {
		
		/**
		 * Maps a row position to true; a position missing from the map is unchecked.
		 */
		private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();  
		
		private CouponAdapter() {
		}
		
		@Override
		public Object getItem(int position) {
			return getCoupon(position);
		}
		
		/**
		 * Checks every row whose coupon id equals any selected name. Existing checks are kept, and
		 * several matches can leave more than one row checked, unlike setChecked2.
		 */
		public void selectMatching(){
			if(selectedNames!=null&&couponData!=null)
			{
				int maxCount = getCount();
				for(int i=0;i<selectedNames.length;i++)
				{
					for(int j=0;j<maxCount;j++)
					{
						Coupon coupon = getCoupon(j);				
						if(coupon.couponId.equals(selectedNames[i]))
						{
							checkedStates.put(j, true);
						}
					}
				}
			}
		}

		@Override
		public int getCount() {
			return (couponData == null) ? 0 : couponData.getCount();
		}
		
		/**
		 * Assumes couponData is set, which holds once loadData has run.
		 */
		public Coupon getCoupon(int i){
			return couponData.getCoupon(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View inflateItemView() {
			LayoutInflater inflater = LayoutInflater.from(UseCouponFragment.this.getActivity());
			return inflater.inflate(R.layout.discount_card_one_item, null);
		}

		private void bindItemView(View itemView, int position) {
			Coupon coupon = getCoupon(position);

			TextView titleView = (TextView) itemView.findViewById(R.id.discount_title);
			titleView.setText(coupon.title);
			
			titleView = (TextView) itemView.findViewById(R.id.discount_subtitle);
			titleView.setText(coupon.useCondition);
			
			titleView = (TextView) itemView.findViewById(R.id.use_date);
			// An empty end date is shown as never expiring.
			if(coupon.endDate.length()>0)
				titleView.setText("有效期至:"+coupon.endDate);
			else
				titleView.setText("永久有效");
			
			CheckBox select = (CheckBox) itemView.findViewById(R.id.select_coupon);
			select.setChecked(isChecked(position));
			View ll = itemView.findViewById(R.id.select_coupon_ll);
			ll.setVisibility(View.VISIBLE);
			// A new check listener is created on each bind because a recycled row view may now
			// show a different position.
			ll.setOnClickListener(new CouponCheckListener(this, position));
			itemView.setTag(position);
			itemView.setOnClickListener(getUseClickListener());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are, since bindItemView resets every field, the
			// checkbox and both listeners.
			if (convertView == null) {
				convertView = inflateItemView();
			}
			bindItemView(convertView, position);
			return convertView;
		}
		
		/**
		 * Keeps a single selection. Checking row 2 while row 0 is checked clears the map first and
		 * leaves only row 2 checked; unchecking empties the map. If the row already has the
		 * requested state, nothing changes and no redraw happens.
		 */
		void setChecked2(int pos, boolean b)
		{
			if(b==isChecked(pos)) return;

			checkedStates.clear(); 
			if (b)
				checkedStates.put(pos, true);
			else
				checkedStates.remove(pos);
			notifyDataSetChanged();
		}
		
		boolean isChecked(int pos)
		{
			Boolean value = checkedStates.get(pos);
			return value != null && value;
		}
		
		/**
		 * Returns null when nothing is checked, otherwise ids in the map's iteration order, which
		 * need not follow row order. Only true values are ever stored, so the array sized from the
		 * map is filled completely.
		 */
		public String[] getSelectedNames(){
			int selected = checkedStates.size();
			if(selected==0) return null;
			String[] names = new String[selected];
			int count = 0;
			for(Map.Entry<Integer, Boolean> entry : checkedStates.entrySet())
			{
				if(entry.getValue())
				{
					int pos = entry.getKey();
					names[count++] = getCoupon(pos).couponId;
				}
			}
			return names;
		}

	}

}
