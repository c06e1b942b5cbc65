/*
 * Shows the confirmation page after a successful payment. It builds a title bar with no back or
 * right items, wires three links through one click listener, and registers a back handler with
 * PayGoodsActivity that onDestroyView removes. A link may start MainActivity, and every link then
 * finishes the hosting activity.
 */
package com.telralor.freelol.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.main.TitleBar;

import org.apache.log4j.Logger;

public class PaySuccessFragment extends FragmentRoot {

    private static final Logger LOG = Logger.getLogger(PaySuccessFragment.class);

    /**
     * Holds the sale type that PayGoodsFragment.openPaySuccess passes in through
     * setResultListener.
     */
    GameCategory.SaleType payOrder;

    View rootView;

    TextView mainPageView;
    TextView buyHomeView;
    TextView orderPageView;

    PayGoodsActivity.BackHandler resultListener4 = new PaySuccessBackHandler(this);

    private View.OnClickListener clickListener = new PaySuccessClickListener(this);

    public PaySuccessFragment() {
        super(LOG);
    }

    public void setResultListener(GameCategory.SaleType saleType) {
        this.payOrder = saleType;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's params are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.pay_success, null);

        initPopup();

        bindViews();

        bindListeners();

        return rootView;
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        ((PayGoodsActivity) getActivity()).removeBackHandler(resultListener4);
        super.onDestroyView();
    }

    void initPopup() {
        TitleBar titleBar = new TitleBar(getActivity());

        titleBar.setTitle("");
        // The back arrow is hidden, so the page is left through its links or the registered back
        // handler.
        titleBar.hideLeftIcon();

        titleBar.setRightVisible(false);
    }

    private void bindViews() {
        mainPageView = (TextView) rootView.findViewById(R.id.toMainPage);
        orderPageView = (TextView) rootView.findViewById(R.id.toOrderPage);
        buyHomeView = (TextView) rootView.findViewById(R.id.toBuyHomePage);
    }

    private void bindListeners() {
        mainPageView.setOnClickListener(clickListener);
        orderPageView.setOnClickListener(clickListener);
        buyHomeView.setOnClickListener(clickListener);

        ((PayGoodsActivity) getActivity()).addBackHandler(resultListener4);
    }

    /**
     * The main-page link opens MainActivity, and the buy-home link opens it with pageID 1. The
     * order link starts nothing.
     */
    void onViewClicked(View v) {
        Intent intent;

        if (v == mainPageView) {
            intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
        } else if (v == orderPageView) {
        } else if (v == buyHomeView) {
            intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("pageID", 1);
            getActivity().startActivity(intent);
        }

        // This runs for all three links, so the order link only closes the activity.
        getActivity().finish();
    }
}
