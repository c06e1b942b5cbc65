/*
 * Shows one sale listing as a stack of titled sections, keeps the order lines and price totals,
 * and runs the purchase flow. setGoods must supply the listing before the view is created.
 * loadGoodsDetail finds the game category and builds the order lines. showSections then either
 * draws every section at once or waits until pendingCount falls back to zero. The buy-count
 * selectors write into buyItems, and each change recomputes totalPrice, payPrice and the fee text.
 * A purchase first shows a compensation warning, then fetches server time, checks it against the
 * seller's order-taking window, and starts BuyGoodsActivity for a result.
 */
package com.telralor.freelol.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.format.RuleSet;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.payment.PayOrder;
import com.telralor.freelol.payment.PayOrder.OrderInfo;
import com.telralor.freelol.payment.PayOrder.OrderItem;
import com.telralor.freelol.picture.PicList;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.data.sale.PriceCalculator;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.data.sale.SaleItem.CustomEquipItem;
import com.telralor.freelol.data.sale.SaleItem.CustomEquipItem.CustomEquipSlot;
import com.telralor.freelol.data.sale.SaleItem.EquipmentItem;
import com.telralor.freelol.data.sale.SaleItem.GoldenItem;
import com.telralor.freelol.data.sale.SaleItem.SaleKind;
import com.telralor.freelol.data.sale.SaleItem.TimedItem;
import com.telralor.freelol.data.sale.SaleItem.WeaponItem;
import com.telralor.freelol.network.seller.PersonalShopInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.buy.BuyGoodsActivity;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.personalshop.PersonalShopFragment;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ui.BuyNumSelect;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailFragment extends FragmentRoot {

	
	/**
	 * The listing being shown. It is dereferenced as soon as the content view is built, so
	 * setGoods has to run first.
	 */
	SaleItem goods = null;
	String[] picUris;
	/**
	 * One order line per custom-training slot, at the same index as the slot; every other kind of
	 * listing has one line. updateTotalPrice sums their price fields.
	 */
	PayOrder.OrderItem[] buyItems;
	String goodsTitle;
	/**
	 * Derived from totalPrice by PriceCalculator.calcPayPrice in updateTotalPrice. goToBuy copies
	 * both values into the order.
	 */
	float payPrice;
	float totalPrice;
	
	private GameCategory saleInfo = null;
	/**
	 * Given by the caller apart from goods.kind. When it is None, the basic, seller and server
	 * sections are skipped, while goods.kind still picks the item-specific sections.
	 */
	private SaleKind goodsType = SaleKind.None;
	
	private View rootView = null;
	LoadingImageView picView;
	Button payButton;
	private LinearLayout displayArea = null;
	/**
	 * Stays null until showBasicInfo binds the price row. updateTotalPrice does nothing while it
	 * is null.
	 */
	TextView totalPriceText;
	
	/**
	 * Set only when a DD listing carries TimeInfo. updateTrainingTime skips its work while this is
	 * null.
	 */
	TextView completeTimeText;
	TextView serviceFeeText;
	TextView insuranceText;
	
	/**
	 * showExtraAttributes draws one row per name/value pair and draws nothing when the list is
	 * null or empty.
	 */
	List<NameValuePair> attrList = null;

	/**
	 * Zero until initThemeColor runs in loadGoodsDetail. That call comes before the sections that
	 * use the colour are drawn.
	 */
	private int themeColor = 0;
	/**
	 * Number of loads still outstanding before the sections can be drawn. showSections adds to it
	 * and onPendingDone takes from it.
	 */
	private int pendingCount = 0;
	private ClaimCallback resultCallback = null;
	
	/**
	 * Request code for BuyGoodsActivity, matched in onActivityResult.
	 */
	public static final int REQUEST_BUY = 0x1001;
	
	public GoodsDetailFragment() {
		super();
	}
	
	/**
	 * Builds a title bar with a fixed caption, a back button and a hidden right item.
	 * loadGoodsDetail and onStateChanged both call it.
	 */
	private void showGoodsInfoDialog() {
		TitleBar title1 = new TitleBar(getActivity());
		title1.setTitle("商品信息");
		title1.showBackButton();
		title1.setRightVisible(false);
	}
	
	private void initThemeColor() {
		themeColor = getResources().getColor(R.color.lightblue);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// If the game's categories are not cached yet, a loading state is shown and they are
		// loaded asynchronously with a GoodsDetailCallback. Otherwise the detail is built at once
		// from the cache.
		rootView = inflater.inflate(R.layout.goods_detail, null);
		
		if (GameDataManager.getInstance().getCategories(goods.gameCode) == null) {
			this.showLoading(true, false);
			GameDataManager.getInstance().load(this.goods.gameCode, new GoodsDetailCallback(this));
		} else {
			loadGoodsDetail();//加载商品详情
		}

		return rootView;
	}
	
	final void loadGoodsDetail() {
		// A missing category entry for the region leaves the inflated layout unfilled: no
		// sections, and no button setup.
		saleInfo = GameDataManager.getInstance().getCategories(this.goods.gameCode).getEntry(goods.regionCode);
		if (saleInfo == null) {
			return;
		}
		
		// Runs before any section code so that the count selectors and updateTotalPrice find the
		// order-line array in place.
		createBuyItems();
		goodsTitle = goods.getTitleDisplay();
		
		displayArea = (LinearLayout) rootView.findViewById(R.id.displayArea);
		
		picView = (LoadingImageView) rootView.findViewById(R.id.pic_view);
		payButton = (Button) rootView.findViewById(R.id.pay_btn);
		payButton.setText(R.string.buy_goods_btn_tip);
		
		// The views are looked up and the colour is set before setupButtons and showSections,
		// which use payButton, picView, displayArea and themeColor.
		showGoodsInfoDialog();
		initThemeColor();
		
		// 按钮
		setupButtons();
		
		showSections();
	}
	
	private void createBuyItems() {
		// The default is one plain order line. Custom-training listings get one line per slot,
		// titled with the slot id; for example, 3 slots give 3 lines. With zero slots the array is
		// empty.
		int n = 1;
		CustomEquipItem item = null;
		
		if (goods.kind == SaleKind.CustomEquip_Time) {
			item = (CustomEquipItem)goods;
			n = item.getSlotSize();
		}
		
		buyItems = new PayOrder.OrderItem[n];
		for (int i = 0; i < n; i++) {
			buyItems[i] = new PayOrder.OrderItem();
			if (item != null) {
				CustomEquipSlot slot = item.getSlot(i);
				buyItems[i].title = slot.slotId;
			}
		}
	}
	/**
	 * 判断是否是自售商品
	 */
	private boolean applySelfSaleLock() {
		// playerId is never null here, so the lock depends only on an empty sellerUuid. When
		// locked, the button is disabled with a fixed label and the method returns true.
		String playerId = "";
		boolean b = false;
		
		if (playerId != null && "".equals(this.goods.sellerUuid)) {
			payButton.setText("自售商品");
			payButton.setBackgroundColor(getResources().getColor(R.color.lightblue));
			payButton.setEnabled(false);
			b = true;
		}
		
		return b;
	}
	
	private void setupButtons() {
		// The click listener is attached only when the self-sale lock did not apply, so a locked
		// button has no handler.
		if (applySelfSaleLock() == false) {
			payButton.setOnClickListener(new GoodsDetailBuyClickListener(this));
		}
		
		picView.enableReload(this, true);
		picView.setShowCountInfo(true);
	}
	
	/**
	 * Must run before the fragment's view is created, because createContentView reads
	 * goods.gameCode straight away.
	 */
	public void setGoods(SaleItem request, SaleKind kind) {
		this.goods = request;
		this.goodsType = kind;
	}

	/**
	 * Reapplies the title bar and the self-sale lock on each state change, so the button's locked
	 * look is restored.
	 */
	@Override
	public void onStateChanged(int oldState) {
		showGoodsInfoDialog();
		applySelfSaleLock();
	}
	
	private void showSections() {
		// Each asynchronous source adds one to pendingCount. With pictures on for a WP listing the
		// count is 2, and the sections are drawn only after two onPendingDone calls. With neither
		// source they are drawn at once.
		final boolean showPicture = this.saleInfo.isShowPicture();//显示图片
		final boolean isWPGoods = (goods.kind == SaleKind.WP_Normal);
		
		if(showPicture) {
			pendingCount++;
		}
		if(isWPGoods) {
			pendingCount++;
		}
	
		if (pendingCount == 0) {
			refreshAllSections();
			showLoading(false, false);
			
		} else {
			this.showLoading(true, false);
			if(showPicture){
				loadSaleRecord();
			}
			
			if(isWPGoods) {
				// For WP listings the work goes to onSectionsReady, which is called synchronously.
				// The base version is empty, and subclasses may override it.
				onSectionsReady();
			}
		}
	}
	
	protected void onSectionsReady() {
		
	}
	
	/**
	 * Each outstanding load should call this once. The sections are drawn only when the count
	 * reaches exactly zero.
	 */
	final void onPendingDone() {
		pendingCount--;
		if (pendingCount == 0) {
			showLoading(false, false);
			refreshAllSections();
		}
	}
	
	private void refreshAllSections() {
		// Sections are appended to displayArea in call order, which sets their order on screen.
		// showBasicInfo has to come before the selectors, because they end in updateTotalPrice,
		// which needs the price, fee and insurance views bound there.
		showPictures();
		showBasicInfo();
		
		showEquipAttributes();
		//显示组合的训练类型
		showTrainingDetails();
		
		setupBuyCount();
		
		showServerInfo();
		showSellerInfo();
		
		// Runs last so the totals reflect every order line, including the fixed count of 1 given
		// to disabled slots.
		updateTotalPrice();
	}
	
	private void setupBuyCount() {
		// DD listings whose category UI kind is 2 get no count row at all, so their order line
		// keeps its initial values.
		if (goods.saleType != SaleType.SaleType_DD || saleInfo.getUiKind() != 2) {
			FragmentActivity activity = getActivity();
			int n = 0;
			boolean isEditSection = false;

			//根据销售类型判断是否可选购买数量
			if (goods.saleType == SaleType.SaleType_Normal) {
				// Normal listings get an editable count when unitQty differs from stock; the cap
				// then comes from stock. DD listings get an editable count when the category
				// allows multiple quantities; the cap comes from the category's maximum.
				if ( !goods.unitQty.equals(goods.stock)) {
					isEditSection = true;
					n = 0;
				} else {
					isEditSection = false;
					n = 0;
				}

			} else if (goods.saleType == SaleType.SaleType_DD){
				n = 1;
				if (saleInfo.isMultiQty()) {
					isEditSection = true;
				} else {
					isEditSection = false;
				}
			} else {
				isEditSection = false;
				n = 0;
			}
			
			// This unit value comes from goods.unitQty in hundredths, matching the factor of 100
			// below. A unitQty that parses to 0 makes the division for maxQty throw
			// ArithmeticException.
			int unitPrice = NumberUtil.parseCents(goods.unitQty);
			if (isEditSection) {
				int quantity = 0;
				if (n == 1) {
					quantity = 100 * this.saleInfo.getMaxBuyQty();
				} else {
					quantity = NumberUtil.parseCents(goods.stock);
				}

				final int minQty = NumberUtil.parseInt(goods.minQty);
				// Example: stock parses to 1000 and unitQty to 200, giving maxQty 5. The row then
				// shows formatPrice(5*200/100.0f), which is 10, followed by the unit name.
				int maxQty = quantity / unitPrice;

				// Only Normal listings flagged as limited are capped. The limit applies only if it
				// is positive and below the computed cap: with maxQty 5, a limit of 3 gives 3,
				// while a limit of 0 or 8 leaves 5.
				if (n == 0 && goods.limited) {
					// 限购数量
					int limitQty = NumberUtil.parseInt(goods.limitQty);
					if (limitQty > 0 && limitQty < maxQty) {
						maxQty = limitQty;
					}
				}

				View section = addSection(true, null, 0);
				// The maximum row is left out when the cap is zero or less, but the selector is
				// still added with that range.
				if (maxQty > 0) {
					View row = GoodsDetailViews.inflateAttrRow(activity, section, null, 0);
					((TextView) row.findViewById(R.id.item_attr)).setText("最多购买数量");
					String text = NumberUtil.formatPrice(maxQty*unitPrice/100.0f) + goods.unitName;
					((TextView) row.findViewById(R.id.item_value)).setText(text);
				}
				View widget = GoodsDetailViews.inflateBuyNumRow(activity, section, null, 0);
				((TextView) widget.findViewById(R.id.item_attr)).setText("购买");
				final BuyNumSelect buyNumSelect = (BuyNumSelect) widget.findViewById(R.id.buy_num_select);
				buyNumSelect.setAutoUpdateText(false);
				buyNumSelect.setRange(minQty, maxQty, 1, "");
				buyNumSelect.setListener(new BuyNumSelectListener(this, unitPrice, buyNumSelect));
				// The selector's value starts at the listing's minimum quantity.
				buyNumSelect.applyValue(minQty, true);
			} else {
				// A non-editable count is fixed at 1 and priced at once through applyBuyCount.
				applyBuyCount(1);
			}
		}
	}
	
	private void loadSaleRecord(){
		// This is the picture load that showSections counted in pendingCount.
		PicList.fetchPics(goods.sourceId,new GoodsDetailLoadCallback(this));
	}
	
	private void showPictures() {
		// The picture container stays hidden until URIs are present. The first URI is loaded, and
		// the full list goes to the viewer.
		if(picUris != null) {
			rootView.findViewById(R.id.pic_container).setVisibility(View.VISIBLE);
			picView.setUris(picUris);
			picView.loadImage(picUris[0], false);
		}
	}
	
	private void showBasicInfo() {
		if (goodsType != SaleKind.None) {
			FragmentActivity activity = getActivity();
			// Row indices: the name is at 0, and later rows start at 1, or at 3 when a package
			// name occupies row 1.
			int n = 1;
			String value = "";
			String text = null;
			
			View section = addSection(false, null, 0);
			GoodsDetailViews.bindAttrRowSimple(activity, section, 0, "商品名称", goods.getTitleDisplay());

			EquipmentItem item = SaleItem.castTo(goods, EquipmentItem.class);
			if (item != null && item.socketInfo.length() > 0) {
				GoodsDetailViews.bindAttrRowSimple(activity, section, 1, "套餐名称", item.socketInfo);
				n = 3;
			}
			
			View subView = GoodsDetailViews.bindAttrRow(activity, section, n++, "售价", null,
					null, goods.getUnitPriceText(), Color.RED);
			// Keeps the price view so that updateTotalPrice can replace the unit price with the
			// running total.
			totalPriceText = (TextView) subView.findViewById(R.id.item_value);
			
			// The first service fee is worked out from the unit price alone. updateTotalPrice
			// later redoes it from the total.
			int serviceFee = PriceCalculator.calcServiceFee(true, goods.saleType,
					NumberUtil.parseInt(goods.unitPrice));
			subView = GoodsDetailViews.bindAttrRow(activity, section, n++, "服务费", null,
					null, serviceFee == 0 ? "无" : String.format("%s元", serviceFee), Color.RED);
			serviceFeeText = (TextView) subView.findViewById(R.id.item_value);
			
			// Only the compensation label depends on the sale type; both branches show the same
			// deposit amount.
			if (goods.saleType == SaleType.SaleType_Normal || goods.saleType == SaleType.SaleType_CDKey) {
				text = RuleSet.getCompensationLabel(RuleSet.DEPOSIT_NOSTOCK);
				value = String.format("%d元", NumberUtil.parseInt(goods.depositAmount));
			} else {
				text = RuleSet.getCompensationLabel(RuleSet.DEPOSIT_COMPLETE);
				value = String.format("%d元", NumberUtil.parseInt(goods.depositAmount));
			}
			subView = GoodsDetailViews.bindAttrRow(activity, section, n++, text, null,
					R.drawable.pei, value, Color.BLACK);
			insuranceText = (TextView) subView.findViewById(R.id.item_value);
			// Only DD listings get the extra safety-deposit row, taken from depositSafeAmount.
			if (goods.saleType == SaleType.SaleType_DD) {
				text = RuleSet.getCompensationLabel(RuleSet.SAFE_INSURANCE);
				value = String.format("%d元", NumberUtil.parseInt(goods.depositSafeAmount));
				GoodsDetailViews.bindAttrRow(activity, section, n++, text, null,
						R.drawable.bao, value, Color.BLACK);
			}

			// The stock or quantity row appears only for Normal listings that are not bids or CD
			// keys and have a region code. The category's isEditStock flag decides whether it
			// shows stock or unit quantity.
			if (goods.saleType == SaleType.SaleType_Normal && goods.kind != SaleKind.Bid
					&& goods.kind != SaleKind.CDKey && goods.regionCode.length() > 0) {
				GameCategory cat = GameDataManager.getInstance().getCategories(goods.gameCode).getEntry(goods.regionCode);
				if (cat.isEditStock()) {
					text = "库存";
					value = String.format("%s%s", goods.stock, goods.unitName);
				} else {
					text = "数量";
					value = String.format("%s%s", goods.unitQty, goods.unitName);
				}
				GoodsDetailViews.bindAttrRowSimple(activity, section, n++, text, value);
			}

			// tradeType indexes SaleItem.LABELS, so it has to be a valid index into that array.
			text = SaleItem.LABELS[goods.tradeType];
			GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "交易方式", text);
			
			// Order-taking hours are shown only for trade type 0 on Normal or DD listings where
			// both times are non-empty. These are the same times that compareWithSaleWindow
			// checks.
			if (goods.tradeType == 0 && (goods.saleType == SaleType.SaleType_Normal || goods.saleType == SaleType.SaleType_DD)) {
				if (goods.saleStartTime.length() > 0 && goods.saleEndTime.length() > 0) {
					value = String.format("%s - %s", goods.saleStartTime, goods.saleEndTime);
					GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "接单时间", value);
				}
			}

			value = String.format("%s", goods.createDate);
			// The last row uses n without incrementing it.
			GoodsDetailViews.bindAttrRowSimple(activity, section, n, "发布日期", value);
		}
	}
	
	private void showSellerInfo() {
		if (goodsType != SaleKind.None) {
			FragmentActivity activity = getActivity();
			View section;

			// Only DD listings get a seller caption. The empty title hides the caption text and
			// adds top padding in addSection.
			section = addSection(true, goods.saleType == SaleType.SaleType_DD ? "卖家" : "", 0);
			
			String name = goods.sellerName;
			View subView = GoodsDetailViews.bindAttrRow(activity, section, 0, "卖家昵称", themeColor,
					null, name, themeColor);
			
			// 昵称点击进入商店
			subView.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);
			// The arrow and click handler mark the seller-name row as a link to the seller's shop.
			subView.setOnClickListener(new GoodsDetailRefreshListener(this));

			GoodsDetailViews.bindAttrRowSimple(activity, section, 1, "信用等级", "");
			// The credit row's value is left empty, and star icons drawn from the parsed credit
			// fill it instead.
			GoodsDetailViews.fillRankStars(activity, section, 1, NumberUtil.parseInt(goods.credit));
		}
	}
	
	final void openPersonalShop() {
		// Copies the seller's name, id, credit and order statistics from the listing into the shop
		// info, then navigates to that seller's shop for the same game.
		PersonalShopInfo shopInfo = new PersonalShopInfo();
		shopInfo.webname = goods.sellerName;
		shopInfo.sellerUuid = goods.sellerUuid;
		shopInfo.credit = goods.credit;
		shopInfo.orderSuccess = goods.orderSuccessText;
		shopInfo.orderCancel = goods.orderCancelText;

		PersonalShopFragment fragment = new PersonalShopFragment();
		fragment.setGameTag(goods.gameCode);
		fragment.setSellerInfo(shopInfo);

		FragmentNavigator.goToFragment(this, fragment, 0, false);
	}
	
	private void showServerInfo() {
		if (goodsType == SaleKind.None) {
			return;
		}

		FragmentActivity activity = getActivity();
		int n = 0;
		View section = addSection(true, "", n);

		// The game's isZhenYing flag decides whether a camp row appears, for both Normal and DD
		// listings.
		boolean isShowComon = GameDataManager.getInstance().findGame(goods.gameCode).isZhenYing();

		if (goods.saleType == SaleType.SaleType_Normal) {
			// Looks up the game's default role; the result is not kept.
			GameApp.getRoleManager(getActivity()).findDefaultRole(goods.gameCode, (Integer) null);
			GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "区服", String.format(
					"%s/%s", goods.sellerServer, goods.sellerRegion));

			if (isShowComon) {
				GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "阵营", goods.sellerCamp);
			}
		} else if (goods.saleType == SaleType.SaleType_DD) {
			// DD rows come from the equipment fields. An empty element or grade is shown as the
			// "all" label. The profession row also needs the category parameter showZhiYe to equal
			// "1".
			EquipmentItem item = SaleItem.castTo(goods, EquipmentItem.class);
			if (item != null) {
				if (isShowComon) {
					String text = item.element;
					if (text.length() == 0) {
						text = "全部";
					}
					GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "阵营", text);
				}
				if (this.saleInfo.getParam("showZhiYe", "").equals("1")) {
					String text = item.grade;
					if (text.length() == 0) {
						text = "全部";
					}
					GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "职业", text);
				}
			}
		}

		// The game name is always the last row, at whatever index n has reached.
		String gameName = GameDataManager.getInstance().getGameName(goods.gameCode);
		GoodsDetailViews.bindAttrRowSimple(activity, section, n, "游戏", gameName);
	}
	
	private void showTrainingDetails() {
		// Only timed and custom-timed training listings get these sections. Content and
		// requirement need their category parameters to equal "1", while the commitment section
		// needs only a non-empty value.
		if (goods.kind == SaleKind.Equipment_Time || goods.kind == SaleKind.CustomEquip_Time) {
			FragmentActivity activity = getActivity();
			EquipmentItem info = SaleItem.castTo(goods, EquipmentItem.class);

			GameCategory cat = GameDataManager.getInstance().getCategories(goods.gameCode).getEntry(goods.regionCode);
			
			boolean showContent = cat.getParam("showContent", "").equals("1");
			boolean showRequire = cat.getParam("showRequire", "").equals("1");
			
			String value;

			// 内容
			if (showContent && info.equipLevel.length() > 0) {
				value = info.equipLevel;
				// Each section is made with one row already inflated, which the bind at index 0
				// fills.
				View section = addSection(true, "代练内容", 1);
				GoodsDetailViews.bindAttrRowSimple(activity, section, 0, value, "");
			}

			// 要求
			value = info.equipType;
			if (showRequire && value.length() > 0) {
				View section = addSection(true, "代练要求", 1);
				GoodsDetailViews.bindAttrRow(activity, section, 0, value, Color.RED,
						null, "", null);
			}
			
			// 承诺
			value = info.equipOwner;
			if (value.length() > 0) {
				View section = addSection(true, "代练承诺", 1);
				GoodsDetailViews.bindAttrRow(activity, section, 0, value, Color.RED,
						null, "", null);
			}
		}
	}
	
	private void showTrainingItems() {
		// Draws one section per slot of a custom-training listing and returns early when it is not
		// one, fails the cast, or has no slots.
		if (goods.kind != SaleKind.CustomEquip_Time) {
			return;
		}

		CustomEquipItem info = SaleItem.castTo(goods, CustomEquipItem.class);
		if (info == null) {
			return;
		}

		int count = info.getSlotSize();
		if (count == 0) {
			return;
		}

		boolean isMultiTime = saleInfo.isSuiteMode();
		FragmentActivity activity = getActivity();

		for (int i = 0; i < count; i++) {
			CustomEquipSlot slot = info.getSlot(i);
			View section = addSection(true, String.format("代练项: %s", slot.slotTitle), 0);

			if (slot.enabled) {
				int n = 0;
				String value;
				
				// Bound slots show a result fee, a labour fee per unit and a completion time.
				// Unbound slots show a single unit price.
				if (slot.bound) {
					value = String.format("%s元", slot.gem);
					GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "成功出结果",
							value);

					value = String.format("%s元/%s", slot.enchant, slot.unitQtyText);
					GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "辛苦费",
							value);

					value = slot.getPriceLabel();
					GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "完成时间",
							value);
				} else {
					value = String.format("%s元/%s", slot.attribute, slot.unitQtyText);
					GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "价格", value);
				}

				View widget = GoodsDetailViews.inflateBuyNumRow(activity, section, null, n);
				TextView textView = (TextView) widget.findViewById(R.id.item_attr);
				textView.setText("购买");

				// The selector's lower bound is slot.server parsed and its upper bound is
				// slot.region parsed. The slot is stored as the tag, and the order line starts at
				// the lower bound through onSlotCountChanged.
				final int unitPrice = NumberUtil.parseInt(slot.server);
				final int maxQty = NumberUtil.parseInt(slot.region);
				BuyNumSelect buyNumSelect = (BuyNumSelect) widget.findViewById(R.id.buy_num_select);
				buyNumSelect.setTag(slot);
				buyNumSelect.setRange(unitPrice, maxQty, 1, slot.unitQtyText);
				buyNumSelect.setListener(new BuyNumChangeListener(this, i, buyNumSelect));
				onSlotCountChanged(i, slot, unitPrice);
			} else {
				String value = slot.attribute + "元";
				GoodsDetailViews.bindAttrRowSimple(activity, section, 0, "价格", value);
				if (isMultiTime) {
					GoodsDetailViews.bindAttrRowSimple(activity, section, 1, "完成时间", slot.getPriceLabel());
				}
				// Disabled slots are fixed at a count of 1 without a total update;
				// refreshAllSections recomputes the totals after all sections are drawn.
				applySlotBuyCount(i, slot, 1);
			}
		}
	}
	
	private void showEquipAttributes() {
		// CD-key listings return here, so they also skip the training items and extra attributes
		// below.
		if (goods.saleType == SaleType.SaleType_CDKey) {
			return;
		}

		View section = addSection(true, "", 0);
		int n = 0;
		String value = "";
		FragmentActivity activity = getActivity();

		if (goods.kind == SaleKind.Golden) {
			// 游戏币
			GoldenItem info = SaleItem.castTo(goods, GoldenItem.class);
			value = info.getGoldenTotal();
			GoodsDetailViews.bindAttrRow(activity, section, 0, "折算比", null, null,
					value, themeColor);
		} else if (goods.kind == SaleKind.WP_Normal) {
			WeaponItem info = SaleItem.castTo(goods, WeaponItem.class);
			
			// Each WP row is added only when its value is non-empty. The level also needs category
			// to parse above zero, and quality is joined with the socket text by a space.
			if (info.subtitle != null && !info.subtitle.equals("")) {
				GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "装备类型", info.subtitle);
			}
			
			int iLevel=NumberUtil.parseInt(info.category);
			if(iLevel > 0){
				value = info.category;
				if (value.length() > 0) {
					GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "装备等级", value + "级");
				}
			}
			
			value = info.grade;
			if (value != null && ! value.equals("")) {
				GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "适合职业", value);
			}
			
			value = info.level2;
			if (value != null && ! value.equals("")) {
				GoodsDetailViews.bindAttrRowSimple(activity, section, n++, "装备部位", value);
			}
			
			value = info.quality;
			if (value != null && ! value.equals("")) {
				
				String socketText = info.socket;
				if (socketText != null && !socketText.equals("")) {
					value = value + " " + socketText;
				}
				GoodsDetailViews.bindAttrRowSimple(activity, section, n, "适用条件", value);
			}
		} else if (goods.saleType == SaleType.SaleType_DD) {
			// The completion-time view is captured here, before showTrainingItems runs below, so
			// updateTrainingTime can write to it when a slot count changes.
			TimedItem timedItem = (TimedItem) goods.getInfoByKey("TimeInfo");
			if (timedItem != null) {
				View widget = GoodsDetailViews.bindAttrRow(activity, section, 0, "完成时间", null,
						null, timedItem.getPriceText(), themeColor);
				completeTimeText = (TextView) widget.findViewById(R.id.item_value);
			}
		}
		
		if (goods.kind == SaleKind.CustomEquip_Time) {
			showTrainingItems();
		} else if (goods.kind == SaleKind.WP_Normal) {
			showExtraAttributes();
		}
	}
	
	private void showExtraAttributes() {
		int count = 0;
		
		if (attrList != null) {
			count = attrList.size();
		}
		if (count == 0) {
			return;
		}

		// count rows are inflated first, then each is bound to one name/value pair.
		View section = addSection(true, "附属属性", count);
		FragmentActivity activity = getActivity();

		for (int i = 0; i < count; i++) {
			GoodsDetailViews.bindAttrRowSimple(activity, section, i, attrList.get(i).getName(), attrList.get(i).getValue());
		}
	}
	
	/**
	 * Inflates a section and appends it to displayArea, so displayArea must already be found. With
	 * canShowRightIcon a non-empty title is shown, and an empty one is hidden and replaced by 5dp
	 * of top padding. Without it the whole title bar is hidden. nRow blank rows are inflated with
	 * indices 0 to nRow-1.
	 */
	private View addSection(boolean canShowRightIcon, String title, int nRow) {
		FragmentActivity activity = getActivity();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.goods_detail_displayarea, null);
		
		if (canShowRightIcon) {
			final TextView textView = (TextView) view.findViewById(R.id.area_title);
			if (title != null && title.length() != 0) {
				textView.setText(title);
			} else {
				view.setPadding(0, AppUtils.dpToPx(getActivity(), 5), 0, 0);
				textView.setVisibility(View.GONE);
			}
		} else {
			view.findViewById(R.id.displayArea_titleBar).setVisibility(View.GONE);
		}

		for (int i = 0; i < nRow; i++) {
			GoodsDetailViews.inflateAttrRow(activity, view, inflater, i);
		}

		displayArea.addView(view);
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Only REQUEST_BUY is handled. On RESULT_OK the callback, if any, gets this class, and the
	    // fragment goes back. Other result codes are ignored.
	    if (requestCode == REQUEST_BUY) {
	        if (resultCode == Activity.RESULT_OK) {
	        	if (this.resultCallback != null) {
	        		this.resultCallback.onEvent(GoodsDetailFragment.class);
	        	}
	        	getActivity().onBackPressed();
	        }
	        return;
	    }
	}
	
	public void setResultCallback(ClaimCallback callback) {
		this.resultCallback = callback;
	}
	
	/**
	 * Prices the single order line: the unit price times the count, with discount mirroring price.
	 * For example, "12.5" with a count of 4 gives 50.
	 */
	void applyBuyCount(int buyCount) {
		buyItems[0].count = buyCount;
		buyItems[0].price = NumberUtil.parseFloat(goods.unitPrice) * buyItems[0].count;
		buyItems[0].discount = buyItems[0].price;

		updateTotalPrice();
	}
	
	/**
	 * Bound slot: discount = enchant × count and price = gem + discount; for example, 50 + 10×3 =
	 * 80, and the line is selected. Unbound slot: price = attribute × count, for example 20×2 =
	 * 40, with discount equal to price, and the line is not selected.
	 */
	private void applySlotBuyCount(int index, CustomEquipSlot slot, int buyCount) {
		OrderItem item = buyItems[index];
		
		item.count = buyCount;
		
		if (slot.bound) {
			item.discount = NumberUtil.parseFloat(slot.enchant) * item.count;
			item.price = NumberUtil.parseFloat(slot.gem);
			item.price += item.discount;
			item.selected = true;
		} else {
			item.price = NumberUtil.parseFloat(slot.attribute) * buyItems[index].count;
			item.discount = item.price;
			item.selected = false;
		}
	}
	
	final void onSlotCountChanged(int index, CustomEquipSlot slot, int buyCount) {
		applySlotBuyCount(index, slot, buyCount);
		// The completion time is recomputed only in suite mode; the total is always refreshed.
		if (this.saleInfo.isSuiteMode()) {
			updateTrainingTime();
		}
		updateTotalPrice();
	}
	
	private void updateTrainingTime() {
		if (completeTimeText == null) {
			return;
		}
		
		CustomEquipItem custom = SaleItem.castTo(goods, CustomEquipItem.class);
		if (custom == null) {
			return;
		}
		
		int days = 0;
		int size = custom.getSlotSize();
		
		if (size == 0) {
			return;
		}
		// Example: slot days 2 with a count of 1, plus slot days 3 with a count of 2, give 8 days,
		// which AppUtils.formatDays turns into text.
		for (int i = 0; i < size; i++) {
			CustomEquipSlot slot = custom.getSlot(i);
			int qty = buyItems[i].count;
			// Days add up as per-slot days times the chosen count. When every count gives 0, the
			// listing's own time (getLeftText) is used instead.
			days += NumberUtil.parseInt(slot.price) * qty;
		}
		
		if (days == 0) {
			days = NumberUtil.parseInt(custom.getLeftText());
		}
		
		String value = AppUtils.formatDays(days);
		completeTimeText.setText(value);
	}
	
	private void updateTotalPrice() {
		// Returns early until showBasicInfo has bound the price row. When that row is set, the fee
		// and insurance views bound beside it are also set.
		if (this.totalPriceText == null) {
			return;
		}

		totalPrice = 0;
		for (int i = 0; i < buyItems.length; i++) {
			totalPrice += buyItems[i].price;
		}

		// 售价
		if (totalPrice == 0) {
			totalPrice = NumberUtil.parseFloat(goods.unitPrice);
		}
		totalPriceText.setText(NumberUtil.formatPrice(totalPrice));

		boolean isDDSearch = this.saleInfo.isDDSearch();

		payPrice = PriceCalculator.calcPayPrice(totalPrice, goods.saleType, isDDSearch);

		// 服务费
		int serviceFee = PriceCalculator.calcServiceFee(true, goods.saleType,
				(int) (totalPrice));
		String value = "无";
		if (serviceFee != 0) {
			value = (serviceFee + "元");
		}
		serviceFeeText.setText(value);

		// 实付
		TextView label3 = (TextView) rootView.findViewById(R.id.pay_prices_tv);
		label3.setText(NumberUtil.formatPrice(payPrice));

		// 保障
		if (goods.saleType != SaleType.SaleType_DD) {
			int insurance = 0;
			if (NumberUtil.parseCents(goods.depositAmount) > 0) {
				insurance = PriceCalculator.calcInsurance(goods.saleType, isDDSearch, (int) totalPrice);
			}

			String text = "无";
			if (insurance != 0) {
				text = insurance + "元";
			}
			insuranceText.setText(text);
		}
	}

	//解析JSON
	String parseCurrentTime(String jsonText) {
		// The while(true) loop runs at most once and serves as a block that can be left early. A
		// bad status, a missing cur_time or malformed JSON returns "". Otherwise the text after
		// the last space is kept, so "X 08:30:00" gives "08:30:00". A value without a space comes
		// back whole after trimming.
		String value = "";

		try {
			JSONObject jObject = new JSONObject(jsonText);
			while(true) {
				if (AppUtils.parseStatusOk(jObject, jsonText) == false) {
					break;                          
				}
				value = JsonUtil.getString(jObject, "cur_time", "");
				if (value.length() == 0) {
					break;
				}

				value = value.trim();
				int pos = value.lastIndexOf(' ');
				if (pos < 0) {
					break;
				}
				value = value.substring(pos + 1);
				break;
			}
		} catch (JSONException e) {
			value = "";
			e.printStackTrace();
		}

		return value;
	}

	// 时间字符串转为秒数
	private static int toSeconds(String value) {
		// Reads "h[:m[:s]]" as seconds, with missing parts counting as 0 and null or empty text
		// giving 0. Example: "08:30" gives 8×3600 + 30×60 = 30600.
		int seconds = 0;
		if(value == null || value.length() == 0) {
			
		}
		else{
			String[] timer = value.split(":");
			seconds = NumberUtil.parseInt(timer[0])*3600;
			if(timer.length>1) {
				seconds += NumberUtil.parseInt(timer[1])*60;
			}
			if(timer.length >2) {
				seconds += NumberUtil.parseInt(timer[2]);
			}
		}
		return seconds;
	}

 	/**
 	 * Returns 0 when the listing has no window or the time falls inside it, -1 before the start,
 	 * and 1 after the end plus 59 seconds. Example with end "18:00": "18:00:30" is 64830, not
 	 * above 64859, so the result is 0. "18:01:00" is 64860, so the result is 1.
 	 */
 	private int compareWithSaleWindow(String timer) {
		int result = 0;
		if (goods.saleStartTime.length() > 0 && goods.saleEndTime.length() > 0) {
			int startSeconds = toSeconds(goods.saleStartTime);
			int endSeconds = toSeconds(goods.saleEndTime);
			int windowLength = 59;
			int tipsNumber = 0;
			
			int seconds = toSeconds(timer);
			if(seconds < startSeconds || seconds > endSeconds + windowLength) {
	    		if (seconds < startSeconds) {
	    			tipsNumber = -1;
				} else {
					tipsNumber = 1;
				}
	    		result = tipsNumber;
	    	} 
		}

		return result;
	}
	//获取当前时间
	private void requestCurrentTime() {
		// The request URL joins ApiClient.apiHttpsBase with the mall path and the current-time
		// endpoint. The reply goes to a GoodsDetailTimeCallback.
		String apiUri = "/common/get_current_time";
		String API_URL = String.format("%s/mall/index.php%s", ApiClient.apiHttpsBase, apiUri);
		HttpRequest request = new HttpRequest(API_URL, false, 0);
		request.setListener(new GoodsDetailTimeCallback(this));
		request.send();
	}

	//购买框点击购买后
	final void confirmPurchase() {
		// Chooses the warning text. DD listings quote deposit plus safety deposit, for example 100
		// + 50 = 150, or a no-safeguard notice. Other listings quote the computed insurance when
		// it is positive; with no deposit they get a no-compensation notice.
		String tipsMsg = "";

		boolean bHaveDeposit = (NumberUtil.parseCents(goods.depositAmount) != 0);

		if(goods.saleType == SaleType.SaleType_DD) {
			float depositOne = NumberUtil.parseFloat(goods.depositAmount);
			float depositTwo = NumberUtil.parseFloat(goods.depositSafeAmount);
			float depositAll = depositOne + depositTwo;
			boolean bHaveSafeDeposit = (NumberUtil.parseCents(goods.depositSafeAmount) != 0);
			if (bHaveSafeDeposit) {
				tipsMsg = String.format(
						"  任何代练都会有风险，如果因此发生了封号或被降级，商家最高只能赔付%s元。\n  是否继续?",
						NumberUtil.formatPrice(depositAll));

			} else {
				tipsMsg = "  该商家没有任何的安全保障！如果发生封号或降级，我们不承诺赔付。\n是否继续?";  //dd的情况下没有安全保证金
			}

		} else if (bHaveDeposit) {
			int price = PriceCalculator.calcInsurance(goods.saleType, this.saleInfo.isDDSearch(), (int)(totalPrice));
			if (price > 0) {
				tipsMsg = String.format(
						"如果发生无货或黑金，商家将为您赔付%s元(实际金额以商城最新规则为准)。\n  是否继续?",
						price);

			}
		} else {
			tipsMsg = "  该商家没有任何的安全保障！如果发生无货或黑金，将没有任何赔付。\n  是否继续?";
		}

		// A non-DD listing whose deposit yields zero insurance leaves the message empty and goes
		// straight to placeOrder without a dialog.
		if (tipsMsg.length() > 0) {
			ConfirmDialog dialog = new ConfirmDialog(getActivity(), tipsMsg, new GoodsDetailPanelListener(this));
			dialog.show(this.rootView);
		} else {
			placeOrder();
		}
	}
	//获取服务器时间
	final void placeOrder() {
		// The loading state stays up while the server time is fetched. The sale-window check
		// happens when that reply arrives.
		showLoading(true, false);
		requestCurrentTime();
	}
	//检验时间
	final void checkSaleTime(String time) {
		// An offset of 0 goes straight to goToBuy. Otherwise the dialog says delivery moves to the
		// next day's window when it is past the window, or to today's window when it is before it.
		int offset = compareWithSaleWindow(time);
		if (offset == 0) {
			goToBuy();
			return;
		}

		String msg = String.format("  当前时间不在卖家接单时间内，如果继续购买，\n"
				+ "发货时间将自动调整至%s接单时间，是否继续？",
				offset > 0 ? "次日" : "今日");
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), msg,
				new GoodsDetailPanelCloseListener(this));
		dialog.show(this.rootView);
	}
	/**
	 * 启动购买界面
	 */
	final void goToBuy() {
		
		// The intent carries no extras; the order, whose orderNo is set to the listing title, is
		// stored through setInfo on the app's image manager before the activity starts. The result
		// comes back in onActivityResult under REQUEST_BUY.
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.request = goods;
		orderInfo.orderNo = goodsTitle;
		orderInfo.totalPrice = totalPrice;
		orderInfo.payable = payPrice;
		orderInfo.items = buyItems;

		GameApp.getImageManager(getActivity()).setInfo(orderInfo);
		
		Intent intent = new Intent(getActivity(), BuyGoodsActivity.class);
		startActivityForResult(intent, REQUEST_BUY);
	}
}
