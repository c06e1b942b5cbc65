/*
 * Shows the page that follows a successful registration, where the user can share and then claim
 * the registration prizes, or go back to login. Prizes are read once from LuckyDrawManager when
 * the view is created. A click on the claim button goes through handleAction; with shareMode set,
 * it opens the share sheet. ShareResultListener then calls claimPrize, whose ClaimRequestCallback
 * disables the button once the claim request reports items. The phone number is set through
 * setPhone before the fragment is shown, and both the claim request and the login result use it.
 */
package com.telralor.freelol.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.prize.luckydraw.LuckyDrawManager;
import com.telralor.freelol.prize.luckydraw.LuckyPrizeList;
import com.telralor.freelol.prize.luckydraw.Prize;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.util.ResourceUtil;
import com.telralor.freelol.util.ShareUtil;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.main.TitleBar;
import com.umeng.socialize.ShareImageInfo;

import java.util.ArrayList;
import java.util.List;

public class RegisterSuccessFragment extends FragmentRoot {
    View rootView;
    ListView prizeList;
    SuperAutoComplete roleGameView;
    Button claimPrizeButton;
    Button loginButton;
    String phone;
    ArrayList<Prize> prizes;
    /**
     * Starts true, so a click on the claim button shares before claiming.
     */
    boolean shareMode = true;
    
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.register_success, container, false);
    	// Taken before the views are built; sharePrizeWin and PrizeAdapter read this list later.
    	prizes = LuckyDrawManager.getInstance().getPrizes();
    	setupTitleBar();
    	initViews();
    	setListeners();
    	return rootView;
    }
    
    private void initViews() {
    	roleGameView = (SuperAutoComplete)rootView.findViewById(R.id.role_game);
    	claimPrizeButton = (Button)rootView.findViewById(R.id.claim_prize_btn);
    	loginButton = (Button)rootView.findViewById(R.id.login_btn);
    	rootView.findViewById(R.id.prize_claim_ll).setVisibility(View.GONE);
    }
    
    private void setListeners() {
    	claimPrizeButton.setOnClickListener(new ClaimPrizeClickListener(this));
    	loginButton.setOnClickListener(new LoginButtonClickListener(this));
    }
    
    private void setupTitleBar() {
    	TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("注册");
        titleBar.setRightVisible(false);
        titleBar.setRightVisible(false);
    }
    
    private void initPrizeList() {
    	prizeList = (ListView) rootView.findViewById(R.id.prize_lv);
        if (prizes == null || prizes.size() == 0) {
            prizeList.setVisibility(View.GONE);
        } else { 
            PrizeAdapter adapter = new PrizeAdapter();
            prizeList.setAdapter(adapter);
            setListViewHeight(prizeList);
        }
    }
    
    @Override
    public void onStateChanged(int state) {
    	setupTitleBar();
    }
    
    /**
     * The number is used as the claim request's user id and is returned by the login button.
     */
    public void setPhone(String phone) {
    	this.phone = phone;
    }
    
    final void handleAction() {
        if (shareMode) {
            sharePrizeWin();
        } else {
            claimPrize();
        }
    }
    
    final void claimPrize() {
    	// Each call builds a new request. The callback gets the same request object so it can read
    	// the loaded count after reload finishes.
    	LuckyPrizeList request = new LuckyPrizeList();

        request.setType(1);
        request.setUserId(this.phone);

        request.setObserver(new ClaimRequestCallback(this, request));

        request.reload();
    }
    
    private boolean sharePrizeWin() {
		// Requires a non-empty prize list, since the first prize's title is read without a check.
		// For example, with two prizes whose first title is A, the text becomes A plus the "and
		// other prizes" suffix, wrapped in the invitation sentence.
		String shareTitle = "星光App";
		String shareText = "";
        List<Prize> prizes = this.prizes;

        int prizeSize = prizes.size();
        Prize p = prizes.get(0);
        shareText = p.title;
        if (prizeSize > 1) {
            shareText += "等奖品";
        }
		shareText = "我在\"星光\"领取了" + shareText + ", 你也赶紧去吧";
		String url = "";
		int imgId = R.drawable.ic_launcher;
        ShareImageInfo shareImg = ShareImageInfo.FromRes(imgId);
        // The share outcome arrives at ShareResultListener, which decides whether to claim.
        ShareUtil.share(getActivity(), shareTitle, shareText, url, shareImg, new ShareResultListener(this));
		return true;
	}
    
    /**
     * Reads the fragment's prizes list on every call and keeps no copy of its own.
     */
    private class PrizeAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return prizes != null ? prizes.size() : 0;
        }

        public Prize getItemAt(int position) {
            return prizes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses convertView when the list supplies one and inflates a fresh row only
            // otherwise; both paths are then rebound.
            if (view == null) {
                view = inflateItemView(position);
            }
            bindView(view, position);
            return view;
        }
        
        private View inflateItemView(int position) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflated without a parent, so layout params from the row's root are not applied.
            return inflater.inflate(R.layout.listview_common_one_item, null);
        }
        
        public void bindView(View view, int position) {
            FragmentActivity activity = getActivity();
            Prize p = (Prize)getItemAt(position);
            TextView title = (TextView) view.findViewById(R.id.lv_item_title);
            title.setText(p.title);

            TextView extra = (TextView) view.findViewById(R.id.lv_item_subtitle);
            extra.setTextColor(Color.RED);
            extra.setText("×" + p.count);
            extra.setVisibility(View.VISIBLE);
            int resId;
            ImageView gameImage = (ImageView) view.findViewById(R.id.game_image);
            // A non-empty game name picks the drawable named game_ plus that name (game lol gives
            // game_lol). Otherwise prizeType 2 picks coupon, and anything else hides the image.
            // p.game must not be null.
            if (p.game.length() > 0) {
                resId = ResourceUtil.getResourceId(activity, "drawable", "game_" + p.game);
            } else if (p.prizeType == 2) {
                resId = ResourceUtil.getResourceId(activity, "drawable", "coupon");                  
            } else {
                resId = -1;
            }
            
            if (resId != -1) {
                gameImage.setImageResource(resId);
                gameImage.setVisibility(View.VISIBLE);
            } else {
                gameImage.setVisibility(View.GONE);
            }

            View statusView = view.findViewById(R.id.lv_item_arrow);
            statusView.setVisibility(View.GONE);
        }

    }
    
    /**
     * Sizes the list to the sum of its rows so it displays every row without scrolling. The
     * adapter's getView is called once per row with no convertView.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) {
            return;
        }
        // For example, three rows of 60 px each with a 2 px divider give 180 + 2 × 2 = 184 px.
        // initPrizeList calls this only when prizes is non-empty.
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Both measure specs are 0, which is UNSPECIFIED, so each row reports its natural
            // height regardless of the list's width.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
