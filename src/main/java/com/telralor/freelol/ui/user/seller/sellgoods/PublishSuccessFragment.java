/*
 * Shown after a product is published, with links to recharge a deposit, open the main page, or
 * leave toward the product management or sell pages. Callers set the result text and whether the
 * recharge link shows before the view is created, because initViews reads them only once. All five
 * links share one PublishSuccessClickListener, and handleClick picks the action by comparing the
 * clicked view with the stored TextView fields.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.payment.PayInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.balance.RechargeMonenyFgt;
import com.telralor.freelol.util.FragmentNavigator;

import org.apache.log4j.Logger;

public class PublishSuccessFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(PublishSuccessFragment.class);

    public PublishSuccessFragment() {
        super(LOG);
    }

    View rootView;
    TextView rechargeDepositText;
    TextView mainPageText;
    TextView sellHomeText;
    TextView sellProductText;
    TextView productManageText;
    /**
     * An empty string keeps the result text defined in the layout.
     */
    String resultText = "";
    /**
     * By default the recharge link is hidden.
     */
    boolean hideRechargeButton = true;

    GameCategory depositInfo;

    public void setDepositInfo(GameCategory depositInfo) {
        this.depositInfo = depositInfo;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public void setHideRechargeButton(boolean hideRechargeButton) {
        this.hideRechargeButton = hideRechargeButton;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.publish_success, null);

        initTitleBar();
        initViews();
        bindListeners();

        return rootView;
    }


    @Override
    public void onStateChanged(int newState) {
        initTitleBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The left icon is hidden, so this title bar offers no back control.
     */
    void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());

        titleBar.setTitle("发布商品");
        titleBar.hideLeftIcon();
        titleBar.setRightVisible(false);
    }

    private void initViews() {
        rechargeDepositText = (TextView) rootView.findViewById(R.id.toRechargeDeposit);
        mainPageText = (TextView) rootView.findViewById(R.id.toMainPage);
        productManageText = (TextView) rootView.findViewById(R.id.toProductManagePage);
        sellHomeText = (TextView) rootView.findViewById(R.id.toSellHomePage);
        sellProductText = (TextView) rootView.findViewById(R.id.toSellProductPage);
        if (!resultText.equals("")) {
            ((TextView) rootView.findViewById(R.id.publish_result_text)).setText(resultText);
        }
        if(hideRechargeButton==false){
            rechargeDepositText.setVisibility(View.VISIBLE);
        }else{
            rechargeDepositText.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        rechargeDepositText.setOnClickListener(clickListener);
        mainPageText.setOnClickListener(clickListener);
        productManageText.setOnClickListener(clickListener);
        sellHomeText.setOnClickListener(clickListener);
        sellProductText.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new PublishSuccessClickListener(this);

    void handleClick(View v) {
        // Views are matched by identity against the fields set in initViews; a click on any other
        // view does nothing.
        if (v == rechargeDepositText) {
            RechargeMonenyFgt fgt = new RechargeMonenyFgt();
            fgt.setTarget(PayInfo.RechargeTarget.ENRechargeTarget_CommodityDeposit);
            // Opens the recharge screen with the commodity deposit set as its target.
            FragmentNavigator.goToFragment(this, fgt, 0, false);
        } else if (v == mainPageText) {
            final Intent intent = new Intent(getActivity(), MainActivity.class);
            // MainActivity is started with the pageID extra set to 0.
            intent.putExtra("pageID", 0);
            getActivity().startActivity(intent);

        } else if (v == productManageText) {
            // The product management and sell home links both just finish the host activity.
            getActivity().finish();
        } else if (v == sellHomeText) {
            getActivity().finish();
        } else if (v == sellProductText) {
        }
    }
}
