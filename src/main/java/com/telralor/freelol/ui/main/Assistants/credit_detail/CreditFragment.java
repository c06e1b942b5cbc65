/*
 * Shows the user's honor credit, purchase credit and highest rank from a MyLolInfo request, and
 * opens the credit transaction tabs when the detail row is tapped. createContentView inflates the
 * view, sets the title, sends the request and binds the tap, and each state change repeats the
 * title and request. CreditFragmentLoadCallback routes the reply to showCredits, which reads the
 * loader's parsed detail into the view.
 */
package com.telralor.freelol.ui.main.Assistants.credit_detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.MyLolInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.game.chongnengbase.ToastUtil;

public class CreditFragment extends FragmentRoot {

	private View rootView;
    private MyLolInfo dataLoader;

    @Override
	protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_credit_fgt, null);

        setupTitle();
        loadData();
        bindListeners();

        return rootView;
	}

    void bindListeners() {
        LinearLayout look_moneny_detail_ll = (LinearLayout) rootView.findViewById(R.id.look_moneny_detail_ll);
        look_moneny_detail_ll.setOnClickListener(new OpenCreditDetailListener(this));
    }

    private void setupTitle() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("我的荣誉和能量");
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }

    @Override
    public void onStateChanged(int newState) {
        setupTitle();
        loadData();
    }


    /**
     * The loader and its callback are created once and reused; each call shows the loading state
     * and resends the same request.
     */
    private void loadData() {
        showLoading(true, false);

        if (dataLoader == null) {
            dataLoader = new MyLolInfo();
            dataLoader.setListener(new CreditFragmentLoadCallback(this));
        }
        dataLoader.send();
	}

    void showCredits(boolean bSuccess) {
	    // Nothing is rendered unless hideLoading() returns true.
	    if (hideLoading()) {
            if (bSuccess == false) {
                ToastUtil.showToast(getActivity(), "数据出错了!");
            } else {
                MyLolInfo.Detail detail = dataLoader.getDetail();

                // Keys and view ids are paired by index, so both arrays must keep the same length
                // and order. An empty max rank gets a placeholder instead of blank text; empty
                // credit values stay blank.
                final String[] ItemKeys = {"honor_credit", "purchase_credit", "max_auth_duanwei"};
                final int[] resids = {R.id.personal_honor_credit, R.id.personal_purchase_credit, R.id.personal_max_duanwei};
                for (int i=0; i<resids.length; ++i) {
                    TextView tv = (TextView) rootView.findViewById(resids[i]);
                    String v = detail.get(ItemKeys[i], "");
                    if (v.equals("") && resids[i] == R.id.personal_max_duanwei) {
                        v = "无";
                    }
                    tv.setText(v);
                }
            }
        }
    }
}
