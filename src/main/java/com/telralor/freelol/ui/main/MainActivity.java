package com.telralor.freelol.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.format.RuleManager;
import com.telralor.freelol.gamedata.GameDataLoader;
import com.telralor.freelol.prize.luckydraw.LuckyDrawManager;
import com.telralor.freelol.roots.ActivityRoot;
import com.telralor.freelol.ui.common.NoticeDialog;

/**
 * 主界面: the pages under a bottom tab bar. The extra "pageID" picks the page, also when the screen is
 * brought back by another one. Entering it starts the game-data bootstrap.
 */
public class MainActivity extends ActivityRoot implements GameDataLoader.GameDataView {
    public static final String EXTRA_PAGE_ID = "pageID";

    private int currentPage = -1;
    private View retryView;
    private View pageContainer;
    private View[] tabs;
    private MainTabFragment tabHost;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The app's title-bar frame: the tabs fill its content, and a page opened over them (FragmentNavigator into
        // content, as from 我的订单) brings the bar with it.
        setContentView(R.layout.activity_common_ui);
        // The main layout goes inside the frame's content area, under the title bar.
        getLayoutInflater().inflate(R.layout.activity_main, (ViewGroup) findViewById(R.id.content));
        // Keeps the title bar in step whenever a page is pushed over the tabs or popped.
        getSupportFragmentManager().addOnBackStackChangedListener(this::showTitleBar);
        // Called once now for the starting back stack, which has no listener event.
        showTitleBar();
        retryView = findViewById(R.id.main_retry);
        retryView.setOnClickListener(new MainActivityActionClickListener(this));
        pageContainer = findViewById(R.id.main_page_container);
        tabs = new View[]{findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_buy), findViewById(R.id.main_tab_mine)};
        tabs[0].setOnClickListener(new MainActivityFirstTabClickListener(this));
        tabs[1].setOnClickListener(new MainActivitySecondTabClickListener(this));
        tabs[2].setOnClickListener(v -> showPage(MainTabFragment.PAGE_PERSONAL));

        tabHost = new MainTabFragment();
        // commitNow attaches tabHost at once, before showPage below uses it; showTab copes with
        // its view not being built yet.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_page_container, tabHost).commitNow();

        // Without the extra, page 0 (home) opens.
        showPage(getIntent().getIntExtra(EXTRA_PAGE_ID, 0));
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        showPage(intent.getIntExtra(EXTRA_PAGE_ID, 0));
    }

    /** The title bar shows only over a page opened on top of the tabs. */
    void showTitleBar() {
        int visibility = getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE;
        findViewById(R.id.titlebar_id_ll).setVisibility(visibility);
        findViewById(R.id.titlebar_height_ll).setVisibility(visibility);
    }

    static void showPage(MainActivity activity, int page) {
        activity.showPage(page);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void showPage(int page) {
        // The tab bar is updated before the pager switches.
        onPageShown(page);
        tabHost.showTab(page);
    }

    /** The tab bar follows the shown page, also when a page switched itself. */
    void onPageShown(int page) {
        currentPage = page;
        for (int i = 0; i < tabs.length; i++) {
            // Tab i is selected for page i; a page outside 0 to 2 leaves every tab unselected.
            tabs[i].setSelected(i == page);
        }
    }

    /** The start-up data: game config and notices, the basic fee and rank rules, the lucky-draw games. */
    void loadData() {
        // The error view is hidden while loading starts again.
        retryView.setVisibility(View.GONE);
        GameApp.fromContext(this).getNetworkManager().getChatModule().setListener(this);
        RuleManager.getInstance().requestRules(RuleManager.TYPE_BASIC_RULES, null);
        LuckyDrawManager.getInstance().refreshGames(null);
    }

    @Override
    public boolean isAttached() {
        // Loader callbacks are accepted until the activity starts finishing.
        return !isFinishing();
    }

    /** The pages, or the error view whose retry loads again. */
    @Override
    public void onEnabledChanged(boolean isOK) {
        retryView.setVisibility(isOK ? View.GONE : View.VISIBLE);
        pageContainer.setVisibility(isOK ? View.VISIBLE : View.GONE);
        // Pages are refreshed only once the tab host's view exists.
        if (isOK && tabHost.isViewAlive() && tabHost.getView() != null) {
            tabHost.refreshAllPages();
        }
    }

    /** The platform notice (the one mall-scope message). */
    @Override
    public void onItemSelected(String title, String message) {
        NoticeDialog.showNotice(this, pageContainer, title, message);
    }

    @Override
    public void onReset() {
    }
}
