/*
 * Builds the home page and turns each tap into an action index. The fixed tiles pass indexes 0 to
 * 2, and promotion rows pass ACTION_PROMO plus their position. onActionClicked routes an index to
 * the game mall, the server picker, or a promotion's command. Actions that need a result or a
 * login register a result listener on owner before starting the other screen, so the answer comes
 * back to this page. refresh() shows the banner at most once and reloads the promotions.
 * PromoManager then calls onLoaded, which rebuilds the promotion rows. The banner's scheduled task
 * is cancelled through stopGallery when MainTabFragment's view is destroyed.
 */
package com.telralor.freelol.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.prize.luckydraw.PromoItem;
import com.telralor.freelol.prize.luckydraw.PromoManager;
import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.common.gallery.GalleryView;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.ui.tuiguang.LolUserSignFgt;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;
import com.telralor.freelol.util.TaskScheduler;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.TipsTextView;

/**
 * 首页 (page 0 of MainActivity's tab host): the banner gallery from the game config's tip images,
 * the daily sign-in tile, the indexed actions (game mall, assistants lists after the server select,
 * then one row per promotion) and the "show more" link to the recent orders page.
 */
public class MainPageView extends TabViewBase.TabPage implements PromoManager.PromoListener {
    /**
     * These values match the positions in the actions array in createContentView: the game tile is
     * 0, assistants is 1 and level-up is 2.
     */
    static final int ACTION_GAME = 0;
    static final int ACTION_ASSISTANTS = 1;
    static final int ACTION_LEVEL_UP = 2;
    /** Promotion rows follow the fixed actions: promotion i has index ACTION_PROMO + i. */
    static final int ACTION_PROMO = 3;

    static final int REQUEST_LOGIN = 257;
    /**
     * Assistants and level-up share this request code; the result listener set just before each
     * request tells their results apart.
     */
    static final int REQUEST_SERVER_SELECT = 4097;
    /**
     * The banner advances every 10000 ms, which is ten seconds, after a first delay of the same
     * length.
     */
    static final int GALLERY_INTERVAL = 10000;

    // Joined by name: these screens are built by their own areas.
    static final String GAME_AUCTION_ACTIVITY = "com.telralor.freelol.ui.main.GameAuctionActivity";
    static final String GAME_SERVER_SELECT = "com.telralor.freelol.ui.user.player.GameServerSelectFgt";
    /**
     * This extra key carries the game name, "lol", to the auction screen.
     */
    static final String SELECT_GAME_TAG = "SelectGameTag";
    /**
     * This is the only promotion command this page can run; any other command shows an upgrade
     * message.
     */
    static final String PROMO_DAY_SIGN = "cmd_daysign";

    View contentView;
    GalleryView conductGallery;
    TaskScheduler galleryScheduler;
    TipsTextView signTips;
    LinearLayout promoList;
    /**
     * The flag stays false until the game config has tip images, so each refresh tries again until
     * one succeeds, and it never schedules the gallery twice.
     */
    boolean bannerShown = false;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.main_page_view, container, false);
        conductGallery = (GalleryView) contentView.findViewById(R.id.main_page_gallery);
        // The gallery is initialised before any image names are given to it in showBanner.
        conductGallery.init();
        signTips = (TipsTextView) contentView.findViewById(R.id.main_page_sign);
        signTips.setImageText(contentView.getResources().getString(R.string.main_page_sign));
        signTips.setOnClickListener(new MainPageTipsClickListener(this));
        // The array position becomes the listener's index, so reordering these ids changes which
        // action each tile runs.
        int[] actions = {R.id.main_page_action_game, R.id.main_page_action_assistants, R.id.main_page_action_levelup};
        for (int i = 0; i < actions.length; i++) {
            contentView.findViewById(actions[i]).setOnClickListener(new MainPageIndexClickListener(this, i));
        }
        promoList = (LinearLayout) contentView.findViewById(R.id.main_page_promos);
        contentView.findViewById(R.id.main_page_show_more).setOnClickListener(new MainPageShowClickListener(this));
        return contentView;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onFirstShow() {
        refresh();
    }

    @Override
    public void onStateChanged(int mode) {
    }

    /** Shows the banner once the game config is there, and (re)loads the promotions. */
    @Override
    public void refresh() {
        showBanner();
        PromoManager.getInstance().load(this);
    }

    void showBanner() {
        // This is null until the game config has loaded, and in that case the banner is skipped
        // for now.
        GameSettings game = GameDataManager.getInstance().findGame("lol");
        if (bannerShown || game == null || game.tipImages == null || game.tipImages.isEmpty()) {
            return;
        }
        bannerShown = true;
        conductGallery.setImageNames(owner.getActivity(), game.tipImages, null);
        conductGallery.getAdapter().notifyDataSetChanged();
        galleryScheduler = new TaskScheduler(new MainPageRefreshCallback(this));
        // The 0 given here is the same value stopGallery passes to cancelTask.
        galleryScheduler.schedule(0, GALLERY_INTERVAL, GALLERY_INTERVAL);
    }

    void stopGallery() {
        // The scheduler exists only after the banner has been shown, so the null check covers a
        // page whose config never arrived.
        if (galleryScheduler != null) {
            galleryScheduler.cancelTask(0);
        }
    }

    /** One row per promotion; a row runs its action index. */
    @Override
    public void onLoaded() {
        PromoManager promos = PromoManager.getInstance();
        // Old rows are removed first, so loading the promotions again does not duplicate them.
        promoList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
        for (int i = 0; i < promos.getCount(); i++) {
            TextView row = (TextView) inflater.inflate(R.layout.main_page_promo_item, promoList, false);
            row.setText(promos.getItem(i).title);
            // For example, the third promotion (i = 2) gets index 5, and onActionClicked maps 5 −
            // ACTION_PROMO back to item 2.
            row.setOnClickListener(new MainPageIndexClickListener(this, ACTION_PROMO + i));
            promoList.addView(row);
        }
    }

    static boolean isLoggedIn() {
        // The settings manager is fetched with a null argument here.
        return GameApp.getSettingsManager(null).isLoggedIn();
    }

    static void onActionClicked(MainPageView view, int index) {
        Activity activity = view.owner.getActivity();
        if (index == ACTION_GAME) {
            // The auction screen is started by class name, with the game tag as an extra.
            Intent intent = new Intent().setClassName(activity, GAME_AUCTION_ACTIVITY);
            intent.putExtra(SELECT_GAME_TAG, "lol");
            activity.startActivity(intent);
        } else if (index == ACTION_ASSISTANTS) {
            view.owner.setResultListener(new MainPageProductsResultListener(view));
            // The offers list reads the player's own server, so the picker saves the choice in that mode.
            Intent mine = new Intent().putExtra(GameServerSelectFgt.EVENT_KEY, GameServerSelectFgt.MODE_MY_SERVER);
            CommonFragmentActivity.startFragmentForResult(activity, view.owner, REQUEST_SERVER_SELECT, GAME_SERVER_SELECT, mine);
        } else if (index == ACTION_LEVEL_UP) {
            view.owner.setResultListener(new MainPageLevelUpResultListener(view));
            // Level-up opens the same picker with no extras, unlike assistants, which asks for the
            // player's own server.
            CommonFragmentActivity.startFragmentForResult(activity, view.owner, REQUEST_SERVER_SELECT, GAME_SERVER_SELECT, null);
        } else {
            PromoItem promo = PromoManager.getInstance().getItem(index - ACTION_PROMO);
            // A position with no promotion ends the click without doing anything.
            if (promo == null) {
                return;
            }
            if (PROMO_DAY_SIGN.equals(promo.command)) {
                if (!isLoggedIn()) {
                    // After login the same action runs again (MainPageIndexResultListener).
                    view.owner.setResultListener(new MainPageIndexResultListener(view, index));
                    LoginActivity.startLogin(activity, view.owner);
                    return;
                }
                openUserSign(view, view.signTips);
            } else {
                ToastUtil.showToast(activity, "抱歉，当前版本不支持该功能，请升级应用!");
            }
        }
    }

    /**
     * The sign-in tile uses the same login gate as the day-sign promotion, but its result listener
     * is bound to the tile.
     */
    static void onTipClicked(MainPageView view, TipsTextView tipsView) {
        if (!isLoggedIn()) {
            view.owner.setResultListener(new MainPageTipsResultListener(view, tipsView));
            LoginActivity.startLogin(view.owner.getActivity(), view.owner);
            return;
        }
        openUserSign(view, tipsView);
    }

    static void openUserSign(MainPageView view, TipsTextView tipsView) {
        // The sign-in screen is opened by class name with request code 0 and no extras.
        CommonFragmentActivity.startFragmentForResult(view.owner.getActivity(), view.owner, 0,
                LolUserSignFgt.class.getName(), null);
    }
}
