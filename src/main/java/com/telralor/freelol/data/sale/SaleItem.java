/*
 * Models one item offered for sale: a base class of shared listing fields, plus subclasses for
 * gold, weapon, timed equipment, custom equipment with slots, bid and key sales. Each subclass
 * constructor sets kind, and most also set saleType, which then steers behaviour.
 * getDepositDisplay and getLabel choose text by saleType, and getInfoByKey returns the item as a
 * TimedItem only for DD sales. castTo is a checked downcast that returns null on a mismatch, and
 * clone makes a shallow copy through Object.clone.
 */
package com.telralor.freelol.data.sale;

import static com.telralor.freelol.config.GameCategory.SaleType.SaleType_CDKey;
import static com.telralor.freelol.config.GameCategory.SaleType.SaleType_DD;
import static com.telralor.freelol.config.GameCategory.SaleType.SaleType_Normal;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.format.RuleSet;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.NumberUtil;

import java.util.ArrayList;

public class SaleItem implements Cloneable {

	/**
	 * Indexed by the LABEL_INDEX constants; getLabel chooses among them.
	 */
	public static final String[] LABELS = new String[] {"", "",
			""};
	public static final int LABEL_INDEX_DEFAULT = 0;
	public static final int LABEL_INDEX_SECOND = 1;
	public static final int LABEL_INDEX_ALT = 2;

	public enum SaleKind {
		None, Golden, WP_Normal, Equipment_Time, CustomEquip_Time, Bid, CDKey,
	}

	/**
	 * Its constructor runs after WeaponItem's, so kind and saleType end as Equipment_Time and DD,
	 * overriding the weapon defaults.
	 */
	public static class EquipmentItem extends WeaponItem implements TimedItem {

		public EquipmentItem() {
			this.kind = SaleKind.Equipment_Time;
			this.tradeType = 0;
			this.saleType = SaleType_DD;
		}

		/**
		 * Also the source for getPriceText, which parses it as an integer.
		 */
		public String leftTimeText = "";

		public String unitLabel = "";
		public String quantity = "";

		@Override
		public String getLeftText() {
			return this.leftTimeText;
		}
		
		/**
		 * null is replaced, so unitLabel is never null after this call.
		 */
		public void setUnitLabel(String unit) {
			if (unit == null || unit.equals("")) {
				unit = "";
			}
			this.unitLabel = unit;
		}
		
		/**
		 * A null or empty quantity is treated as one unit.
		 */
		public void setQuantity(String qty) {
			if (qty == null || qty.equals("")) {
				qty = "1";
			}
			this.quantity = qty;
		}
		
		@Override
		public String getPriceText() {
			// Formats the remaining time from leftTimeText with the unit label and quantity;
			// getSubtitle shows the same text.
			return AppUtils.formatDurationUnit(NumberUtil.parseInt(this.getLeftText()), this.unitLabel, this.quantity);
		}
		
		@Override
		public String getSubtitle() {
			return "" + this.getPriceText();
		}
		
		// extra value.
		public String equipLevel = "";
		public String equipType = "";
		public String equipOwner = "";

		public boolean bindable = false;

		public String durability = "";
		public String socketInfo = "";
		
		@Override
		public String getUnitPriceText() {
			String text = super.getUnitPriceText();
			if (this.unitName.length() > 0) {
				text += "/" + this.unitName;
			}
			return text;
		}
	}

	/**
	 * Runs after EquipmentItem's constructor, so kind ends as CustomEquip_Time while saleType
	 * stays DD.
	 */
	public static class CustomEquipItem extends EquipmentItem implements TimedItem {
		public int slotCount = 0;
		
		public CustomEquipItem() {
			this.kind = SaleKind.CustomEquip_Time;
			this.tradeType = 0;
			this.saleType = SaleType_DD;
		}
		
		public int getSlotCount() {
			return this.slotCount;
		}
		
		@Override
		public String getSubtitle() {
			return "" + this.getPriceText();
		}
		
		/**
		 * One priced option of a custom item; price and quantity are numeric strings parsed on
		 * demand.
		 */
		public static class CustomEquipSlot {
			public String slotId = "";
			public String slotTitle = "";
			public String price = "";
			public String attribute = "";
			public String quality = "";
			public boolean bound = false;
			public String enchant = "";
			public String gem = "";
			public boolean enabled = false;
			public String server = "";
			public String region = "";
			public String unitQtyText = "";
			public boolean multiQty = false;
			
			public String unitLabel = "";
			public String quantity = "";
			
			/**
			 * Uses integer division: price 100 with quantity 3 gives 33. A quantity that parses to
			 * 0 or less returns the whole price.
			 */
			public int getUnitPrice() {
				int total = NumberUtil.parseInt(this.price);
				int qty = NumberUtil.parseInt(this.quantity);
				if (qty > 0) {
					return total / qty;
				}
				return total;
			}
			
			public String getPriceLabel() {
				return AppUtils.formatDurationUnit(NumberUtil.parseInt(price), unitLabel, quantity);
			}
			
			public void setUnitLabel(String unit) {
				if (unit == null || unit.equals("")) {
					unit = "";
				}
				this.unitLabel = unit;
			}
			
			public void setQuantity(String qty) {
				if (qty == null || qty.equals("")) {
					qty = "1";
				}
				this.quantity = qty;
			}
		}
		
		/**
		 * clone does not copy this list: a cloned item shares it with the original.
		 */
		private ArrayList<CustomEquipSlot> slots = new ArrayList<CustomEquipSlot>();
		
		public void addSlot(CustomEquipSlot slot) {
			this.slots.add(slot);
		}

		public void clearSlots() {
			this.slots.clear();
		}

		public int getSlotSize() {
			return this.slots.size();
		}

		public CustomEquipSlot getSlot(int index) {
			return this.slots.get(index);
		}
	}

	/**
	 * Sets WP_Normal and Normal sale type; subclasses override both in their own constructors.
	 */
	public static class WeaponItem extends SaleItem {
		public String category = "";
		public String quality = "";
		
		public WeaponItem() {
			this.kind = SaleKind.WP_Normal;
			this.saleType = SaleType_Normal;
		}

		public String subtitle = "";
		public String level2 = "";
		public String socket = "";
		public String grade = "";
		public String element = "";

		/**
		 * Returns formatted text only when subtitle is set; otherwise an empty string.
		 */
		public String getSubtitle() {
			if (this.subtitle.length() > 0) {
				return String.format("", subtitle);
			}
			return "";
		}

		/**
		 * Needs both unitQty and unitName and a non-zero parseCents value; for example, unitQty 0
		 * gives an empty string.
		 */
		public String getTotalText() {
			if (this.unitQty.length() > 0 && this.unitName.length() > 0) {
				if (NumberUtil.parseCents(this.unitQty) != 0) {
					return String.format(NumberUtil.trimTrailingZeros(this.unitQty) + this.unitName);
				}
			}
			return "";
		}
		
	}

	/**
	 * getInfoByKey returns the item itself for TIME_INFO_KEY, but only for DD sales.
	 */
	public static interface TimedItem {
		static final String TIME_INFO_KEY = "TimeInfo";
		String getPriceText();
		String getLeftText(); 
	}
	
	/**
	 * Sets only kind, so saleType stays at the base default, SaleType_Normal.
	 */
	public static class BidItem extends SaleItem implements TimedItem {
		public BidItem() {
			this.kind = SaleKind.Bid;
		}
		
		public String extraText = "";
		public String bidStep = "";
		
		// 竞价
		public String bidderName = "";
		public String bidderUuid = "";
		public String bidStartTime = "";
		public String bidEndTime = "";
		public String bidStatus = "";
		public String bidNote = "";
		public String bidCount = "";
		public String leftTimeText = "";
		
		/**
		 * Created lazily by addBid; getBidCount and getBid treat null as no bids.
		 */
		public ArrayList<ParamMap> bids;
		
		@Override
		public String getSubtitle() {
			return "";
		}
		
		public void addBid(ParamMap bid) {
			if (this.bids == null) {
				this.bids = new ArrayList<ParamMap>();
			}
			this.bids.add(bid);
		}
		
		public int getBidCount() {
			return this.bids == null ? 0 : this.bids.size();
		}
		
		/**
		 * Returns null when no bid was added; an out-of-range index on an existing list throws.
		 */
		public ParamMap getBid(int index) {
			return this.bids == null ? null : this.bids.get(index);
		}

		@Override
		public String getLeftText() {
			return this.leftTimeText;
		}
		
		@Override
		public String getPriceText() {			
			// A leftTimeText that parses to 0 or less leaves the day text empty.
			int iTime = NumberUtil.parseInt(this.getLeftText()) ;
			String strTime = "";
			if (iTime > 0) {
				strTime = AppUtils.formatDays(iTime);
			}
			return String.format("", strTime);
		}
	}
	
	public static class CdKeyItem extends SaleItem {
		public String extraText = "";
		
		public CdKeyItem() {
			this.kind = SaleKind.CDKey;
			this.saleType = SaleType_CDKey;
		}
		
		@Override
		public String getSubtitle() {
			return "";
		}
	}
	
	public static class GoldenItem extends SaleItem {
		public GoldenItem() {
			this.kind = SaleKind.Golden;
		}

		public String goldenAmount = "";
		public String priceUnit = "";
		
		public String totalText = "";

		/**
		 * Fills totalText on first use from the game category's display unit while it still holds
		 * its initial value. If no category is found, it stays unset and the lookup is tried again
		 * on the next call. The amount is shown only when goldenAmount parses to non-zero cents.
		 */
		public String getGoldenTotal() {
			if (this.totalText == "") {
				GameCategory gcls = GameDataManager.getInstance().getCategory(this.gameCode, this.regionCode);
				if (gcls != null) {
					this.totalText = gcls.getDisplayUnit();
				}
			}

			if (NumberUtil.parseCents(this.goldenAmount) == 0) {
				return String.format("", this.totalText);
			} else {
				return String.format("", NumberUtil.trimTrailingZeros(this.goldenAmount),
					this.totalText);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends SaleItem> T castTo(SaleItem item, Class<T> cls) {
		boolean match = false;
		if (cls == GoldenItem.class) {
			match = item instanceof GoldenItem;
		} else if (cls == WeaponItem.class) {
			match = item instanceof WeaponItem;
		} else if (cls == EquipmentItem.class) {
			match = item instanceof EquipmentItem;
		} else if (cls == CustomEquipItem.class) {
			match = item instanceof CustomEquipItem;
		} else if (cls == BidItem.class) {
			match = item instanceof BidItem;
		} else if (cls == CdKeyItem.class) {
			match = item instanceof CdKeyItem;
		}
		
		return match ? (T) item : null;
	}

	public SaleKind kind = SaleKind.None;

	// 交易方式
	public int tradeType = 0;
	/**
	 * Default for the base class and BidItem; the other subclass constructors overwrite it.
	 */
	public SaleType saleType = SaleType_Normal;

	// Common fields.
	public String sourceId = "";
	public String smallRankFlag = "0"; // 小区标记
	public String title = "";

	public String gameCode = "";
	public String regionCode = "";
	public String stock = "";
	public String unitPrice = "";
	public String unitQty = "";
	public String minQty = "";
	public String unitName = "";

	public String sellerName = "";
	public String sellerUuid = "";
	public int mallRecommend = 0;
	
	public int level = 0;

	public String notice = "";
	public String description = "";
	public String hintText = "";
	public String tipText = "";
	public String bannerText = "";
	public String credit = ""; // 信誉
	public String rank = ""; // 交易等级

	public String sellerCamp = ""; // 卖家阵营.
	public String sellerServer = ""; // 卖家游戏服.
	public String sellerRegion = ""; // 卖家大区.

	public String depositAmount = "";
	public String depositSafeAmount = "";
	public String noticeText = "";
	public String orderSuccessText = "";
	public String orderCancelText = "";

	public String createDate = "";
	public String saleStartTime = ""; // 出售开始时间
	public String saleEndTime = ""; // 出售结束时间

	public boolean limited = false;
	public String limitQty = "";
	public int discountType = 0;
	public String discountOriginalPrice = "";

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	
	/**
	 * Returns this as a TimedItem only for DD sales asked for TIME_INFO_KEY; every other key or
	 * sale type, and a null key, gives null.
	 */
	public Object getInfoByKey(String key) {
		if (key == null) {
			return null;
		}
		
		if (this.saleType == SaleType_DD) {
			if (key.equals(TimedItem.TIME_INFO_KEY)) {
				return (TimedItem) this;
			}
		}

		return null;
	}

	/**
	 * Normal and CDKey sales show the amount when it parses to positive cents, otherwise the
	 * no-stock promise label. DD sales use the complete-deposit labels. Any other sale type gets
	 * an empty string.
	 */
	public String getDepositDisplay() {
		if (this.saleType == SaleType_Normal || this.saleType == SaleType_CDKey) {
			if (NumberUtil.parseCents(this.depositAmount) > 0) {
				return String.format("", this.depositAmount);
			} else {
				return RuleSet.getPromiseLabel(RuleSet.DEPOSIT_NOSTOCK);
			}
		} else if (this.saleType == SaleType_DD){
			if (NumberUtil.parseCents(this.depositAmount) > 0) {
				return String.format("", RuleSet
					.getCompensationLabel(RuleSet.DEPOSIT_COMPLETE),
					this.depositAmount);
			} else {
				return RuleSet.getPromiseLabel(RuleSet.DEPOSIT_COMPLETE);
			}
		}
		return "";
	}

	public String getTitleDisplay() {
		return String.format("", this.title);
	}
	
	public String getUnitPriceText() {
		// Debug builds show the raw unitPrice inside extra text; release builds trim trailing
		// zeros.
		if (GameApp.isDebugMode()) {
			return "" + this.unitPrice + "" ;
		} else {
			return NumberUtil.trimTrailingZeros(this.unitPrice);
		}
	}
	
	public String getSubtitle() {
		return "";
	}
	
	/**
	 * labelIndex must be 0 to 2. For a non-DD sale asking for the default label, a game whose
	 * tradeTypeIngame is 2 gets LABELS[2] instead. For example, Normal sale, index 0, that game
	 * gives the ALT label; a DD sale always gets LABELS[labelIndex].
	 */
	public static String getLabel(GameCategory.SaleType saleType, int labelIndex, String game) {
		String label = LABELS[labelIndex];
		if (saleType != SaleType_DD) {
			if (labelIndex == LABEL_INDEX_DEFAULT) {
				GameSettings gs = GameDataManager.getInstance().findGame(game);
				if (gs != null && gs.tradeTypeIngame.equals("2")) {
					label = LABELS[LABEL_INDEX_ALT];
				}
			}
		}
		
		return label;
	}
}
