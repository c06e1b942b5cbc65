/*
 * Feeds fee-rule JSON into the RuleManager singleton through its private parseFeeRules, then
 * checks PriceCalculator's service fee, pay price and compensation against those rules. The rules
 * give buyers a 5% common tier and a 10% dd tier over 0 to 100000, plus a no-stock deposit at
 * ratio 1 capped at 100. After each test, both of the manager's rule sets are nulled by reflection
 * so that rules from one test cannot leak into the next.
 */
package com.telralor.freelol.ui.main;

import static org.junit.Assert.assertEquals;

import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.data.sale.PriceCalculator;
import com.telralor.freelol.format.RuleManager;
import com.telralor.freelol.format.RuleSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The goods detail's money: fees and compensation from the fee rules by sale type and price tier. */
@RunWith(RobolectricTestRunner.class)
public class PriceRulesTest {

    @After
    public void forgetRules() throws Exception {
        // Clears both the rule set parsed from replies and the basic fallback set.
        for (String name : new String[]{"ruleSet", "basicRuleSet"}) {
            Field f = RuleManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(RuleManager.getInstance(), null);
        }
    }

    static String rules() throws Exception {
        // Wraps the rules under "rules"; callers embed this text again as the string value of
        // "rule", so parseFeeRules receives nested JSON text.
        return new JSONObject().put("rules", new JSONObject(
                "{\"service_buyer\":{\"name\":\"买家服务费\",\"common\":[{\"low\":0,\"high\":100000,\"ratio\":\"0.05\",\"valve\":0}],"
                + "\"dd\":[{\"low\":0,\"high\":100000,\"ratio\":\"0.1\",\"valve\":0}]},"
                + "\"deposit_nostock\":{\"name\":\"无货赔偿金\",\"common\":[{\"low\":0,\"high\":100000,\"ratio\":\"1\",\"max\":100,\"valve\":0}]}}")).toString();
    }

    static void parseFeeRules(String reply) throws Exception {
        // The method is private, so it is invoked by reflection; anything it throws arrives
        // wrapped in InvocationTargetException.
        Method parse = RuleManager.class.getDeclaredMethod("parseFeeRules", String.class);
        parse.setAccessible(true);
        parse.invoke(RuleManager.getInstance(), reply);
    }

    @Test
    public void feesFollowTheRuleOfTheSaleTypeAndTier() throws Exception {
        parseFeeRules(new JSONObject().put("status", 1).put("rule", rules()).toString());

        assertEquals(3, PriceCalculator.calcServiceFee(true, SaleType.SaleType_Normal, 50));   // 5% of 50, rounded up
        assertEquals(5, PriceCalculator.calcServiceFee(true, SaleType.SaleType_DD, 50));       // the DD scope's 10%
        assertEquals(0, PriceCalculator.calcServiceFee(false, SaleType.SaleType_Normal, 50));  // no seller rule: none
        // Pay price 50 plus the 5% service fee, rounded up to 3, gives 53.
        assertEquals(53f, PriceCalculator.calcPayPrice(50f, SaleType.SaleType_Normal, false), 0.001f);
        // 40 at ratio 1 is 40, which stays under the tier's max of 100.
        assertEquals(40, PriceCalculator.calcInsurance(SaleType.SaleType_Normal, false, 40));
        assertEquals(100, PriceCalculator.calcInsurance(SaleType.SaleType_Normal, false, 400)); // capped by the tier's max
    }

    @Test
    public void aFailedFeeRulesReplyLeavesTheBasicRulesInForce() throws Exception {
        // The fallback set is built directly from the same rules and installed before any reply is
        // parsed.
        RuleSet basic = new RuleSet();
        basic.parseRules(new JSONObject(rules()));
        Field f = RuleManager.class.getDeclaredField("basicRuleSet");
        f.setAccessible(true);
        f.set(RuleManager.getInstance(), basic);
        parseFeeRules(new JSONObject().put("status", 1).put("rule", rules()).toString());
        parseFeeRules(new JSONObject().put("status", 0).put("msg", "暂无费率规则").toString());
        // Still 3 after the status-0 reply, which is 5% of 50 rounded up, so the rules stay in
        // force.
        assertEquals(3, PriceCalculator.calcServiceFee(true, SaleType.SaleType_Normal, 50));
    }
}
