/*
 * Fills the promise and require sections of an order view from either an Order or an OrderDetail.
 * Each section is made visible and given its text only when the matching string is non-empty.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.data.sale.OrderDetail;

public class OrderNotesBinder {

    /**
     * Both strings must be non-null, since length() is called on them. Nothing here hides a
     * section, so an empty string leaves the section with whatever visibility the view already
     * had.
     */
    public static void bindOrderNotes(View viewList, Order orderItem) {
        if (orderItem.promise.length() > 0) {
            LinearLayout promiseLl = (LinearLayout) viewList.findViewById(R.id.order_promise_ll);
            promiseLl.setVisibility(View.VISIBLE);
            TextView tvDescription = (TextView) promiseLl.findViewById(R.id.order_promise_tv);
            tvDescription.setText(orderItem.promise);
        }
        if (orderItem.require.length() > 0) {
            LinearLayout requireLl = (LinearLayout) viewList.findViewById(R.id.order_require_ll);
            requireLl.setVisibility(View.VISIBLE);
            TextView tvDescription = (TextView) requireLl.findViewById(R.id.order_require_tv);
            tvDescription.setText(orderItem.require);
        }
    }

    /**
     * Same steps as bindOrderNotes, but reads promise and require from an OrderDetail and looks up
     * the same view ids under viewBase.
     */
    public static void bindDetailNotes(View viewBase, OrderDetail orderItem) {
        if (orderItem.promise.length() > 0) {
            LinearLayout promiseLl = (LinearLayout) viewBase.findViewById(R.id.order_promise_ll);
            promiseLl.setVisibility(View.VISIBLE);
            TextView tvDescription = (TextView) promiseLl.findViewById(R.id.order_promise_tv);
            tvDescription.setText(orderItem.promise);
        }
        if (orderItem.require.length() > 0) {
            LinearLayout requireLl = (LinearLayout) viewBase.findViewById(R.id.order_require_ll);
            requireLl.setVisibility(View.VISIBLE);
            TextView tvDescription = (TextView) requireLl.findViewById(R.id.order_require_tv);
            tvDescription.setText(orderItem.require);
        }
    }
}
