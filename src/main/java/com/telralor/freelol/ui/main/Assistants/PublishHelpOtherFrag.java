/*
 * Lets a player publish, edit or remove their help-other product list. A PublishHelpOtherList
 * loads the product groups with this fragment as its observer; onResult marks the data loaded,
 * restores the daily-cap and auto-paodan panels and redraws the views. ItemAdapter flattens the
 * groups into one ListView, with a header row per group, and tracks checked product rows by list
 * position. Publishing validates the cap, collects the checked rows in list order, checks each
 * item's label against the player's authorised duanwei and posts the items as hand-built JSON
 * together with the panel settings. Deleting posts the current product number; each request
 * reports back through its own listener object.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.d.assistant.Product;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings.DuanWeiList;
import com.telralor.freelol.network.role.RoleCallback;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.network.user.NamedCount;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.common.LineLinearLayout;
import com.telralor.freelol.ui.main.Assistants.PublishHelpOtherList.ProductGroup;
import com.telralor.freelol.ui.main.Assistants.PublishHelpOtherList.PublishProductItem;
import com.telralor.freelol.ui.main.LolInfoPanel;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.seller.sellgoods.ExpandablePanel;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.freelol.util.ResourceUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public class PublishHelpOtherFrag extends FragmentRoot implements
		ClaimCallback, GoodsListObserver, RoleCallback {
	/**
	 * Created once in initPriceHelper and bound to this fragment; onStateChanged calls refresh on
	 * it, so it must exist before any state change arrives.
	 */
	LolInfoPanel priceHelper;
	/**
	 * Expanded means a daily cap applies; collapsed is sent as max_qty_per_day -1, and a negative
	 * cap loaded from the server collapses it again.
	 */
	ExpandablePanel maxQtySwitch;
	/**
	 * Expanded state is sent as auto_to_paodan=1; when collapsed, no value for that key is sent.
	 */
	ExpandablePanel autoPaodanSwitch;

	TextView maxQtyText;

	private ListView listView;
	private ItemAdapter adapter;
	/**
	 * Set in onResult and cleared by reload(true); publish and remove do nothing while it is
	 * false, and createContentView resets the data manager only while it is false.
	 */
	private boolean dataLoaded = false;
	/**
	 * Set by onEvent and consumed by the next onStateChanged, which redraws the adapter once.
	 */
	private boolean pendingRefresh = false;
	View rootView = null;
	private Button deleteButton;

	private PublishHelpOtherList dataManager; // 数据管理

	private Button publishButton; // 发布按钮
	private String productNo = ""; // 商品编号
	private String publishTitle = "";

	public void setProductNo(String productNo){
		this.productNo = productNo;
	}
	
	public void logLifecycle(String paramString) {
		this.publishTitle = paramString;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lol_publish_help_other, null);
		
		this.showPublishDialog();
		
		// Passing !dataLoaded resets the data manager only on the first build or after
		// reload(true) cleared the flag, so a rebuilt view over loaded data keeps that data.
		this.initViews(!this.dataLoaded);

        return rootView;
	}

	/**
	 * Builds a TitleBar for the hosting activity with a back button, a fixed title and a hidden
	 * right item; it runs again on every state change.
	 */
	public void showPublishDialog(){
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();
		titleBar.setTitle("发布帮人上分信息");
		titleBar.setRightVisible(false);
	}

	@Override
	public void onStateChanged(int state) {
		this.showPublishDialog();
		priceHelper.refresh();
		if (pendingRefresh) {
			pendingRefresh = false;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	void initViews(boolean needReset) {
		rootView.findViewById(R.id.no_focus).requestFocus();

       // 自动泡单
        LineLinearLayout autoPaodanLL = (LineLinearLayout) rootView.findViewById(R.id.auto_to_paodan_ll);
        this.autoPaodanSwitch = new ExpandablePanel();
        this.autoPaodanSwitch.setViews(autoPaodanLL, autoPaodanLL, null);

        // 每日最大接单数
        LinearLayout maxQtyLL = (LinearLayout) rootView.findViewById(R.id.max_qty_per_day_ll);
        this.maxQtySwitch = new ExpandablePanel();
        this.maxQtySwitch.setViews(maxQtyLL, maxQtyLL, null);
        maxQtyText = (TextView) maxQtyLL.findViewById(R.id.max_qty_per_day);
        maxQtyText.setOnClickListener(new PublishHelpOtherNoopListener(this));
        
        // The cap row is shown only to players allowed to set a cap, prefilled with 20; onResult
        // overwrites the text when an existing publication carries a cap.
        PlayerInfo userInfo = GameApp.getDeviceManager(null).getPlayerInfo();
        if (userInfo != null && userInfo.canSetMaxQtyPerDay){
        	maxQtyLL.setVisibility(View.VISIBLE);
        	maxQtyText.setText("20");
        }
        else{
        	maxQtyLL.setVisibility(View.GONE);
        }

		// 发布按钮
		{
			publishButton  = (Button) rootView.findViewById(R.id.search_product_btn);
			publishButton.setVisibility(View.VISIBLE);
			publishButton.setText("发布");
			publishButton.setOnClickListener(new PublishHelpOtherSubmitListener(this));
		}
		
		{
			deleteButton = (Button) rootView.findViewById(R.id.delete_btn);
            deleteButton.setOnClickListener(new PublishHelpOtherNextListener(
					this));
		}
		
		// dataManager outlives view rebuilds, so it is created and given this fragment as observer
		// only once.
		if (this.dataManager == null) {
			this.dataManager = new PublishHelpOtherList();
			this.dataManager.setObserver(this);
		}
		if (needReset) {
			dataManager.reset();
		}
		
		View hintView = rootView.findViewById(R.id.help_hint);
        PublishHelpOtherTipClickListener publishListener = new PublishHelpOtherTipClickListener(this);
        hintView.setOnClickListener(publishListener);
		
		this.initListView(); // 初始化列表
		this.initPriceHelper(); // 初始化价格显示

		// Loading starts last because onResult and updateViews use the panels, buttons and adapter
		// set up above.
		this.loadData();
	}

	protected boolean loadData() {
		super.showLoading(true, false);
		this.refreshList(); // 获取游戏商品列表
		return true;
	}

	private void refreshList() {
		this.dataManager.load(true);
	}

	// 创建价格助手
	private void initPriceHelper() {
		if (this.priceHelper == null) {
			this.priceHelper = new LolInfoPanel(this, rootView);
			this.priceHelper.bind(this);
		}
	}

	// 初始化列表以备使用
	private void initListView() {
		this.listView = (ListView) rootView.findViewById(R.id.equip_sanjian_lv);

		this.adapter = new ItemAdapter();
		this.listView.setAdapter(this.adapter);
	}

	// 根据数据刷新视图
	private void updateViews() {
		// bHasData counts groups, not products. bHasPublish becomes true once the server has
		// returned a product number; this switches the publish label to 修改 and reveals delete.
		boolean bHasData = (this.dataManager.getCount() > 0);
		boolean bHasPublish = (this.dataManager.getProductNo().length() > 0);
		this.listView.setVisibility(bHasData ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.goods_error_info_ll).setVisibility(
				bHasData ? View.GONE : View.VISIBLE);
		this.publishButton.setVisibility(bHasData ? View.VISIBLE : View.GONE);
		this.deleteButton.setVisibility(bHasPublish ? View.VISIBLE : View.GONE);
		
		if (bHasPublish)
		{
			this.publishButton.setText("修改");
		}
		else
		{
			this.publishButton.setText("发布");
		}

		if (bHasData) {
			// Positions and checked rows are rebuilt from scratch, so any unsaved selection is
			// replaced by the items flagged enabled.
			this.adapter.rebuildPositions(); // 列表变化
			this.adapter.notifyDataSetChanged();
		}
	}

	// 数据是否已载入
	private boolean isDataLoaded() {
		return this.dataLoaded;
	}

	/**
	 * With true, dataLoaded is cleared, which blocks publish and remove until the next onResult;
	 * with false, the flag stays set while the load runs.
	 */
	private void reload(boolean bShowLoading) {
		super.showLoading(true, false);

		if (bShowLoading) {
			this.dataLoaded = false;
		}

		this.dataManager.load(bShowLoading);
	}

	@Override
	public void onResult(Object object, boolean success, String code) {
		this.dataLoaded = true;

		// The cap is restored only for an existing publication; a cap below zero means none, which
		// collapses the panel and blanks the text.
		if (this.dataManager.productNo.length() > 0) {
			int maxQTyPerDay = this.dataManager.getMaxQtyPerDay();

			this.maxQtySwitch.applyExpanded(maxQTyPerDay >= 0, false);
			if (maxQTyPerDay >= 0){
				maxQtyText.setText("" + maxQTyPerDay);
			}
			else{
				maxQtyText.setText("");
			}
		}

		
		this.autoPaodanSwitch.applyExpanded(this.dataManager.isAutoToPaodan(), false);
		
		// Views are touched only when hideLoading returns true; on failure, code itself is the
		// toast text, and the toast is skipped when code is empty.
		if (this.hideLoading()) {
			if (this.isDataLoaded()) {
				this.updateViews();
			}
			if (success == false  && code.length() > 0) {
				ToastUtil.showToast(this.getActivity(), code);
			}
		}
	}

	@Override
	public void onComplete() {
		// Any completion reloads with dataLoaded cleared, so the list and buttons are rebuilt from
		// fresh server data.
		reload(true);
	}

	/**
	 * Writes one "key":"value" pair with no separator; the caller adds the commas and braces.
	 */
	private void appendJsonField(StringBuilder builder, String paramString1,
			String paramString2) {
		builder.append(String.format("\"%s\":\"%s\"", paramString1,
				paramString2));
	}

	/**
	 * Returns an empty string, not [], when nothing is checked. Every value, numbers included, is
	 * written as a JSON string; for example, honorCredit 20 becomes "honor_credit":"20". label
	 * goes out as start_duanwei and detail as target_duanwei, and a comma follows every object
	 * except the last.
	 */
	private String buildItemsJson(Vector<PublishProductItem> items) {
		int size = items.size();
		if (size == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append('[');
		for (int i = 0; i < size; ++i) {
			PublishProductItem item = items.get(i);
			builder.append('{');
			appendJsonField(builder, "pid", item.pid);
			builder.append(',');
			appendJsonField(builder, "pid_title", item.name);
			builder.append(',');
			appendJsonField(builder, "honor_credit", "" + item.honorCredit);
			builder.append(',');
			appendJsonField(builder, "start_duanwei", "" + item.label);
			builder.append(',');
			appendJsonField(builder, "target_duanwei", "" + item.detail);
			builder.append(',');
			appendJsonField(builder, "bf_type", "" + item.bfType);
			builder.append(',');
			appendJsonField(builder, "addition_info", "" + JsonUtil.unquote(item.additionInfo));
			builder.append('}');
			if (i != size - 1) {
				builder.append(',');
			}
		}
		builder.append(']');
		return builder.toString();
	}

	/**
	 * Returns true only when all items may be sent at once. An empty selection shows a toast. A
	 * missing authorised duanwei, or one not found in the game's list, counts as beyond. Otherwise
	 * an item is beyond when its label sits later in the list, for example authorised index 3 and
	 * label index 5. A label whose index is -1 is never beyond.
	 */
	private boolean checkLevelAllowed(Vector<PublishProductItem> items) {
		int size = items.size();
		if (size == 0) {
			ToastUtil.showToast(getActivity(), "没有选择任何类别!");
			return false;
		} else {
			DuanWeiList duanWeis = GameDataManager.getInstance().findGame("lol").getDuanWei();

			PlayerInfo mPlayerInfo = GameApp.getDeviceManager(null).getPlayerInfo();

			NamedCount authDuanWei = mPlayerInfo.getAuthDuanwei();
			boolean beyond = false;
			int authIndex = -1;
			if (authDuanWei == null) {
				beyond = true;
				authIndex = -1;
			} else {
				authIndex = duanWeis.indexOfName(authDuanWei.name);
				if (authIndex == -1) {
					beyond = true;
				} else {
					for (int i = 0; i < size; ++i) {
						PublishProductItem item = items.get(i);
						if (duanWeis.indexOfName(item.label) > authIndex) {
							beyond = true;
							break;
						}
					}
				}
			}
			// When any item is beyond, the items go to the confirm dialog's callback and false is
			// returned, so onPublishClick does not submit directly.
			if (beyond) {
				new ConfirmDialog(
						getActivity(),
						"您发布的项超出了您的最高段位, 超出的项将无法被他人搜索到, 是否继续?",
						new PublishHelpOtherLoginCallback(this, items)).show(rootView);
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Ignored until data is loaded. An expanded cap panel with empty text is rejected before any
	 * item is collected.
	 */
	final void onPublishClick() {
		if (!this.isDataLoaded()) {
			return;
		}
		
		if (this.maxQtySwitch.isExpanded() && maxQtyText.getText().length() == 0){
			ToastUtil.showToast(getActivity(), "每日最大接单数不能为空");
			return;
		}
		
		Vector<PublishProductItem> items = new Vector<PublishProductItem>();
		if (!adapter.collectChecked(items)) {
			return;
		}
		
		if (checkLevelAllowed(items)){
			submitPublish(items);
		}
	}

	/**
	 * The items JSON is wrapped once more by toJsonFromPairs under the key items, and the result
	 * is sent as jsondata.
	 */
	void submitPublish(Vector<PublishProductItem> items) {
		List params = new ArrayList();
		BasicNameValuePair param1 = new BasicNameValuePair("items", buildItemsJson(items));
		params.add(param1);
		
		String jsonData = JsonUtil.toJsonFromPairs(params);

		super.showLoading(true, true);

		String url = String.format(
                "%s/mall/index.php/freelol/add_my_publish_helpother_product",
				ApiClient.apiHttpsBase);

		HttpRequest req = new HttpRequest(url, true, 1);
		
		// productno is sent only when a publication already exists, which is the same condition
		// that labels the button 修改.
		if (this.dataManager.productNo.length() > 0)
		{
			req.addParam("productno", this.dataManager.productNo);
		}
		
		// When expanded, the parsed text is sent only if it is not negative; when collapsed, -1 is
		// sent, the value onResult treats as no cap.
		if (this.maxQtySwitch.isExpanded()){
			int maxQTyPerDay = NumberUtil.parseInt(this.maxQtyText.getText().toString());
			if (maxQTyPerDay >= 0){
				req.addParam("max_qty_per_day", "" + maxQTyPerDay);
			}
        }
        else{
        	req.addParam("max_qty_per_day", "-1");
        }

        if (this.autoPaodanSwitch.isExpanded()){
        	req.addParam("auto_to_paodan", "1");
        }
		
		req.addParam("server", "全部");
		req.addParam("region", "全部");
        req.addParam("jsondata", jsonData);
		req.addParam("jsonver", "" + AppUtils.MAX_PERCENT);
		req.setListener(new PublishHelpOtherPublishCallback(this));
		req.send();
	}
	
	/**
	 * Ignored until data is loaded; posts the data manager's current product number to the remove
	 * endpoint, with the reply going to its own listener.
	 */
	public void removePublish(){
		if (!this.isDataLoaded()) {
			return;
		}
		
		super.showLoading(true, true);

		String url = String.format(
                "%s/mall/index.php/freelol/remove_my_publish_helpother_product",
				ApiClient.apiHttpsBase);

		HttpRequest req = new HttpRequest(url, true, 1);
		req.addParam("productno", this.dataManager.getProductNo());
		req.setListener(new PublishHelpOtherSubmitCallback(this));
		req.send();
	}

	class GroupHeader {
		String groupName;
	}

	@Override
	public Object getArgument(String paramString) {
		// Only the key IGameDataSetter yields this fragment; every other key gives null.
		if (!paramString.equals("IGameDataSetter")) {
			return null;
		}
		return this;
	}

	@Override
	public void onEvent(Class<?> paramClass) {
		// Only raises the flag; the adapter redraws at the next onStateChanged.
		pendingRefresh = true;
	}
	
	/**
	 * Flattens the groups into list positions, with one header position per group followed by one
	 * position per product. checkedItems is keyed by these positions, so it holds only until the
	 * next rebuildPositions.
	 */
	class ItemAdapter extends BaseAdapter {
		final PublishHelpOtherFrag fragment = PublishHelpOtherFrag.this;
		private static final int TYPE_HEADER = 0;
		private static final int TYPE_ITEM = 1;
		private static final int TYPE_FOOTER = 2;

		private int itemCount = 0;
		private HashMap<Integer, Integer> groupIndexByPos = new HashMap<Integer, Integer>();
		private HashMap<Integer, Integer> groupStartByPos = new HashMap<Integer, Integer>();

		private HashMap<Integer, PublishProductItem> checkedItems = new HashMap<Integer, PublishProductItem>();

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		/**
		 * Example: group A with two products and group B with one give position 0 for header A, 1
		 * and 2 for its products, 3 for header B and 4 for its product. groupIndexByPos becomes
		 * {0:0, 3:1} and groupStartByPos {1:0, 2:0, 4:3}. Items flagged enabled start out checked.
		 */
		public void rebuildPositions() {
			this.itemCount = 0;
			groupIndexByPos.clear();
			groupStartByPos.clear();
			checkedItems.clear();

			int count = dataManager.getCount();
			for (int i = 0; i < count; ++i) {
				groupIndexByPos.put(itemCount, i); // header
				int startPos = itemCount++;

				ProductGroup group = dataManager.getGroup(i);
				int numChildren = group.getProductCount();
				for (int j = 0; j < numChildren; ++j) {
					groupStartByPos.put(itemCount, startPos);
					PublishProductItem item = group.getProduct(j);
					if (item.enabled) {
						checkedItems.put(itemCount, item);
					}
					itemCount += 1;
				}
			}
		}

		/**
		 * Walks the positions in order, so items come out in list order; headers have no entry and
		 * are skipped. It always returns true.
		 */
		public boolean collectChecked(Vector<PublishProductItem> items) {
			for (int i = 0, cnt = this.getCount(); i < cnt; ++i) {
				PublishProductItem item = this.checkedItems.get(i);
				if (item != null) {
					items.add(item);
				}
			}
			return true;
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		/**
		 * Returns null for headers. For a product row, groupStartByPos gives its header's position
		 * and groupIndexByPos that header's group, and the product index is the distance past the
		 * header minus one; for example, getItemAt(4) gives header 3, group 1, product 0. The
		 * position must be below getCount(), or unboxing a missing map value throws.
		 */
		public PublishProductItem getItemAt(int position) {
			if (getGroupIndex(position) != -1) {
				return null;
			}
			int startPosition = groupStartByPos.get(position);
			int groupIndex = groupIndexByPos.get(startPosition);
			return dataManager.getGroup(groupIndex).getProduct(
					position - startPosition - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two types, header and item, matching getItemViewType, so recycled views never mix
			// the two layouts.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getGroupIndex(position) != -1 ? TYPE_HEADER : TYPE_ITEM;
		}

		private int getGroupIndex(int position) {
			Integer pos = groupIndexByPos.get(position);
			return pos == null ? -1 : pos;
		}

		final boolean isChecked(int position) {
			return this.checkedItems.get(position) != null;
		}

		/**
		 * A null item is ignored. Checking an item first unchecks every checked item with the same
		 * non-empty group value, so one item per group stays checked; the list redraws only if
		 * something was dropped, which clears those boxes.
		 */
		final void setCheckedItem(PublishProductItem item, int position, CheckBox checkBox,
				boolean toValue) {
			if (item == null) {
				return;
			}
			checkBox.setChecked(toValue);
			if (!toValue) {
				this.checkedItems.remove(position);
			} else {
				int removed = this.removeByProductNo(item.group);
				this.checkedItems.put(position, item);
				if (removed > 0) {
					this.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Keeps the checked positions a single run. Unchecking strictly inside the run is refused
		 * with a toast and returns false; only the ends can be unchecked.
		 */
		boolean onItemCheckChanged(PublishProductItem item, int position, CheckBox checkBox,
				boolean toValue) {
			// 一定是连续的
			if (checkedItems.size() == 0) {
				checkBox.setChecked(toValue);
				this.checkedItems.put(position, item);
				return true;
			}
			// min starts at a large sentinel and max at 0; the map is non-empty here, so both end
			// up as real positions.
			int min = 999999;
			int max = 0;
			for (Map.Entry<Integer, PublishProductItem> e : checkedItems
					.entrySet()) {
				Integer ppos = e.getKey();
				if (ppos < min) {
					min = ppos;
				}
				if (ppos > max) {
					max = ppos;
				}
			}

			if (!toValue) {
				if (position > min && position < max) {
					ToastUtil.showToast(getActivity(), "要求连续选择，中间不能取消，请从两头取消!");
					return false;
				}

				checkBox.setChecked(false);
				this.checkedItems.remove(position);
			} else {
				// Checking outside the run fills the gap up to it; for example, with 5 and 6
				// checked, tapping 9 adds 7, 8 and 9. The checkbox itself is then set by the
				// redraw from isChecked.
				if (position < min) {
					checkRange(position, min - 1);
				} else if (position > max) {
					checkRange(max + 1, position);
				}
				this.notifyDataSetChanged();
			}
			return true;
		}

		/**
		 * Inclusive of both ends; header positions get null from getItemAt and are left unchecked.
		 */
		void checkRange(int startPosition, int endPosition) {
			int pos = startPosition;
			while (pos <= endPosition) {
				PublishProductItem item = getItemAt(pos);
				if (item != null) {
					this.checkedItems.put(pos, item);
				}
				pos++;
			}
		}

		/**
		 * Positions are collected first and removed afterwards, because removing from a HashMap
		 * while iterating its entrySet throws ConcurrentModificationException. Returns how many
		 * were removed, and 0 for an empty product number.
		 */
		private int removeByProductNo(String productNo) {
			if (productNo.length() == 0) {
				return 0;
			}

			Vector<Integer> poses = new Vector<Integer>();
			for (Map.Entry<Integer, PublishProductItem> e : checkedItems
					.entrySet()) {
				Integer pos = (Integer) e.getKey();
				PublishProductItem item = (PublishProductItem) e.getValue();

				if (item.group.equals(productNo)) {
					poses.add(pos);
				}
			}
			int count = poses.size();
			for (int i = 0; i < count; ++i) {
				int pos = poses.get(i);
				this.checkedItems.remove(pos);
			}
			return poses.size();
		}

		private void bindView(View convertView, int position) {
			if (getItemViewType(position) == TYPE_HEADER) {
				convertView.setOnClickListener(null);
				int itemPosition = getGroupIndex(position);
				ProductGroup group = dataManager.getGroup(itemPosition);
				TextView text = (TextView) convertView.findViewById(R.id.text);
				text.setText(group.name.length() > 0 ? ( "" + group.name) : "");
			} else {				
				PublishProductItem item = this.getItemAt(position);
				if (item == null) {
					return;
				}

				String itemName = item.name;
				TextView itemView = (TextView) convertView.findViewById(R.id.item_title);
				itemView.setText(itemName);
				if (!item.icon.isEmpty())
				{
					// Looks the icon up as a drawable by name; -1 means no such resource and
					// leaves the drawable unchanged.
					int resId = ResourceUtil.getResourceId(getActivity(), "drawable", item.icon);
					if (resId != -1)
					{
						itemView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
					}
				}

				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.dd_item_cb);
				convertView.findViewById(R.id.dd_item_cb_ll).setOnClickListener(new PublishHelpOtherCheckBoxListener(this, item, position, checkBox));

				// The checkbox is set from checkedItems on every bind, because a recycled view may
				// still show another row's state.
				boolean checked = this.isChecked(position);
				if (checked) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
				
				//显示完成时间
				convertView.findViewById(R.id.item_content_container).setVisibility(View.VISIBLE);
				{
					TextView itemContentView = (TextView) convertView.findViewById(R.id.item_content);
					itemContentView.setText("完成时间 : "
							+ Product.formatDuration(item.bfType, "" + item.finishTime, "" + item.bfFinishTime));
					
					TextView itemCreditInfoView = (TextView) convertView.findViewById(R.id.item_credit_info);
					bindCreditInfo(itemCreditInfoView, item, item.bfType);
				}
				
				//编辑商品
				convertView.findViewById(R.id.dd_item_edit_ll).setOnClickListener(new PublishHelpOtherRemoveListener(this, item));
				
				//附加信息
				{
					// The text is always set, and is empty when no tasks are pending, so a
					// recycled view drops an old count; unfinishCount 2 shows [2个任务进行中].
					String taskStr = "";
					
					if (item.unfinishCount > 0)
					{
						taskStr = "";
                        taskStr += String.format("[%d个任务进行中] ", item.unfinishCount);
					}
					
					TextView itemAdditionView = (TextView) convertView.findViewById(R.id.item_addition_info);
                    itemAdditionView.setText(taskStr);
				}
			}
		}

		/**
		 * [绑定收益信息，判断补分和非补分]
		 */
		private void bindCreditInfo(TextView itemCreditInfoView,
				PublishProductItem item, int isOpenRoom) {
			// isOpenRoom is written back into item.bfType; the caller passes that same value. -1
			// shows both amounts, 1 shows only bfHonorCredit as 补分, 0 shows only honorCredit as
			// 非补分, and any other value shows just the prefix. For example, -1 with 30 and 20 gives
			// 获取荣誉点 补分:30 非补分:20.
			item.bfType = isOpenRoom;
			String creditInfo = "";
			creditInfo += "获取荣誉点";
			
			if (isOpenRoom == -1 || isOpenRoom == 1)
			{
				if (!creditInfo.isEmpty())
				{
					creditInfo += " ";
				}

				creditInfo += "补分:" + item.bfHonorCredit;
			}
			
			if (isOpenRoom == -1 || isOpenRoom == 0)
			{
				if (!creditInfo.isEmpty())
				{
					creditInfo += " ";
				}
				creditInfo += "非补分:" + item.honorCredit;
			}

			itemCreditInfoView.setText(creditInfo);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// A view is inflated only when none is offered for reuse; ListView offers only views
			// of the same getItemViewType, so the layout always matches what bindView expects.
			if (view == null) {
				view = createItemView(position);
			}
			bindView(view, position);
			return view;
		}

		private View createItemView(int position) {
			FragmentActivity activity = getActivity();
			if (getItemViewType(position) == TYPE_HEADER) {
				return LayoutInflater.from(activity).inflate(
						R.layout.listview_title_item, null);
			} else {
				return LayoutInflater.from(activity).inflate(
						R.layout.lol_advancedlist_oneitem, null);
			}
		}
	}

	/**
	 * 编辑商品
	 */
	void openSubItemDetail(PublishProductItem item) {
		// Opens the detail fragment for one item and passes this fragment to it as its listener.
		FragmentRoot fragment = new MyHelpOtherSubItemDetailFrag();
		((MyHelpOtherSubItemDetailFrag) fragment).setItem(item);
		((MyHelpOtherSubItemDetailFrag) fragment).setListener(this);
		FragmentNavigator.goToFragment(this, fragment,
				0, false);

	}
}
