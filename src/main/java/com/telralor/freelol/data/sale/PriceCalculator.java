package com.telralor.freelol.data.sale;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.format.RuleManager;
import com.telralor.freelol.format.RuleSet;

/**
 * The buyer's money for a goods: the service fee, the price to pay and the compensation the
 * seller's deposit covers, each from the fee rules RuleManager holds (fee_rules). Prices and fees
 * are whole yuan; with no rules loaded yet, or no rule for a fee, it is 0.
 */
public class PriceCalculator {

    private static int fee(int group, GameCategory.SaleType saleType, boolean isDdSearch, int price) {
        RuleSet rules = RuleManager.getInstance().getRuleSet();
        RuleSet.RuleGroup rule = rules == null ? null : rules.getGroup(group);
        // With no rule set loaded, or no such group, the fee is 0 and never an error; the last
        // argument is always 0 here.
        return rule == null ? 0 : rule.computeFee(saleType, isDdSearch, price, 0);
    }

    /** buyer true: the buyer's service fee (service_buyer), else the seller's (service_seller). */
    public static int calcServiceFee(boolean buyer, GameCategory.SaleType saleType, int price) {
        // Service fees are always computed with isDdSearch false.
        return fee(buyer ? RuleSet.SERVICE_BUYER : RuleSet.SERVICE_SELLER, saleType, false, price);
    }

    /** The total plus the buyer's service fee. */
    public static float calcPayPrice(float total, GameCategory.SaleType saleType, boolean isDdSearch) {
        // The fee is worked on the total cut to whole yuan: for 99.9 the fee for 99 is added to
        // 99.9.
        return total + fee(RuleSet.SERVICE_BUYER, saleType, isDdSearch, (int) total);
    }

    /** The compensation for this price: deposit_complete for DD, deposit_nostock otherwise. */
    public static int calcInsurance(GameCategory.SaleType saleType, boolean isDdSearch, int price) {
        // DD uses deposit_complete, every other sale type deposit_nostock.
        int group = saleType == GameCategory.SaleType.SaleType_DD ? RuleSet.DEPOSIT_COMPLETE : RuleSet.DEPOSIT_NOSTOCK;
        return fee(group, saleType, isDdSearch, price);
    }

    /** The DD safety insurance for this price (safe_insurance). */
    public static int calcSafeInsurance(GameCategory.SaleType saleType, boolean isDdSearch, int price) {
        return fee(RuleSet.SAFE_INSURANCE, saleType, isDdSearch, price);
    }
}
