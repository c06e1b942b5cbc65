/*
 * Loads and shows the refund details of one order and offers the refund actions that fit the
 * viewer's role. requestRefundDetail shows loading and requests refund_detail, and
 * RefundDetailCallback passes the JSON to bindRefundInfo. That method stores the state, applicant,
 * agreement and indemnity fields before calling bindRefundMoney and bindOperatorButtons, which
 * read those fields. The buttons lead back to showConfirmDialog, whose RefundDecisionCallback
 * posts the decision.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundDetailHelper {

    /**
     * These codes match the role field: 1 is the buyer and 2 is the seller.
     */
    public final static int ROLE_BUYER = 0x1, ROLE_SELLER = 0x2;

    FragmentRoot fragment;

    View view;
    Order order;

    int role = 0;               // 角色,1,买家,2,卖家

    /**
     * Set from the JSON by bindRefundInfo. applyRole 1 means a buyer application and 2 a seller
     * one; an agree flag of 0 means that party has not agreed; requireIndemnity 0, 1 or 2 chooses
     * the indemnity text.
     */
    int applyRole, buyerAgree, sellerAgree, requireIndemnity;
    /**
     * States 0 to 2 count as pending, and 4 or more shows final amounts.
     */
    int refundState;

    public RefundDetailHelper(int role, FragmentRoot fgt, View root, Order item) {
        this.role = role;
        fragment = fgt;
        view = root;
        order = item;
    }

    public void requestRefundDetail() {
        fragment .showLoading(true, false);

        final String url = ApiClient.apiHttpsBase + "/mall/index.php/order/refund_detail";
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("orderno", order.orderNo));

        GameApp.getDataManager(fragment.getActivity()).getWithType(url, null, param, true, new RefundDetailCallback(this));
    }

    /**
     * Only the viewer's own flag is checked: role 1 reads buyerAgree and any other role reads
     * sellerAgree. Any nonzero value counts as agreed, so role 2 with sellerAgree 0 gives false.
     */
    boolean isPartyAgreed() {
        boolean bRet = true;
        if (role == 1) {
            if (buyerAgree == 0) {
                bRet = false;
            }
        } else {
            if (sellerAgree == 0) {
                bRet = false;
            }
        }
        return bRet;
    }

    boolean isPendingState() {
        return refundState == 0 || refundState == 1 || refundState == 2;
    }

    void bindRefundInfo(String content) {
        try {
            LinearLayout ll = (LinearLayout)view.findViewById(R.id.refund_info_ll);
            // The panel is made visible before parsing, so a JSON error leaves it shown with
            // whatever fields were already set.
            ll.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject(content);
            TextView tv = (TextView)view.findViewById(R.id.refund_state);
            refundState = JsonUtil.getInt(jsonObject, "refund_state");
            // Copied into the shared order so anything holding the same Order sees the latest
            // state.
            order.refundState = refundState;
            tv.setText( getRefundStateText(refundState));

            // These must be read before bindRefundMoney and bindOperatorButtons, which use the
            // fields rather than the JSON. An applyRole other than 1 or 2 leaves the applicant
            // text as it was.
            applyRole = JsonUtil.getInt(jsonObject, "apply_role");
            buyerAgree = JsonUtil.getInt(jsonObject, "buyer_agree");
            sellerAgree = JsonUtil.getInt(jsonObject, "seller_agree");

            requireIndemnity = JsonUtil.getInt(jsonObject, "require_indemnity");

            TextView apply_rule_tv = (TextView)view.findViewById(R.id.apply_role);
            if (applyRole == 1) {
                apply_rule_tv.setText("买家申请退款");
            } else if (applyRole == 2) {
                apply_rule_tv.setText("卖家申请退单");
            }

            bindRefundMoney(jsonObject);

            tv = (TextView)view.findViewById(R.id.refund_time);
            tv.setText( JsonUtil.getString(jsonObject, "applay_refund_time"));

            tv = (TextView)view.findViewById(R.id.refund_waiter);
            tv.setText(String.valueOf(JsonUtil.getInt(jsonObject, "waiter_id")));

            tv = (TextView)view.findViewById(R.id.waiter_confirm_num);
            tv.setText( JsonUtil.getString(jsonObject, "cspw"));

            tv = (TextView)view.findViewById(R.id.refund_reason);
            tv.setText( JsonUtil.getString(jsonObject, "refund_reason"));

            bindOperatorButtons();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 0 gets the processing label, 1 to 4 share the coordinating label, and 5 is done; any
     * other state gives an empty string.
     */
    public static String getRefundStateText(int state) {
        String refund_state_text = "";
        switch (state) {
            case 0:
                refund_state_text = "处理中";
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                refund_state_text = "客服协调中";
                break;
            case 5:
                refund_state_text = "完成";
                break;
            default:
                break;
        }
        return refund_state_text;
    }

    void bindRefundMoney(JSONObject jsonObject) {
        TextView refund_money_tv = (TextView)view.findViewById(R.id.refund_money);
        TextView indemnity_money_tv = (TextView)view.findViewById(R.id.indemnity_money);

        // Subcontract personal deals show the coordinating label for both amounts and read no
        // money fields.
        if (order.identity == Order.OrderIdentity.EnIdentity_Subcontract_Personal_Deal) {
            refund_money_tv.setText("客服协调中");
            indemnity_money_tv.setText("客服协调中");
        } else {
            float fRefundMoney = JsonUtil.getFloat(jsonObject, "refund_money_to_buyer");
            float fIndeemnityMoney = JsonUtil.getFloat(jsonObject, "indemnity_money");

            // From state 4 on, the amounts are shown plainly, so 12.5 becomes "12.5元". Earlier
            // states mark the refund as a reference figure.
            if (refundState >= 4) {
                refund_money_tv.setText(fRefundMoney + "元");
                indemnity_money_tv.setText(fIndeemnityMoney + "元");
            } else {
                String value = "";
                // With requireIndemnity 1, an indemnity of 3.0 shows as "3.0元" plus the reference
                // note. Any value outside 0 to 2 clears the indemnity text.
                if (requireIndemnity == 0) {
                    value = "不要求赔偿";
                } else if (requireIndemnity == 1) {
                    value = fIndeemnityMoney + "元(参考，以双方确认为准)";
                } else if (requireIndemnity == 2) {
                    value = "客服协商中";
                }

                refund_money_tv.setText(fRefundMoney +"元(参考，以双方确认为准)");
                indemnity_money_tv.setText(value);
            }
        }
    }

    /**
     * Branches are tried in order and only the first match runs. A pending branch whose viewer has
     * already agreed shows nothing and does not fall through to the evidence button. A buyer
     * outside the first case sees no change.
     */
    void bindOperatorButtons() {
        if (applyRole == 2 && role == ROLE_BUYER && isPendingState()) { // 卖家申请退款,买家接受订单,协议未达成:显示 '接受退单','拒绝退单'
            if (! isPartyAgreed()) {
                LinearLayout ll = (LinearLayout)view.findViewById(R.id.order_operator_bar);
                ll.setVisibility(View.VISIBLE);

                Button btn = (Button) view.findViewById(R.id.player_order_btn1);
                btn.setVisibility(View.VISIBLE);
                btn.setText("拒绝退款");
                btn.setOnClickListener(new RejectRefundListener(this));

                btn = (Button) view.findViewById(R.id.player_order_btn2);
                btn.setVisibility(View.VISIBLE);
                btn.setText("同意退款");
                btn.setOnClickListener(new AgreeRefundListener(this));
            }
        } else if (applyRole == 1 && role == ROLE_SELLER && isPendingState() &&
                order.identity != Order.OrderIdentity.EnIdentity_Subcontract_Personal_Deal &&
                order.identity != Order.OrderIdentity.EnIdentity_Studio_Member_Deal) {   // 买家申请退款,卖家,协议未达成:显示操作栏
            if (! isPartyAgreed()) {
                LinearLayout ll = (LinearLayout)view.findViewById(R.id.order_operator_bar);
                ll.setVisibility(View.VISIBLE);
            }
        } else if (role == ROLE_SELLER) { // 协商中,提供退款订单图片证据
            LinearLayout ll = (LinearLayout)view.findViewById(R.id.order_operator_bar);
            ll.setVisibility(View.VISIBLE);
            Button btn = (Button) view.findViewById(R.id.seller_confirm_send);
            btn.setText("提供订单图片证据");
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new ShareImageListener(this));
        }
    }

    /**
     * The role passes through to RefundDecisionCallback and is posted as is. bAgree chooses both
     * the message and the agree_refund value.
     */
    void showConfirmDialog(int role, boolean bAgree) {
        String message;
        if (bAgree) {
            message = "确定同意退款";
        } else {
            message = "确定不同意退款";
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivity(), message, new RefundDecisionCallback(this, role, bAgree));
        confirmDialog.show(this.view);
    }

    /**
     * Called by RefundDecisionResponseHandler after a successful decision made with role 2.
     */
    void refresh() {
    }
}
