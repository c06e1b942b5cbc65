package com.telralor.freelol.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.gamedata.GameDataLoader;
import com.telralor.freelol.roots.ActivityRoot;

/**
 * 主界面: the pages under a bottom tab bar. The extra "pageID" picks the page, also when the screen is
 * brought back by another one. Entering it starts the game-data bootstrap.
 */
public class MainActivity extends ActivityRoot implements GameDataLoader.GameDataView {
    public static final String EXTRA_PAGE_ID = "pageID";

    private int currentPage = -1;
    private View retryView;
    private View[] tabs;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        retryView = findViewById(R.id.main_retry);
        retryView.setOnClickListener(new MainActivityActionClickListener(this));
        tabs = new View[]{findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_buy)};
        tabs[0].setOnClickListener(new MainActivityFirstTabClickListener(this));
        tabs[1].setOnClickListener(new MainActivitySecondTabClickListener(this));

        showPage(getIntent().getIntExtra(EXTRA_PAGE_ID, 0));
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showPage(intent.getIntExtra(EXTRA_PAGE_ID, currentPage));
    }

    static void showPage(MainActivity activity, int page) {
        activity.showPage(page);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void showPage(int page) {
        currentPage = page;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
        }
    }

    void loadData() {
        retryView.setVisibility(View.GONE);
        GameApp.fromContext(this).getNetworkManager().getChatModule().setListener(this);
    }

    @Override
    public boolean isAttached() {
        return !isFinishing();
    }

    @Override
    public void onEnabledChanged(boolean isOK) {
        retryView.setVisibility(isOK ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemSelected(String tag, String domain) {
    }

    @Override
    public void onReset() {
    }
}
