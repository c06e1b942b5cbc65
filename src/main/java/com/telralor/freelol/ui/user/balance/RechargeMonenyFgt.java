/*
 * Shows a recharge screen where the user picks a target, the balance or the commodity deposit, and
 * enters an amount. targetLabels and targetValues are parallel arrays: the label at index i in the
 * picker maps to the enum at index i. That mapping is used both when preselecting from target and
 * when reading the choice back in selectedTarget. startRecharge turns the chosen target and an
 * amount into a PayInfo and hands it to AppUtils.startPayActivity.
 */
package com.telralor.freelol.ui.user.balance;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.payment.PayInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;

public class RechargeMonenyFgt extends FragmentRoot {

    static final String[] targetLabels = {"我的可提现余额", "我的商品保证金"};
    static final PayInfo.RechargeTarget[] targetValues = {PayInfo.RechargeTarget.ENRechargeTarget_Balance,
            PayInfo.RechargeTarget.ENRechargeTarget_CommodityDeposit};

    View rootView;
    /**
     * Target preselected when the views are built; it defaults to balance, so setTarget only has
     * an effect if called before createContentView runs initViews.
     */
    PayInfo.RechargeTarget target;

    public RechargeMonenyFgt() {
        target = PayInfo.RechargeTarget.ENRechargeTarget_Balance;
    }

    static public void show(Fragment fragment) {
        RechargeMonenyFgt fgt = new RechargeMonenyFgt();
        // Opens with the default balance target, since no target is set here.
        FragmentNavigator.goToFragment(fragment, fgt, 0, false);
    }

    public void setTarget(PayInfo.RechargeTarget t) {
        target = t;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.money_recharge_fgt, null);
        buildTitleBar();
        initViews();
        return rootView;
    }

    @Override
    public void onStateChanged(int curState) {
        buildTitleBar();
    }

    private void buildTitleBar() {
        TitleBar bar = new TitleBar(this.getActivity());
        bar.setTitle("充值");
        bar.showBackButton();
        bar.setRightVisible(false);
    }

    void initViews() {
        // The player info read below decides whether the target picker row is shown at all.
        RoleManager roleMgr = GameApp.getDeviceManager(null);

        SuperAutoComplete va = (SuperAutoComplete) rootView.findViewById(R.id.recharge_moneny_target);
        va.setSuggestions(targetLabels, null);
        va.lockInput();
        // Linear scan for the index of target; if it matches no entry, no item is preselected.
        for(int i=0; i<targetValues.length; ++i) {
            if (target == targetValues[i]) {
                va.setSelectedItem(i);
                break;
            }
        }
        // With deposits disabled the picker row is hidden, so the choice stays at the preselected
        // label (balance by default) and selectedTarget returns that.
        if (!roleMgr.getPlayerInfo().isDepositEnabled()) {
            View plQQ = rootView.findViewById(R.id.recharge_moneny_target_ll);
            plQQ.setVisibility(View.GONE);
        }

        EditText number = (EditText) rootView.findViewById(R.id.recharge_moneny_number);
        Button btn = (Button) rootView.findViewById(R.id.recharge_moneny_btn);
        // The listener gets this fragment and the amount field, while startRecharge takes the
        // amount as a float.
        btn.setOnClickListener(new RechargeClickListener(this, number));
    }

    /**
     * Maps the picker's current text back to an enum by exact label match: text equal to
     * targetLabels[1] yields targetValues[1], the commodity deposit. Any other text falls back to
     * balance.
     */
    PayInfo.RechargeTarget selectedTarget() {
        SuperAutoComplete va = (SuperAutoComplete) rootView.findViewById(R.id.recharge_moneny_target);
        String label = va.getText().toString();
        for(int i=0; i<targetLabels.length; ++i) {
            if (label.equals(targetLabels[i])) {
                return targetValues[i];
            }
        }
        return PayInfo.RechargeTarget.ENRechargeTarget_Balance;
    }

    void startRecharge(float fee) {
        PayInfo payInfo = new PayInfo();
        payInfo.payMode = PayInfo.PayMode.ENPayMode_Recharge;
        payInfo.rechargeTarget = selectedTarget();
        payInfo.fee = fee;
        payInfo.subject = "充值";
        // The subject gets a suffix naming the target; a target outside the two known values keeps
        // the bare base subject.
        if (payInfo.rechargeTarget == PayInfo.RechargeTarget.ENRechargeTarget_Balance) {
            payInfo.subject += "到余额";
        } else if (payInfo.rechargeTarget == PayInfo.RechargeTarget.ENRechargeTarget_CommodityDeposit) {
            payInfo.subject += "到商品保证金";
        }
        payInfo.needConfirm = false;

        Activity activity = getActivity();
        // getActivity() is only non-null while the fragment is attached, so this must run while
        // the screen is shown.
        AppUtils.startPayActivity(activity, null, payInfo);

    }

}
