/*
 * Fills the seller fee breakdown of an order detail view from a JSON payload and from the Order's
 * identity, sale type and trade type. A personal subcontract deal hides the whole fee block and
 * stops there. Otherwise each row reads one string field from the JSON, with "0" as the default,
 * and either shows that value or collapses the row's layout.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.format.RuleSet;
import com.telralor.freelol.ui.user.player.Order;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;

import org.json.JSONObject;

public class OrderDetailFiller {

    public static void fillOrderDetail(View rootView, JSONObject json, Order ao) {
        // This early return leaves every other fee view untouched, so those views keep whatever
        // the layout held.
        if (ao.identity == Order.OrderIdentity.EnIdentity_Subcontract_Personal_Deal) {
            ((LinearLayout) rootView.findViewById(R.id.seller_order_fee_ll)).setVisibility(View.GONE);
            return;
        }

        ((TextView) rootView.findViewById(R.id.orderdetail_price)).setText(NumberUtil.formatPrice(ao.price) + "");

        // The commission is shown as received, with a leading minus sign. Unlike the deposit rows,
        // trailing zeros are not trimmed.
        String mallCommission = JsonUtil.getString(json, "mall_commission", "0");
        ((TextView) rootView.findViewById(R.id.orderdetail_mall_fee)).setText("-" + mallCommission + "");

        TextView label = (TextView) rootView.findViewById(R.id.orderdetail_compensate_des);
        TextView value = (TextView) rootView.findViewById(R.id.orderdetail_compensate);

        // A DD sale shows the deposit_complete amount plus a separate ddsafe row with its own
        // label. Any other sale type shows deposit_nostock and hides the ddsafe row.
        if (ao.saleType == SaleType.SaleType_DD) {
            label.setText(RuleSet.getCompensationLabel(RuleSet.DEPOSIT_COMPLETE));
            String depositComplete = JsonUtil.getString(json, "deposit_complete", "0");
            value.setText(NumberUtil.trimTrailingZeros(depositComplete) + "");

            rootView.findViewById(R.id.orderdetail_ddsafe_fee_ll).setVisibility(View.VISIBLE);
            String depositDdsafe = JsonUtil.getString(json, "deposit_ddsafe", "0");
            ((TextView) rootView.findViewById(R.id.orderdetail_ddsafe_des)).setText(RuleSet.getCompensationLabel(RuleSet.SAFE_INSURANCE));
            ((TextView) rootView.findViewById(R.id.orderdetail_ddsafe)).setText(NumberUtil.trimTrailingZeros(depositDdsafe) + "");
        } else {
            rootView.findViewById(R.id.orderdetail_ddsafe_fee_ll).setVisibility(View.GONE);
            label.setText(RuleSet.getCompensationLabel(RuleSet.DEPOSIT_NOSTOCK));
            String depositNoStock = JsonUtil.getString(json, "deposit_nostock", "0");
            value.setText(NumberUtil.trimTrailingZeros(depositNoStock) + "");
        }

        // The service fee row stays only when the fee parses to more than zero cents. Otherwise
        // its layout is hidden. A missing field falls back to "0" and takes the same hiding path.
        String finalTipRate = JsonUtil.getString(json, "service_fee", "0");
        if (NumberUtil.parseCents(finalTipRate) > 0) {
            ((TextView) rootView.findViewById(R.id.orderdetail_service_fee)).setText("-" + NumberUtil.trimTrailingZeros(finalTipRate) + "");
        } else {
            rootView.findViewById(R.id.orderdetail_service_fee_ll).setVisibility(View.GONE);
        }

        String delegateFee = JsonUtil.getString(json, "mall_entrust", "0");
        int delegateFeeValue = NumberUtil.parseCents(delegateFee);
        // The delegate fee row appears only when tradeType is 1 and the fee is positive. In every
        // other case delegate_fee_ll keeps its layout visibility, because nothing here hides it.
        if (ao.tradeType == 1 && delegateFeeValue > 0) {
            LinearLayout delegateLayout = (LinearLayout) rootView.findViewById(R.id.delegate_fee_ll);
            delegateLayout.setVisibility(View.VISIBLE);
            ((TextView) delegateLayout.findViewById(R.id.orderdetail_delegate_fee)).setText("-" + delegateFee + "");
        }

        // Seller income is displayed exactly as the string from the JSON, with no trimming or
        // sign.
        String sellerIncome = JsonUtil.getString(json, "seller_income", "0");
        ((TextView) rootView.findViewById(R.id.orderdetail_income)).setText(sellerIncome + "");
    }
}
