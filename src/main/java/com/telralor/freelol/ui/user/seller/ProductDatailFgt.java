/*
 * Shows the seller's view of one listed product and the actions on it. `init` must run before the
 * view is created, because `createContentView` reads the product's sale type to pick a layout.
 * `fetchProduct` then either fills the views at once or shows loading and asks `GameDataManager`
 * to load the game's config, handing `ProductRefreshListener` this fragment. `fillViews` writes
 * fields by sale type, looks up the category entry, wires the edit and control buttons and may
 * fetch pictures. Delete, off-shelf and re-list actions go through confirm dialogs or requests
 * whose listener classes all receive this fragment.
 */
package com.telralor.freelol.ui.user.seller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.HomeConfig;
import com.telralor.freelol.format.RuleSet;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.picture.PicList;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.data.sale.OrderDetail;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.player.OrderNotesBinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class ProductDatailFgt extends FragmentRoot implements ClaimCallback {
	private final static Logger LOG = Logger.getLogger(ProductDatailFgt.class);
	
	/**
	 * Set only by `init`. `createContentView` reads it without a null check, so `init` must come
	 * first.
	 */
	OrderDetail product;
	View rootView;
	LoadingImageView picView;
	/**
	 * Read by `onStateChanged`: false, the constructor's value, rebuilds the title bar, while true
	 * leaves the page through the activity's back handling.
	 */
	boolean hasBack;
	/**
	 * Optional. When set, it is told with this class just before a config load starts.
	 */
	ClaimCallback listener;
	/**
	 * Filled in `fillViews`. It stays null when the game has no categories or the key has no
	 * entry, which disables the edit button and skips the picture fetch.
	 */
	GameCategory productInfo;
	
	public ProductDatailFgt() {
		super(LOG);
		hasBack = false;
		listener = null;
	}
	
	/**
	 * `listener` may be null; `product` must not be, since every later step reads it.
	 */
	public void init(OrderDetail product, @Nullable ClaimCallback listener) {
		this.product = product;
		this.listener = listener;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Normal and CD-key products share one layout. Every other sale type, DD included, gets
		// the DD layout.
		if(product.saleType == SaleType.SaleType_Normal || product.saleType == SaleType.SaleType_CDKey) {
			rootView = inflater.inflate(R.layout.product_detail_wp_fgt, container, false);
		} else {
			rootView = inflater.inflate(R.layout.product_detail_dd_fgt, container, false);
		}
		
		setupTitleBar();
		fetchProduct();		
		return rootView;
	}
	
	private void fetchProduct() {

		GameDataManager config = GameDataManager.getInstance();
		// A load state of 1 lets the views fill straight away. Any other state shows loading and
		// starts a load for this game code.
		if (config.getLoadState(product.gameCode) == 1) {
			fillViews();
		} else {
			showLoading(true, false);
		
			// The listener hears about the load before it is requested.
			if (listener != null) {
				listener.onEvent(ProductDatailFgt.class);
			}
			
			config.load(product.gameCode, new ProductRefreshListener(this));
		}

	}
	
	@Override
	public void onStateChanged(int state) {
		if(!hasBack) {
			setupTitleBar();
		} else {
			getActivity().onBackPressed();
		}
	}
	
	/**
	 * Builds a fresh `TitleBar` on each call. The right side is hidden first and then shows the
	 * delete icon only for product state 0 or 2.
	 */
	void setupTitleBar() {
		TitleBar bar = new TitleBar(getActivity());
		bar.showBackButton();
		bar.setTitle("商品详情");
		bar.setRightVisible(false);
		if(product.state == 0 || product.state == 2) {
			bar.showRightIcon(R.drawable.common_title_delete_normal, new ProductActionClickListener(this));		
		}
	}
	
	final void fillViews() {
		HomeConfig categories = GameDataManager.getInstance().getCategories(product.gameCode);
		if (categories  != null ) {
			// Concatenating with "" turns the key into the string `getEntry` is called with, e.g.
			// key 12 becomes "12".
			String categoryKey = product.categoryKey + "";
			productInfo = categories.getEntry(categoryKey);
		}
		
		// At most one of these holds. A sale type matching none skips both branches but still
		// reaches the common steps below.
		boolean isWpProduct = product.saleType == SaleType.SaleType_Normal;
		boolean isKeyProduct = product.saleType == SaleType.SaleType_CDKey;
		boolean isDDProduct = product.saleType == SaleType.SaleType_DD;
		
		if (isWpProduct || isKeyProduct) {
			if (isWpProduct) {
				LinearLayout infoContainer = (LinearLayout)rootView.findViewById(R.id.wp_tradetype_info);
				infoContainer.setVisibility(View.VISIBLE);
				TextView tradeTypeText = (TextView) infoContainer.findViewById(R.id.product_jb_tradetype);
				
				// `tradeType` indexes `LABELS` directly, so it must lie within the array.
				tradeTypeText.setText(SaleItem.LABELS[product.tradeType]);
			}
			
			((TextView)rootView.findViewById(R.id.product_publish_date)).setText(product.publishDate);
			((TextView)rootView.findViewById(R.id.product_no)).setText(product.dbNo);
			((TextView)rootView.findViewById(R.id.product_title)).setText(product.title);
			
			((TextView)rootView.findViewById(R.id.product_prices)).setText(product.price+ "元");
			((TextView)rootView.findViewById(R.id.product_unitqty)).setText(product.unitQty + product.unitName);
			((TextView)rootView.findViewById(R.id.product_stock)).setText(product.stock + product.unitName);
			
			((TextView)rootView.findViewById(R.id.product_deposit_nostock_des)).setText(
					RuleSet.getCompensationLabel(RuleSet.DEPOSIT_NOSTOCK));
			((TextView)rootView.findViewById(R.id.product_deposit_nostock)).setText(product.depositNoStock + "元");
			
			// camp or career, only for normal products
			boolean needFill = isWpProduct;		
			// A non-empty `campName` wins over `zhiyeName`. With both empty nothing is filled.
			// Both must be non-null, since `equals` is called on them.
			boolean isZhengyingProduct = false;
			if (isWpProduct) {
				if (!product.campName.equals("")) {
					isZhengyingProduct = true;
				} else if (!product.zhiyeName.equals("")) {
					isZhengyingProduct = false;
				} else {
					needFill = false;
				}
			}

			if (needFill) {
				if (isZhengyingProduct) {
					rootView.findViewById(R.id.seller_zhenying_container).setVisibility(View.VISIBLE);
				((TextView)rootView.findViewById(R.id.product_game_zhengying)).setText(product.campName);			
				} else {
					((TextView)rootView.findViewById(R.id.product_game_zhiye)).setText(product.zhiyeName);
					rootView.findViewById(R.id.seller_zhiye_container).setVisibility(View.VISIBLE);
				}
			}
			
			// This runs for CD-key products too: the camp row is shown with `campName` when it is
			// non-empty and hidden otherwise.
			if (!product.campName.equals("")) {
				rootView.findViewById(R.id.seller_zhenying_container).setVisibility(View.VISIBLE);
			((TextView)rootView.findViewById(R.id.product_game_zhengying)).setText(product.campName);			
			} else {
				rootView.findViewById(R.id.seller_zhenying_container).setVisibility(View.GONE);
			}
			
			((TextView)rootView.findViewById(R.id.product_game_server)).setText(isWpProduct ? product.server : "全部");
			((TextView)rootView.findViewById(R.id.product_game_region)).setText(isWpProduct ? product.region : "全部");
			((TextView)rootView.findViewById(R.id.product_game_name)).setText(product.gameName);
            setupControlButton();
		} else if (isDDProduct) {
            ((TextView)rootView.findViewById(R.id.product_dd_publish_date)).setText(product.publishDate);
            ((TextView)rootView.findViewById(R.id.product_dd_no)).setText(product.dbNo);
            ((TextView)rootView.findViewById(R.id.product_dd_title)).setText(product.title);

            // The package-title row appears only for a non-empty `taocanTitle`, which must be
            // non-null.
            if (product.taocanTitle.length() > 0) {
                View container = rootView.findViewById(R.id.orderdetail_taocan_title_ll);
                container.setVisibility(View.VISIBLE);
                ((TextView)container.findViewById(R.id.orderdetail_dd_taocan_title)).setText(product.taocanTitle);
            }

            ((TextView)rootView.findViewById(R.id.product_dd_prices)).setText(product.price + "元");
            ((TextView)rootView.findViewById(R.id.product_dd_complete_time)).setText(product.getCompleteTime());
            ((TextView)rootView.findViewById(R.id.product_dd_deposit_complete)).setText(product.depositComplete+ "元");

            OrderNotesBinder.bindDetailNotes(rootView, product);

            new OrderDetailBinder(this, rootView, product).showContent();
            setupControlButton();
        }
		
		((TextView)rootView.findViewById(R.id.product_start_sell_time)).setText(product.startSellTime);
		((TextView)rootView.findViewById(R.id.product_end_sell_time)).setText(product.endSellTime);
		
		Button editButton = (Button)rootView.findViewById(R.id.product_edit);
		// Edit is enabled only when a category entry was found, but the click listener is attached
		// either way.
		editButton.setEnabled(productInfo != null ? true : false);
		editButton.setOnClickListener( new ProductEditClickListener(this));
		
		picView = (LoadingImageView)rootView.findViewById(R.id.pic_view);
		picView.enableReload(this, true);
		picView.setShowCountInfo(true);
		
		// Runs last because it depends on `productInfo` found at the top of this method.
		loadGameInfo();
	}
	
	private void loadGameInfo() {
		// With no category entry, or one that hides pictures, no loading indicator is shown and
		// nothing is fetched.
		if (productInfo != null && productInfo.isShowPicture()) {
			showLoading(true, false);
			PicList.fetchPics(product.dbNo, new ProductPicLoadCallback(this));
		}
	}
	
	void reset() {
	
	}
	
	@Override
	public void onEvent(Class<?> next) {
		
	}
	
	void setupControlButton() {
		Button controlButton = (Button)rootView.findViewById(R.id.product_control);
		
		// State 0 or 2 relabels the button to re-list. Other states keep the layout's label.
		// Clicks go to `ProductStatusClickListener` in every case.
		if(product.state == 2 || product.state == 0) {
			controlButton.setText("重新上架");
		}
		
		controlButton.setOnClickListener(new ProductStatusClickListener(this));
	}
	
	void showOffShelfDialog() {
		// Confirming goes to `OffShelfActionListener` with this fragment.
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), "确定下架商品？", new OffShelfActionListener(this));
		dialog.show(rootView);
	}
	
	/**
	 * Shows loading, then posts the product's `dbNo` as form field "dbno" to the re-online
	 * endpoint. `ReShelfResultListener` handles the reply.
	 */
	void putOnlineProduct() {
		showLoading(true, false);
		String url = ApiClient.apiHttpsBase + "/mall/index.php/product/re_online_product";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("dbno", product.dbNo));
		GameApp.getDataManager(getActivity()).postForm(url, list, true, new ReShelfResultListener(this));
	}
	
	void showDeleteDialog() {
		// Confirming goes to `DeleteProductActionListener` with this fragment.
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), "确定删除商品？", new DeleteProductActionListener(this));
		dialog.show(rootView);
	}
}
