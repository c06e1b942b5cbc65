/*
 * Turns a score into rank display data. The rank rules find a rank type for the score and a level
 * within that type, and the result goes into a RankInfo whose index picks one of three level
 * slots. Credit ranks use types 0 to 2 and crown ranks use types 3 to 5, each mapped to slots 0 to
 * 2. getRankIcon then maps a credit RankInfo's slot to a star, diamond or crown drawable.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.R;
import com.telralor.freelol.format.RankRules;
import com.telralor.freelol.format.RuleManager;

public class RankIconHelper {
    /**
     * createCreditRank builds RankInfo type 0 and createCrownRank builds type 1, matching these
     * values.
     */
    public static final int KIND_CREDIT = 0;
    public static final int KIND_CROWN = 1;
    /**
     * Slot indexes into RankInfo.levels.
     */
    public static final int SLOT_FIRST = 0;
    public static final int SLOT_SECOND = 1;
    public static final int SLOT_THIRD = 2;

    public RankIconHelper() {
    }

    /**
     * Picks the credit or crown builder from the flag; both read the shared rank rules.
     */
    public static RankInfo createRank(int score, boolean isCredit) {
        RankIconHelper.RankInfo info;
        if (isCredit) {
            info = createCreditRank(score);
        } else {
            info = createCrownRank(score);
        }

        return info;
    }

    public static RankIconHelper.RankInfo createCreditRank(int score) {
        RankRules rules = RuleManager.getInstance().getRankRules();
        RankIconHelper.RankInfo info = new RankIconHelper.RankInfo(0);
        info.value = score;
        int rankType = rules.findLowerRank(score);
        int rankLevel = rules.getRankLevel(rankType, score);
        // A type outside 0 to 2 keeps index 0 and all levels at 0, so a score whose type is 4
        // yields level 0.
        if (rankType == 0) {
            info.levels[0] = rankLevel;
            info.index = 0;
        } else if (rankType == 1) {
            info.levels[1] = rankLevel;
            info.index = 1;
        } else if (rankType == 2) {
            info.levels[2] = rankLevel;
            info.index = 2;
        }

        return info;
    }

    public static RankIconHelper.RankInfo createCrownRank(int score) {
        RankRules rules = RuleManager.getInstance().getRankRules();
        RankIconHelper.RankInfo crowns = new RankIconHelper.RankInfo(1);
        crowns.value = score;
        int rankType = rules.findLowerRank(score);
        int rankLevel = rules.getRankLevel(rankType, score);
        // Types 3, 4 and 5 shift down to slots 0, 1 and 2; any other type leaves slot 0 at level
        // 0.
        if (rankType == 3) {
            crowns.levels[0] = rankLevel;
            crowns.index = 0;
        } else if (rankType == 4) {
            crowns.levels[1] = rankLevel;
            crowns.index = 1;
        } else if (rankType == 5) {
            crowns.levels[2] = rankLevel;
            crowns.index = 2;
        }

        return crowns;
    }

    /**
     * Reads the level in the chosen slot, which is 0 for an unmatched type.
     */
    public static int getRankLevel(RankIconHelper.RankInfo rankInfo) {
        return rankInfo.levels[rankInfo.index];
    }

    public static int getRankIcon(RankIconHelper.RankInfo rankInfo) {
        int iconResId = R.drawable.credit_star;
        // only the first kind switches to diamond or crown icons
        if (rankInfo.type == 0) {
            // Slot 0 and any unknown index keep the star.
            switch (rankInfo.index) {
                case 0:
                default:
                    break;
                case 1:
                    iconResId = R.drawable.diamond;
                    break;
                case 2:
                    iconResId = R.drawable.imperialcrown;
            }
        }

        return iconResId;
    }

    /**
     * Holds a kind, the raw score, three level slots and the index of the slot in use. All levels
     * start at zero, and the constructor overwrites the default type of 1.
     */
    public static class RankInfo {
        public int type = 1;
        public int value = 0;
        public int[] levels = new int[3];
        public int index = 0;

        public RankInfo(int dataType) {
            this.type = dataType;
            this.levels[0] = 0;
            this.levels[1] = 0;
            this.levels[2] = 0;
        }
    }
}
