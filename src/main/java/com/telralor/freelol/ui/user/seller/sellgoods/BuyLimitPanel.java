/*
 * Expandable panel for a purchase limit made of an order count and a quantity. The constructor
 * wires the buy_limit_panel views into ExpandablePanel, and showCounts writes the two values. The
 * getters read them back, with 0 for blank, and isLimitValid accepts a collapsed panel or an
 * expanded one whose two numbers are both positive.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.util.NumberUtil;

public class BuyLimitPanel extends ExpandablePanel {
    public BuyLimitPanel(View rootView) {
        View expanderView = rootView.findViewById(R.id.buy_limit_panel);
        super.setViews(expanderView,
                (LinearLayout) expanderView.findViewById(R.id.buy_limit_ctrl_ll),
                (LinearLayout) expanderView.findViewById(R.id.buy_limit_info_ll));
    }

    /**
     * Zero or negative values are shown as blank, so the getters then return 0 rather than the
     * value passed in.
     */
    public void showCounts(int orderCount, int buyCount) {
        ((TextView) root.findViewById(R.id.buylimit_order_count)).setText(orderCount > 0 ? (""+orderCount) : "" );
        ((TextView) root.findViewById(R.id.buylimit_qty)).setText( buyCount > 0 ? ("" + buyCount) : "" );
    }

    public int getOrderCount() {
        Integer result = readField(R.id.buylimit_order_count);
        return result == null ? 0 : result;
    }

    public int getBuyLimitQty() {
        Integer result = readField(R.id.buylimit_qty);
        return result == null ? 0 : result;
    }

    private Integer readField(int textId) {
        final TextView tv = ((TextView) root.findViewById(textId));
        final String text = tv.getText().toString();
        // Blank text gives null so callers can tell blank from a number; any other text is
        // converted by NumberUtil.parseInt.
        return text.length() == 0 ? null : Integer.valueOf(NumberUtil.parseInt(text));
    }

    public boolean isLimitValid() {
        boolean result = false;
        if (!isExpanded()) {
            result = true;
        } else {
            // The do-while(false) lets each failed check break out with result still false; for
            // example, an order count of 3 with a blank quantity gives false.
            do {
                Integer orderCount = readField(R.id.buylimit_order_count);
                if (orderCount == null || orderCount <= 0) {
                    break;
                }
                Integer buyQty = readField(R.id.buylimit_qty);
                if (buyQty == null || buyQty <= 0) {
                    break;
                }
                result = true;
            } while (false);
        }
        return result;
    }
}
