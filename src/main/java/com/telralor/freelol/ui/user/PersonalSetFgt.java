/*
 * Builds the settings page: a title bar, update and about rows that share one
 * PersonalSetClickListener, a version line and, in test builds only, an online/offline mode switch
 * wired to a PersonalSetSwitchListener. switchOnlineMode stores the mode, shows a toast and starts
 * a TaskScheduler that runs a PersonalSetLogoutConfirmListener. openServiceAgreement opens the
 * service page under ApiClient.staticBase.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.TaskScheduler;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.SwitchView;

import org.apache.log4j.Logger;

public class PersonalSetFgt extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(PersonalSetFgt.class);

    View rootView;
    LinearLayout updateLayout;
    LinearLayout aboutLayout;
    /**
     * Created at construction, so initViews can attach it to both rows.
     */
    View.OnClickListener clickListener = new PersonalSetClickListener(this);

    /**
     * Holds the scheduler started by switchOnlineMode; null until then.
     */
    TaskScheduler restartTimer = null;

    public PersonalSetFgt() {
        super(LOG);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated on every call, unlike the cached view of the personal page.
        rootView = inflater.inflate(R.layout.personal_set_fgt, null);

        this.setupTitleBar();
        this.initViews();


        return rootView;
    }

    /**
     * The title bar is rebuilt on any state change; the state value is ignored.
     */
    @Override
    public void onStateChanged(int state) {
        this.setupTitleBar();
    }

    private void initViews() {
        updateLayout = (LinearLayout) rootView.findViewById(R.id.app_update);
        updateLayout.setOnClickListener(this.clickListener);

        aboutLayout = (LinearLayout) rootView.findViewById(R.id.app_about);
        aboutLayout .setOnClickListener(this.clickListener);

        TextView textView = (TextView) rootView.findViewById(R.id.app_current_version);
        // The layout's own text serves as the format pattern, so the version name appears only if
        // that text has a format specifier; test builds also get an extra suffix.
        String strCurVersion = String.format(textView.getText().toString(),
                GameApp.getVersionName(getActivity()));
        if (GameApp.isTestBuild()) {
            strCurVersion += "(内测版)";
        }
        textView.setText(strCurVersion);

        this.setupOnlineModeSwitch();
    }

    private void setupOnlineModeSwitch() {
        // Outside test builds the whole switch row stays hidden.
        if (GameApp.isTestBuild()) {
            View switchLayout = rootView.findViewById(R.id.switch_online_mode_ll);
            switchLayout.setVisibility(View.VISIBLE);

            final TextView modeView = (TextView)rootView.findViewById(R.id.online_mode_des);
            final SwitchView ovSwitch = (SwitchView)rootView.findViewById(R.id.online_mode_switch_btn);
            // The label and the switch start from the current offline flag, so offline mode shows
            // the switch off.
            if (GameApp.isOfflineMode()) {
                modeView.setText("线上模式[已关闭]");
                ovSwitch.setState(false);
            } else {
                modeView.setText("线上模式[已开启]");
                ovSwitch.setState(true);
            }

            ovSwitch.setOnStateChangedListener(new PersonalSetSwitchListener(this, modeView, ovSwitch));
        }
    }

    /**
     * isOnline picks the toast text; the scheduler is kept in restartTimer and runs a
     * PersonalSetLogoutConfirmListener.
     */
    void switchOnlineMode(View view, boolean isOnline) {
        GameApp.setOnline(!isOnline);

        if (isOnline) {
            ToastUtil.showToast(getActivity(), "已切换成线上模式, 应用3s后将自动重启生效");
        } else {
            ToastUtil.showToast(getActivity(), "已切换成线下模式, 应用3s后将自动重启生效");
        }

        restartTimer = new TaskScheduler(new PersonalSetLogoutConfirmListener(this));
        restartTimer.schedule(1000, 3000, 1000);
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("设置");
        titleBar.showBackButton();
    }

    void openServiceAgreement() {
        // The agreement page is at app_html/service.html under ApiClient.staticBase.
        String strUrl = String.format("%s/app_html/service.html", ApiClient.staticBase);
        AppUtils.openUrl(getActivity(), this, strUrl);
    }

}
