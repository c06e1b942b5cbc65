/*
 * Holds one fee schedule per rank, read from the "common" array under each rank key of a "rank"
 * object. It answers rank and level questions by amount. The ranks form two bands, star to crown
 * and copper to gold, and each band is searched on its own. A rank whose key is absent keeps a
 * null schedule and is skipped.
 */
package com.telralor.freelol.format;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankRules {
	public final static int RANK_STAR = 0, RANK_DIAMOND = 1, RANK_CROWN = 2, RANK_COPPER = 3, RANK_SILVER = 4,
			RANK_GOLD = 5;
	private final static int RANK_COUNT = 6;
	/**
	 * The keys are indexed by the RANK_ constants, so their order must match them.
	 */
	private final static String[] RANK_KEYS = { "star", "diamond", "crown", "copper", "silver", "gold" };

	private FeeSchedule[] schedules = new FeeSchedule[RANK_COUNT];

	public RankRules() {
	}

	/**
	 * A JSONException stops the loop, leaving earlier ranks parsed and later ones unchanged. The
	 * method returns true either way.
	 */
	public boolean parseRanks(final JSONObject jsonObj) {
		try {
			JSONObject jsonRank = (JSONObject) jsonObj.get("rank");
			for (int i = 0; i < RANK_COUNT; ++i) {
				Object objSched = jsonRank.opt(RANK_KEYS[i]);
				if (objSched != null) {
					JSONArray jsonSched = (JSONArray) ((JSONObject) objSched).get("common");
					schedules[i] = FeeSchedule.parse(jsonSched);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns the first of star, diamond and crown whose schedule covers the assets, and star when
	 * none does.
	 */
	public int findLowerRank(final int assets) {
		int result = RANK_STAR;
		for (int i = RANK_STAR; i <= RANK_CROWN; ++i) {
			if (schedules[i] != null && schedules[i].covers(assets)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Same search over copper, silver and gold, with copper as the fallback.
	 */
	public int findUpperRank(final int assets) {
		int result = RANK_COPPER;
		for (int i = RANK_COPPER; i <= RANK_GOLD; ++i) {
			if (schedules[i] != null && schedules[i].covers(assets)) {
				result = i;
				break;
			}
		}
		return result;
	}

	// level within the rank: 0 when no tier applies, otherwise 1..5 (values above 5 give 5)
	public int getRankLevel(final int rank, final int assets) {
		int result = 5;
		if (schedules[rank] == null) {
			result = 0;
		} else {
			FeeSchedule.FeeQuote quote = schedules[rank].quote(assets);
			if (!quote.applies) {
				result = 0;
			} else {
				// The amount is truncated, so 2.7 gives level 2 and 0.4 gives 0, which is then
				// raised to 1.
				int rankValue = (int) quote.amount;
				if (rankValue == 0) {
					rankValue = 1;
				}
				if (rankValue <= 5) {
					result = rankValue;
				}
			}
		}
		return result;
	}
}
