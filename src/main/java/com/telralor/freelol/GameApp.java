/*
 * Keeps the one Application object in a static field, so static helpers can reach the modules of
 * its NetworkManager, the offline flag in preferences, the debuggable flag, the process-only UI
 * and restart flags, and cache paths. The getters that dereference instance only work once
 * onCreate has run. A restart sets an alarm for LaunchActivity, marks the restart, and then clears
 * the task down to LaunchActivity with its quit extra.
 */
package com.telralor.freelol;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telralor.freelol.Service.PushRegisterCallback;
import com.telralor.freelol.login.AccountManager;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.NetworkManager;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.payment.PayOrder;
import com.telralor.freelol.receiver.NetBroadcastReceiver;
import com.telralor.freelol.ui.welcome.LaunchActivity;
import com.telralor.game.chongnengbase.AppInfo;
import com.telralor.game.chongnengbase.FileUtil;
import com.telralor.game.chongnengbase.bugreport.BugReportManager;
import com.telralor.game.chongnengbase.stats.StatManager;
import com.tencent.android.tpush.XGPushManager;

/**
 * The Application: does the start-up work and hands out the app's modules, which NetworkManager
 * creates on first use. The Context arguments of the static getters are not needed.
 */
public class GameApp extends Application {
    /**
     * Preferences file and key for the offline flag, written by setOnline and read by
     * isOfflineMode.
     */
    private static final String PREFS_NAME = "GameApp";
    private static final String KEY_OFFLINE = "offline_mode";

    /**
     * Stays empty until the push registration started in onCreate succeeds and
     * PushRegisterCallback stores the device token.
     */
    public static String pushToken = "";

    /**
     * Null until onCreate sets it, so a static getter that dereferences it throws
     * NullPointerException if it is called earlier.
     */
    private static GameApp instance;
    /**
     * Both flags live only in memory, so they are false again in every new process.
     */
    private static boolean uiStarted = false;
    private static boolean restartPending = false;

    private NetworkManager networkManager;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A new Application is a new process: the UI and restart state start over.
        uiStarted = false;
        restartPending = false;
        // The module getters below go through instance.networkManager, so this field is set early
        // in onCreate, right after instance.
        networkManager = new NetworkManager(this);
        ApiClient.init(this);
        // Uses the default configuration; it must run before ImageLoaderHelper shows any image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Crash dumps go to two cache subfolders, one under "/BugReport/dmp" and one under
        // "/BugReport/jdmp".
        BugReportManager.getInstance().init(this, FileUtil.getCachePath("/BugReport/dmp"),
                FileUtil.getCachePath("/BugReport/jdmp"));
        StatManager.getInstance().init(this, FileUtil.getCachePath("/Stat"));
        new NetBroadcastReceiver().register(this);
        // The registration answers later through PushRegisterCallback, so pushToken may still be
        // empty when onCreate returns.
        XGPushManager.registerPush(this, new PushRegisterCallback());
    }

    public static GameApp getInstance() {
        return instance;
    }

    /**
     * Ignores the context and returns the same object as getInstance.
     */
    public static GameApp fromContext(Context context) {
        return instance;
    }

    public static GameApp getComponent(Context context) {
        return instance;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Returns the NetworkManager's account module as an ApiClient; BaseRequest sends every list
     * request through this getter.
     */
    public static ApiClient getDataManager(Context context) {
        return instance.networkManager.getAccountModule();
    }

    public static LoginManager getSettingsManager(Context context) {
        return instance.networkManager.getGameModule();
    }

    public static RoleManager getRoleManager(Context context) {
        return instance.networkManager.getSettingsModule();
    }

    /**
     * Returns the same object as getRoleManager.
     */
    public static RoleManager getDeviceManager(Context context) {
        return getRoleManager(context);
    }

    public static com.telralor.freelol.update.UpdateChecker getPayManager(Context context) {
        return instance.networkManager.getLoginModule();
    }

    public static AccountManager getConfigManager(Context context) {
        return instance.networkManager.getConfigModule();
    }

    public static PayOrder getImageManager(Context context) {
        return instance.networkManager.getPayModule();
    }

    /**
     * The stored flag is "offline": setOnline(true) switches to the test servers at the next start.
     */
    public static void setOnline(boolean offline) {
        // commit writes synchronously and blocks until the value is stored.
        instance.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_OFFLINE, offline).commit();
    }

    public static boolean isOfflineMode() {
        // Defaults to false, so with no stored flag the app is online.
        return instance.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_OFFLINE, false);
    }

    public static boolean isOnline() {
        return !isOfflineMode();
    }

    public static boolean isDebugMode() {
        // True when the installed package is marked debuggable.
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTestBuild() {
        return isDebugMode();
    }

    public static String getAppVersion(Context context) {
        return AppInfo.getVersionName(instance);
    }

    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(instance);
    }

    public static boolean isUiStarted() {
        return uiStarted;
    }

    public static void onStartUi() {
        // Set once per process; only a new process, through onCreate, clears it.
        uiStarted = true;
    }

    public static boolean isRestartPending() {
        return restartPending;
    }

    public static void markForRestart() {
        restartPending = true;
    }

    /**
     * Brings LaunchActivity to the top with the Quit extra, which ends the app.
     */
    public static void relaunch(Context context) {
        // LaunchActivity reads EXTRA_QUIT from this intent.
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra(LaunchActivity.EXTRA_QUIT, true);
        // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP finishes every
        // activity above an existing LaunchActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Ends the app and has the system start it again shortly after.
     */
    public static void restartProcess(Context context) {
        Intent start = new Intent(instance, LaunchActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code and
        // intent, so only the newest one can fire.
        PendingIntent pending = PendingIntent.getActivity(instance, 0, start, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarm = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm 500 ms from now on the wall clock; RTC does not wake a sleeping device.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pending);
        // The flag is set before relaunch so it is already true when LaunchActivity gets the quit
        // intent.
        markForRestart();
        relaunch(context);
    }

    public static String buildPath(String dirName, String fileName) {
        return FileUtil.buildCachePath(dirName, fileName);
    }

    /**
     * The folder for the game's downloaded data, ending with "/"; subDir (such as "/lucky_draw/") is
     * taken under it.
     */
    public static String getHomePath(String subDir) {
        // For example, subDir "/lucky_draw/" gives "/home/lucky_draw/", and null gives "/home".
        String dir = "/home" + (subDir == null ? "" : subDir);
        String path = buildPath(dir, null);
        // Adds a trailing "/" when needed, so callers can append file names directly.
        return path.endsWith("/") ? path : path + "/";
    }

    public static String getResourcePath(String name) {
        // For example, name "x" becomes getHomePath("/res/x/").
        return getHomePath("/res/" + name + "/");
    }
}
