/*
 * Maps sale-type codes to rule groups parsed from a "rules" JSON object. Each group holds up to
 * three fee schedules keyed by scope: common, wp and dd. parseRules looks up a fixed list of keys
 * and stores a group for each one present. computeFee then picks the scope schedule that matches
 * the sale type, falls back to the common one, and prices a score through it. It keeps the
 * standard fee when nothing applies.
 */
package com.telralor.freelol.format;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleSet {
	/**
	 * Code 3 is not assigned, so MALL is 4. The label lookups below rely on the codes under MALL
	 * being 0 to 2.
	 */
	public static int DEPOSIT_NOSTOCK = 0;
	public static int DEPOSIT_COMPLETE = 1;
	public static int SAFE_INSURANCE = 2;
	public static int MALL = 4;
	public static int DELEGATE = 5;
	public static int SERVICE_BUYER = 6;
	public static int SERVICE_SELLER = 7;
	public static int PUBLISH_LIMIT = 100;
	public static int SCOPE_COMMON = 0, SCOPE_WP = 1, SCOPE_DD = 2;

	private static String[] COMPENSATION_LABELS = { "无货赔偿金", "延误赔偿金", "账号安全保证金" },
			PROMISE_LABELS = { "无货不承诺赔付", "延误不承诺赔付", "不保证账号安全" };

	/**
	 * Codes 0 to 2 select a label by position; MALL and above give an empty string.
	 */
	public static String getCompensationLabel(final int saleType) {
		return saleType < MALL ? COMPENSATION_LABELS[saleType] : "";
	}

	public static String getPromiseLabel(final int saleType) {
		return saleType < MALL ? PROMISE_LABELS[saleType] : "";
	}

	private HashMap<Integer, RuleGroup> rules = new HashMap<Integer, RuleGroup>();

	public RuleSet() {
	}

	public void clear() {
		rules.clear();
	}

	public RuleGroup getGroup(final int idx) {
		return rules.get(idx);
	}

	/**
	 * Groups are added to the existing map without clearing it, so replacing the contents needs
	 * clear first. The result is true when the map holds any group afterwards, including groups
	 * from earlier calls. A missing "rules" key returns false.
	 */
	public boolean parseRules(final JSONObject jsonObj) {
		boolean result = false;
		try {
			JSONObject jsonRules = (JSONObject) jsonObj.get("rules");
			// Keys and sale types pair up by position, so both arrays must keep the same order.
			String[] ruleKeys = { "deposit_nostock", "deposit_complete", "safe_insurance", "mall", "delegate",
					"service_buyer", "service_seller", "publish_limit" };
			int[] ruleSaleTypes = { DEPOSIT_NOSTOCK, DEPOSIT_COMPLETE, SAFE_INSURANCE, MALL, DELEGATE, SERVICE_BUYER,
					SERVICE_SELLER, PUBLISH_LIMIT };
			for (int i = 0; i < ruleKeys.length; ++i) {
				Object objRule = jsonRules.opt(ruleKeys[i]);
				if (objRule != null) {
					RuleGroup ruleGroup = parseGroup((JSONObject) objRule, ruleSaleTypes[i]);
					if (ruleGroup != null) {
						rules.put(ruleSaleTypes[i], ruleGroup);
					}
				}
			}

			result = rules.size() > 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private RuleGroup parseGroup(final JSONObject jsonRule, final int saleType) {
		RuleGroup group = new RuleGroup();

		group.name = JsonUtil.getString(jsonRule, "name", "");

		// Only the number 1 sets these flags; a missing key or any other value means false.
		group.ddSearchSupported = JsonUtil.getInt(jsonRule, "support_ddsearch", 0) == 1;
		group.ddSearchFeeFixed = JsonUtil.getInt(jsonRule, "ddsearch_fee_fix", 0) == 1;
		String[] schedKeys = { "common", "wp", "dd" };
		int[] schedValues = { SCOPE_COMMON, SCOPE_WP, SCOPE_DD };
		for (int i = 0; i < schedKeys.length; ++i) {
			Object objSched = jsonRule.opt(schedKeys[i]);
			if (objSched != null) {
				// A schedule that fails to parse is left out, so that scope falls back to common
				// in computeFee.
				FeeSchedule schedule = FeeSchedule.parse((JSONArray) objSched);
				if (schedule != null) {
					group.putSchedule(schedValues[i], schedule);
				}
			}
		}

		return group;
	}

	public class RuleGroup {
		public boolean ddSearchSupported;
		public boolean ddSearchFeeFixed;

		public String name;
		private HashMap<Integer, FeeSchedule> schedules;

		private void putSchedule(final int idx, final FeeSchedule schedule) {
			if (schedules == null) {
				schedules = new HashMap<Integer, FeeSchedule>();
			}
			schedules.put(idx, schedule);

		}

		/**
		 * For SaleType_DD with isDdSearch set, an unsupported dd search returns stdFee without
		 * consulting any schedule. Normal sales use the wp schedule and DD sales use the dd
		 * schedule, each falling back to common. Any other sale type goes straight to common.
		 */
		public int computeFee(final GameCategory.SaleType saleType, final boolean isDdSearch, final int score,
				final int stdFee) {
			int result = stdFee;

			// without schedules the standard fee is kept
			if (schedules != null) {
				int this_score = score;

				if (saleType == GameCategory.SaleType.SaleType_DD && isDdSearch == true) {
					if (ddSearchSupported == true) {

						if (ddSearchFeeFixed == true) // ddsearch with fixed price
						{
							if (score == 0) { // a zero score is charged as 1
								this_score = 1;
							}
						}
					} else// ddserach not supported yet
					{
						return result; // keep the standard fee
					}
				}

				FeeSchedule schedule = null;

				if (saleType == GameCategory.SaleType.SaleType_Normal) {
					schedule = schedules.get(SCOPE_WP);
				} else if (saleType == GameCategory.SaleType.SaleType_DD) {
					schedule = schedules.get(SCOPE_DD);
				}

				if (schedule == null) {
					schedule = schedules.get(SCOPE_COMMON);
				}

				if (schedule != null) {
					result = applyTier(schedule, this_score, stdFee);
				}
			}
			return result;
		}

		private int applyTier(final FeeSchedule schedule, final int score, final int stdFee) {
			int result = stdFee;
			FeeSchedule.FeeQuote quote = schedule.quote(score);
			if (quote.applies) {
				// The amount is rounded up to whole units, so 12.1 becomes 13. A score outside
				// every tier keeps stdFee.
				result = (int)Math.ceil(quote.amount);
			}
			return result;
		}
	}

}
