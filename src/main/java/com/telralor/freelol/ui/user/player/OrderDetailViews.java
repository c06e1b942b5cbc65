/*
 * Fills the trade-place and time rows of an order detail view. bindTradePlace decides whether the
 * trade place is shown and fills city, region and address from the buyer's game settings. It then
 * always calls bindTimeInfo, so one call binds both rows. Rows are only shown, hidden or filled
 * here, never created.
 */
package com.telralor.freelol.ui.user.player;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.util.AppUtils;

public class OrderDetailViews {

    public static void bindTradePlace(Order.OrderRole role, View v, Order item) {
        LinearLayout trade_place_ll = (LinearLayout) v.findViewById(R.id.order_trade_place_ll);
        boolean bHideRegion = true;
        // The do-while(false) acts as a block that any failed check leaves with break. The place
        // row stays hidden unless every check passes and the last statement clears the flag.
        do {
            // Only a normal sale in state 1 can show a trade place; any other sale type or state
            // hides it.
            if (item.saleType != GameCategory.SaleType.SaleType_Normal || item.state != 1) {
                bHideRegion = true;
                break;
            }

            // A seller viewing an order with trade type 1 never sees the place.
            if (role == Order.OrderRole.EnOrderRole_Seller && item.tradeType == 1) {
                bHideRegion = true;
                break;
            }

            // Settings are looked up by the buyer's game, and the trade map entry by the buyer's
            // camp. A missing game, trade map or camp entry hides the row.
            GameSettings setting = GameDataManager.getInstance().findGame(item.buyer.game);
            if (setting == null) {
                bHideRegion = true;
                break;
            }

            GameSettings.GameTradeMap trades = setting.getGameTrade();
            if (trades == null) {
                bHideRegion = true;
                break;
            }

            ParamMap tradeMap = trades.get(item.buyer.camp);
            if (tradeMap == null) {
                bHideRegion = true;
                break;
            }

            TextView city = (TextView) trade_place_ll.findViewById(R.id.trade_place_zhucheng);
            city.setText(tradeMap.get("city", ""));

            String strRegion = tradeMap.get("region", "");
            TextView tv_region = (TextView) trade_place_ll.findViewById(R.id.trade_place_region);
            // An empty region hides only its own sub-row. City and address are still filled, and
            // the place row stays visible.
            if (!strRegion.equals("")) {
                tv_region.setText(tradeMap.get("region", ""));
            } else {
                LinearLayout trade_place_region_ll = (LinearLayout) v.findViewById(R.id.trade_place_region_ll);
                trade_place_region_ll.setVisibility(View.GONE);
            }

            TextView address = (TextView) trade_place_ll.findViewById(R.id.trade_place_detailed);
            address.setText(tradeMap.get("address", ""));

            bHideRegion = false;
        } while (false);

        // Visibility is set in both directions, so a view that shows a place and is then bound to
        // an order failing a check is hidden again.
        trade_place_ll.setVisibility(bHideRegion ? View.GONE : View.VISIBLE);

        // Time info is bound whether or not the place row is shown.
        bindTimeInfo(role, v, item);
    }

    /**
     * State 0 shows the time left to pay, or an expired notice when paySecondsLeft is zero or less.
     * State 1 shows the trade time, but only for a normal sale. Any other state leaves the time
     * row untouched.
     */
    static void bindTimeInfo(Order.OrderRole role, View v, Order item) {
        if (item.state == 0) {
            LinearLayout time_ll = (LinearLayout) v.findViewById(R.id.orderdetail_time_ll);
            time_ll.setVisibility(View.VISIBLE);

            TextView tip_tv = (TextView) v.findViewById(R.id.orderdetail_time_tip_tv);
            tip_tv.setText("剩余支付时间");

            TextView tv_time = (TextView) v.findViewById(R.id.orderdetail_time_tv);
            if (item.paySecondsLeft > 0) {
                tv_time.setText(AppUtils.formatHourMinute(item.paySecondsLeft));
            } else {
                tv_time.setText("超过支付时间");
            }
        } else if (item.state == 1) {
            if (item.saleType == GameCategory.SaleType.SaleType_Normal) {
                LinearLayout time_ll = (LinearLayout) v.findViewById(R.id.orderdetail_time_ll);
                time_ll.setVisibility(View.VISIBLE);

                TextView tip_tv = (TextView) v.findViewById(R.id.orderdetail_time_tip_tv);
                tip_tv.setText("交易时间");

                TextView tv_time = (TextView) v.findViewById(R.id.orderdetail_time_tv);
                // Trade times shorter than 20 characters get 20 pixels of right padding and end
                // gravity, so a 16-character time is right-aligned. Longer values keep the view's
                // existing layout settings.
                if (item.tradeTime.length() < 20) {
                    tv_time.setPadding(0, 0, 20, 0);
                    tv_time.setGravity(Gravity.END);
                }

                tv_time.setText(item.tradeTime);
            }
        }
    }
}
