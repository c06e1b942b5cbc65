/*
 * Builds the auction home for one game: a tip-image gallery is shown above a page of category
 * groups, each drawn as a titled four-column grid. The game tag comes from the
 * SELECT_GAME_TAG_EXTRA extra. A tap on a grid cell reports the click and opens
 * CategoryItemDetailActivity with that category's tag and id. A group whose first entry has a
 * recommended sale type turns its subtitle into a link. A login can be requested with the tapped
 * cell held aside, and a successful login result replays that click. The gallery's scroll timer is
 * cancelled in onDestroy.
 */
package com.telralor.freelol.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.config.CategoryGroup;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.stats.ClickReporter;
import com.telralor.freelol.roots.NoTitlebarActivityRoot;
import com.telralor.freelol.ui.common.gallery.GalleryView;
import com.telralor.freelol.ui.grid.GridAdapter;
import com.telralor.freelol.ui.grid.GridAdapter.GridItem;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.ui.personalshop.RecommendShopFragment;
import com.telralor.freelol.util.TaskScheduler;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GameAuctionActivity extends NoTitlebarActivityRoot {

	public GameAuctionActivity() {
		super(LOGGER);
	}

	@Override
	protected Fragment createFragment() {
		return null;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// gameTag must be set first, since the gallery, the category page and the title all look
		// the game up by it.
		this.gameTag = getIntent().getStringExtra(SELECT_GAME_TAG_EXTRA);

		LayoutInflater inflater = LayoutInflater.from(this);
		this.rootView = inflater.inflate(R.layout.game, null);

		initTipGallery();
		ViewGroup container = (ViewGroup)rootView.findViewById(R.id.game_auction_container);

		View auctionView = buildAuctionView();
		container.addView(auctionView);

		setContentView(rootView);

		GameSettings game = GameDataManager.getInstance().findGame(gameTag);

		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle(game.label);
		titleBar.showBackButton();
	}

	private void initTipGallery() {
		tipGallery = (GalleryView)rootView.findViewById(R.id.game_tip_gallery);

		GameSettings game = GameDataManager.getInstance().findGame(gameTag);
		// A null or empty image list hides the gallery. A single image is shown without the timer,
		// so timer can stay null.
		if (game.tipImages != null && game.tipImages.size() > 0) {
			this.tipGallery.setVisibility(View.VISIBLE);
			this.tipGallery.setImageNames(this, game.tipImages, new GalleryListener(this));
			tipGallery.init();

			if (game.tipImages.size() > 1) {
				startAutoScroll();				
			}
		} else {
			this.tipGallery.setVisibility(View.GONE);
		}
	}

	private void startAutoScroll() {
		// The null check keeps repeated calls on one scheduler; task id 1 is the one onDestroy
		// cancels.
		if (this.timer == null) {
			this.timer = new TaskScheduler(new GameAuctionCallback(this));
			this.timer.schedule(1, 10000, 10000);
		}
	}

	@Override
	protected void onDestroy() {
		// timer exists only when two or more tip images started it.
		if (this.timer != null) {
			this.timer.cancelTask(1);
		}
		super.onDestroy();
	}

	private View buildAuctionView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View page = CategoryViews.inflateLayout(inflater);

		GameCategory category = GameDataManager.getInstance().getCategories(gameTag).getRootNode();
		final int groupCount = category.getGroupCount();
		// A root node with no groups returns the inflated layout unfilled.
		if (groupCount == 0) {
			return page;
		}

		// hideGroupsFrom returns how many group slots this loop fills; slot j of the layout shows
		// group j.
		int groupUsed = CategoryViews.hideGroupsFrom(page, groupCount);
		for (int j = 0; j < groupUsed; ++j) {
			ArrayList<GridItem> gridItems = new ArrayList<GridItem>();

			CategoryGroup group = category.getGroup(j);
			// An empty title hides the whole header row for that group instead of showing blank
			// text.
			if (group.title.equals("")) {
				View container = CategoryViews.findTitleContainer(page, j);
				container.setVisibility(View.GONE);
			} else {
				TextView tvTitle = CategoryViews.findTitleView(page, j);
				tvTitle.setText(group.title);

				TextView tvSubtitle = CategoryViews.findSubtitleView(page, j);
				tvSubtitle.setText(group.subtitle);

				if (hasRecommendShop(group)) {
					
					// This replaces the subtitle set just above with underlined link text, whose
					// click goes to GameAuctionItemClickListener for this group.
					tvSubtitle.setText(Html.fromHtml("<u> 推荐商铺 </u>"));
					tvSubtitle.setTextColor(getResources().getColor(R.color.lightblue));
					tvSubtitle.setOnClickListener(new GameAuctionItemClickListener(this, group));
				}
				else {
					tvSubtitle.setText(group.subtitle);
				}
			}

			int itemCount = group.getItemCount();
			for(int i = 0; i < itemCount; ++i) {
				GameCategory category2 = group.getItem(i);
				GridItem item = new GridItem();
				item.title = category2.title;
				item.imageName = category2.moduleName;
				item.imagePath = category2.name;
				// The category itself rides on the cell as its tag; onAuctionItemClick casts it
				// back.
				item.setTag(category2);
				if (category2.isNew()) {
					item.tips = "New";
				}
				gridItems.add(item);
			}

			GridView gridView = CategoryViews.findGridView(page, j);			
			gridView.setNumColumns(4);			
			
			GridAdapter adapter = new GridAdapter(this, gridItems);
			gridView.setAdapter(adapter);
			adapter.setColumnCount(4);
			// The listener gets the adapter and the group index j, so a click can be traced back
			// to its cell.
			gridView.setOnItemClickListener(new AdapterItemClickListener(this, adapter, j));
		}
		return page;
	}
	
	private boolean hasRecommendShop(CategoryGroup group) {
		// The group's first entry alone decides. An empty group, or a first entry flagged new,
		// gives false; otherwise the result is the game's recommended setting for that entry's
		// saleType.
		if (group.getItemCount() == 0) {
			return false;
		}
		
		boolean isOK = false;
		GameSettings game = GameDataManager.getInstance().findGame(gameTag);
		GameCategory firstItem = group.getItem(0);
		if (!firstItem.isNew()) {
			isOK = game.isRecommended(firstItem.saleType);
		}
		return isOK;
	}
	
	final void openRecommendShop(CategoryGroup group) {
		if (group.getItemCount() == 0) {
			return;
		}
		
    	Intent intent = CommonFragmentActivity.createIntent(this, RecommendShopFragment.class.getName());		
    	intent.putExtra("game", gameTag);
    	// The sale type is sent as its ordinal, so the receiver must read it back with the same
    	// enum order.
    	intent.putExtra("auctionType", group.getItem(0).saleType.ordinal());
    	startActivity(intent);
		
	}
	
	/**
	 * Single-page pager model: with getCount at 1, only PAGE_AUCTION is requested. instantiateItem
	 * returns the view itself as its key, which isViewFromObject compares by identity.
	 */
	private class AuctionPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			switch (position) {
			case PAGE_AUCTION:
				View auctionView = buildAuctionView();
				container.addView(auctionView);
				return auctionView;
			case PAGE_GOLDEN_TEAM:
				TextView txt = new TextView(GameAuctionActivity.this);
				txt.setText("TODO");
				container.addView(txt);
				return txt;
			default:
				break;
			}

			return super.instantiateItem(container, position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case PAGE_AUCTION:
				return getString(R.string.auction);
			case PAGE_GOLDEN_TEAM:
				return getString(R.string.goldenteam);
			default:
				break;
			}

			return super.getPageTitle(position);
		}		
	}

	final void onAuctionItemClick(int position, GridItem item) {
		GameCategory category = (GameCategory)item.getTag();
		ClickReporter.reportCategoryClick(category.name, category.categoryName, category.title);

		openItemDetail(category);
	}

	private void openItemDetail(GameCategory category) {
		Intent intent = new Intent();
		// These extra keys are the ones CategoryItemDetailActivity.initContent reads. The
		// category's name serves as the game tag and categoryId as the item code.
		intent.putExtra("auction_GameTag", category.name);
		intent.putExtra("auction_ItemCode", category.categoryId);
		intent.setClass(this, CategoryItemDetailActivity.class);
		startActivity(intent);
	}

	private void requestLogin(int position, GridItem item) {
		// The tapped position and cell are held until the login result arrives in
		// onActivityResult.
		pendingPosition = position;
		pendingEntry = item;

		LoginActivity.startLogin(this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request code 257 is handled as the login return. Result code 1 replays the held click,
		// and the held cell is dropped in every case so a later result cannot replay it.
		case 257:
			if (resultCode == 1 && pendingEntry != null) {					
				onAuctionItemClick(pendingPosition, pendingEntry);
			}
			pendingEntry = null;
			break;

		} 
	}

	private int pendingPosition;	// GridView的当前点击的item的位置, 在弹出登陆窗口时保存
	private GridItem pendingEntry;

	View rootView;
	GalleryView tipGallery;
	TaskScheduler timer;

	private String gameTag = "";

	public static final String SELECT_GAME_TAG_EXTRA = "SelectGameTag";

	private static final Logger LOGGER = Logger.getLogger(GameAuctionActivity.class);

	public static final int PAGE_AUCTION = 0;
	public static final int PAGE_GOLDEN_TEAM = 1;

}
