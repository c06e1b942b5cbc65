/*
 * Models one prize the player has won, built from a prize-list reply item. parsePrize copies each
 * JSON key into a field and returns null when user_prize_id is missing; the remaining methods
 * derive a source label, the send state and the claim status from the stored fields.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.util.JsonUtil;

import org.json.JSONObject;

public class PrizeRecord {
    /**
     * PRIZE_FROM_0 is also the fallback for prize_type and send_state when those keys are missing,
     * so a missing value reads as 0.
     */
    public static final int PRIZE_FROM_0 = 0;
    public static final int PRIZE_FROM_1 = 1;
    public static final int PRIZE_FROM_2 = 2;
    public static final int PRIZE_FROM_3 = 3;

    /**
     * Text fields start as empty strings, so a record built without parsePrize holds "" rather
     * than null.
     */
    public String prizeId = "";
    public int prizeType = 1;
    public SaleType saleType = SaleType.SaleType_Normal;
    public String qty = "";
    public String title = "";
    public String subtitle = "";
    public boolean expired = false; // 是否过期
    public String startDate = "";
    public String endDate = "";
    public String picUrl = "";
    public String game = "";
    public String sellerUuid = "";
    public String claimDate = "";
    public String sendDate = "";
    public int sendState = 0;


    // Role info
    public String buyerServer = "";
    public String buyerRegion = "";
    public String buyerRole = "";
    public String buyerZhenying = "";

    // Login info
    public String buyerAccount = "";
    public String buyerSubAccount = "";
    public String buyerPassword = "";
    private String prizeFrom = "";

    /**
     * Matches the raw prize_from text exactly: "1" and "2" each map to a fixed label, and any
     * other value, including "", gives "".
     */
    public String getPrizeFromName() {
        if (this.prizeFrom.equals("1")) {
            return "注册抽奖";
        }else if (this.prizeFrom.equals("2")){
            return "积分抽奖";
        }else {
            return "";
        }
    }

    /**
     * The id check comes first, so items without user_prize_id yield null, which PrizeListLoader
     * skips. Defaults apply only where given: a missing qty becomes "1", a missing isexpire means
     * not expired and any nonzero isexpire marks the record expired. A missing sale_type passes
     * SaleType_Normal's ordinal to SaleType.fromCode.
     */
    public static PrizeRecord parsePrize(JSONObject json) {
        PrizeRecord prize = null;
        String prizeId = JsonUtil.getString(json, "user_prize_id", null);
        if (prizeId != null) {
            prize = new PrizeRecord();
            prize.prizeId = prizeId;
            prize.prizeType = JsonUtil.getInt(json, "prize_type", PRIZE_FROM_0);
            prize.saleType = SaleType.fromCode(JsonUtil.getInt(json, "sale_type", SaleType.SaleType_Normal.ordinal()));
            prize.qty = JsonUtil.getString(json, "qty", "1");
            prize.prizeFrom = JsonUtil.getString(json, "prize_from");
            prize.title = JsonUtil.getString(json, "title");
            prize.subtitle = JsonUtil.getString(json, "subtitle");
            prize.picUrl = JsonUtil.getString(json, "pic");
            prize.expired = (JsonUtil.getInt(json, "isexpire", 0) != 0);
            prize.startDate = JsonUtil.getString(json, "start_date");
            prize.endDate = JsonUtil.getString(json, "end_date");
            prize.game = JsonUtil.getString(json, "game");
            prize.buyerServer = JsonUtil.getString(json, "buyer_server");
            prize.buyerRegion = JsonUtil.getString(json, "buyer_region");
            prize.buyerRole = JsonUtil.getString(json, "buyer_role");
            prize.buyerZhenying = JsonUtil.getString(json, "buyer_zhenying");
            prize.buyerAccount = JsonUtil.getString(json, "buyer_account");
            prize.buyerSubAccount = JsonUtil.getString(json, "buyer_sub_account");
            prize.buyerPassword = JsonUtil.getString(json, "buyer_password");
            prize.sellerUuid = JsonUtil.getString(json, "seller_uuid");
            prize.claimDate = JsonUtil.getString(json, "claim_date");
            prize.sendDate = JsonUtil.getString(json, "send_date");
            prize.sendState = JsonUtil.getInt(json, "send_state", PRIZE_FROM_0);
        }

        return prize;
    }

    public int getSendState(){
        return sendState;
    }

    /**
     * A prize counts as claimed once claimDate holds any non-empty text; e.g. "" means unclaimed.
     */
    public boolean isClaimed() {
        return !this.claimDate.equals("");
    }
}
