/*
 * Turns a JSON array of tier objects into a fee schedule and prices a score against it. parse
 * builds one FeeTier per element, reading range, clamps, offset, optional ratio, rounding and
 * valve, with wide defaults for missing keys. addTier widens the schedule's overall bounds as each
 * tier arrives. quote prices the score with the first tier, in array order, whose inclusive range
 * contains it, and covers only tests that membership.
 */
package com.telralor.freelol.format;

import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手续费计算规则：<br>
 * 没有ratio:uniform fees<br>
 * 有ratio:<br>
 * 1. 扣除offset<br>
 * 2. round up或者round down<br>
 * 3. ratio计算金额<br>
 * 4. 加上valve（阀值）
 */
public class FeeSchedule {
	/**
	 * These hold the full int range until the first tier is added. After that they track the
	 * lowest low and the highest high across all tiers.
	 */
	private int minValue = Integer.MIN_VALUE, maxValue = Integer.MAX_VALUE;

	/**
	 * Tiers stay in JSON order, so where ranges overlap the earlier tier wins in both quote and
	 * covers.
	 */
	ArrayList<FeeTier> tiers = new ArrayList<FeeSchedule.FeeTier>();

	/**
	 * A JSONException on any element discards the tiers read so far and yields null.
	 */
	public static FeeSchedule parse(JSONArray arr) {
		FeeSchedule schedule = null;
		try {
			schedule = new FeeSchedule();

			int length = arr.length();
			for (int i = 0; i < length; ++i) {
				JSONObject value = (JSONObject) arr.get(i);

				FeeTier schTier = new FeeTier();
				// A missing low, high, min or max takes the int extreme, which leaves that side
				// unbounded.
				schTier.low = JsonUtil.getInt(value, "low", Integer.MIN_VALUE);
				schTier.high = JsonUtil.getInt(value, "high", Integer.MAX_VALUE);
				schTier.min = JsonUtil.getInt(value, "min", Integer.MIN_VALUE);
				schTier.max = JsonUtil.getInt(value, "max", Integer.MAX_VALUE);
				schTier.offset = JsonUtil.getInt(value, "offset", 0);

				// A ratio is used only when the key holds a non-empty string. Without it, price
				// uses just the valve and the clamps.
				String strRatio = JsonUtil.getString(value, "ratio", "");
				if (!strRatio.equals("")) {
					schTier.hasRatio = true;
					schTier.ratio = NumberUtil.parseFloat(strRatio);
				}
				String strRoundUp = JsonUtil.getString(value, "round_up", "");
				schTier.roundStep = NumberUtil.parseInt(strRoundUp);
				// When both keys are present, round_up takes precedence over round_down.
				if (!strRoundUp.equals("")) {
					schTier.roundMode = MODE_ROUND_UP;
					schTier.roundStep = NumberUtil.parseInt(strRoundUp);
				} else {
					String strRoundDown = JsonUtil.getString(value, "round_down", "");
					if (!strRoundDown.equals("")) {
						schTier.roundMode = MODE_ROUND_DOWN;
						schTier.roundStep = NumberUtil.parseInt(strRoundDown);
					}
				}

				schTier.valve = JsonUtil.getInt(value, "valve", 0);

				schedule.addTier(schTier);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			schedule = null;
		}

		return schedule;
	}

	private void addTier(FeeTier tier) {
		updateBounds(tier);
		tiers.add(tier);
	}

	private void updateBounds(final FeeTier tier) {
		// The first tier replaces the defaults instead of being compared with them; otherwise
		// minValue would stay at Integer.MIN_VALUE.
		if (tiers.size() == 0) {
			minValue = tier.low;
			maxValue = tier.high;
		} else {
			if (minValue > tier.low) {
				minValue = tier.low;
			}
			if (maxValue < tier.high) {
				maxValue = tier.high;
			}
		}
	}

	/**
	 * When no tier contains the score, applies stays false and amount stays 0.
	 */
	public FeeQuote quote(int score) {
		FeeQuote result = new FeeQuote();

		for (int i = 0, size = tiers.size(); i < size; ++i) {
			FeeTier tier = tiers.get(i);
			if (tier.contains(score)) {
				result.applies = true;
				result.amount = tier.price(score);
				break;
			}
		}

		return result;
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public boolean covers(int score) {
		for (int i = 0, size = tiers.size(); i < size; ++i) {
			if (tiers.get(i).contains(score)) {
				return true;
			}
		}
		return false;
	}

	static class FeeTier {
		public int low, high;

		public int min, max;

		public boolean hasRatio = false;
		public float ratio;
		public int offset;

		public int roundMode = MODE_NONE;
		public int roundStep = 0;

		public int valve = 0;

		/**
		 * Both ends are inclusive, so a tier with low 10 and high 20 contains both 10 and 20.
		 */
		public boolean contains(int value) {
			return value >= low && value <= high;
		}

		/**
		 * 向上取整
		 */
		private int roundUp(final int num, final int roundStep) {
			int result = num;
			if (roundStep > 1) {
				// Example: with num 101 and step 10, 100/10+1 = 11, which gives 110; with num 100,
				// 99/10+1 = 10, which gives 100. With num 0, -1/10 truncates to 0, so the result
				// is 10.
				result = (num - 1) / roundStep + 1;
				result *= roundStep;
			}
			return result;
		}

		/**
		 * 向下取整
		 */
		private int roundDown(final int num, final int roundStep) {
			int result = num;
			if (roundStep > 1) {
				// Truncates toward zero, so 27 becomes 20 and -27 becomes -20 with step 10.
				result = num / roundStep * roundStep;
			}
			return result;
		}

		/**
		 * Example: offset 100, round_down 50, ratio 0.1, valve 5 and score 275 give 175, then 150,
		 * then 15.0 and finally 20.0. A max of 18 would then clamp the result to 18.
		 */
		private float price(final int score) {
			int score2 = score - this.offset;
			float priceAmount = 0;
			if (this.hasRatio) {
				if (roundMode == MODE_ROUND_UP) {
					score2 = roundUp(score2, roundStep);
				} else if (roundMode == MODE_ROUND_DOWN) {
					score2 = roundDown(score2, roundStep);
				}
				priceAmount = score2 * ratio;
			}

			priceAmount += valve;
			// The comparisons truncate to int, so 17.9 is not clamped by a max of 18. The min
			// check runs last and wins when min exceeds max.
			if (this.max != Integer.MAX_VALUE) {
				if ((int) priceAmount >= this.max) {
					priceAmount = this.max;
				}
			}
			if (this.min != Integer.MIN_VALUE) {
				if ((int) priceAmount < this.min) {
					priceAmount = this.min;
				}
			}
			return priceAmount;
		}
	}

	private static final int MODE_NONE = 0, MODE_ROUND_UP = 1, MODE_ROUND_DOWN = 2;

	/**
	 * Inner class, so quote creates each instance bound to its schedule.
	 */
	public class FeeQuote {
		public boolean applies = false;


		public float amount = 0f;
	}
}
