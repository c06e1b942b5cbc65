/*
 * Keeps update-check and welcome-navigation state for one Context. Navigation state lives in a
 * private preferences file: loadNavInfo turns the stored version into a show-or-hide decision, and
 * finishNav records the installed versionCode so the pages stay hidden until the app is upgraded.
 * checkUpdateInfo sends an asynchronous OkHttp request, and CheckUpdateCallback writes the parsed
 * reply into updateInfo. isUpdateAvailable and getUpdateInfoSummary then read that field. A
 * separate preferences file remembers which optional-update version has already been prompted.
 * WelcomeImageLoader prefetches a welcome image through Universal Image Loader.
 */
package com.telralor.freelol.update;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.ContextHolderBase;
import com.telralor.game.chongnengbase.AppInfo;
import com.telralor.game.chongnengbase.HttpClientFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

import org.apache.log4j.Logger;

public class UpdateChecker extends ContextHolderBase  {
	public static final String PREF_UPDATE_INFO = "update_info";
	public static final String PREF_WELCOME_NAV_INFO = "welcome_nav_info";		// 从"欢迎导航页面"中读取NavInfo的"当前版本号version, 是否显示导航showNav"信息文件名
	public static final String KEY_NP_PROMPT_VERSION = "np_prompt_version";		// 是否提示非强更: 包含被提示版本号信息
	public static final String EMPTY_VALUE = "";

	public interface UpdateCallback {
		void onResult(boolean success);
	}

	public enum UpdateType {		// 表示版本更新有效升级提示(强制更新;主动提示选择更新;被动提示选择更新)
		ACTIVE, FORCE, OPTIONAL,
	}

	final static Logger LOGGER = Logger.getLogger(UpdateChecker.class);

	/**
	 * This is the Context that every preferences read and write in this class goes through.
	 */
	private Context context2 = null;
	private NavInfo navInfo = null;
	private int appVersionCode = -1;
	private boolean updateInProgress = false;	// 是否更新进程正在进行
	private boolean checkEnabled = true;
	private boolean updateAvailable = false;
	/**
	 * CheckUpdateCallback writes this field from the network thread. It stays null until a
	 * response has been parsed successfully.
	 */
	VersionInfo updateInfo = null;
	/**
	 * Gives Gson the VersionInfo type when CheckUpdateCallback calls fromJson.
	 */
	TypeToken<VersionInfo> versionTypeToken = new VersionTypeToken(this);

	boolean firstLaunch = true;		// 是否是第一次运行


	public UpdateChecker(final Context context) {
		super(context);

		context2 = context;
		// Passing null skips the save step, so the constructor only loads whatever navigation
		// state is already stored.
		initNavInfo(null);
	}

	/**
	 * If nav is non-null it is saved first. In every case navInfo is then rebuilt from
	 * preferences, so the passed object is never kept directly. appVersionCode is refreshed first
	 * because loadNavInfo compares against it.
	 */
	public void initNavInfo(NavInfo nav) {

		navInfo = nav;
		appVersionCode = AppInfo.getVersionCode(context2);

		if (navInfo != null) {
			saveNavInfo(navInfo);
		}
		navInfo = loadNavInfo();
	}

	/**
	 * Builds a fresh NavInfo from the stored version only. The stored show_nav boolean is not read
	 * back. For example, installed versionCode 12 with a stored version of 11 (or the default -1)
	 * gives showNav true, while a stored version of 12 gives false.
	 */
	public NavInfo loadNavInfo() {
		NavInfo ret = new NavInfo();
		SharedPreferences spf = context2.getSharedPreferences(PREF_WELCOME_NAV_INFO,
				Context.MODE_PRIVATE);
		int showNavVer = spf.getInt(NavInfo.KEY_VERSION, -1);
		ret.setVersion(showNavVer);
		ret.setShowNav(appVersionCode > showNavVer);
		LOGGER.info("=====> Welcome Master getNavInfoFromSp [SHOW_NAV:" + ret.isShowNav() + ", VERSION:" + ret.getVersion() + ", appVer:" + appVersionCode + "]");
		return ret;
	}

	/**
	 * Both keys are written, but the reload at the end recomputes showNav from the version. That
	 * makes the version the value that decides whether navigation is shown.
	 */
	public void saveNavInfo(NavInfo navInfo) {
		LOGGER.debug("saveNavInfo");
		SharedPreferences spf = context2.getSharedPreferences(PREF_WELCOME_NAV_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean(NavInfo.KEY_SHOW_NAV, navInfo.isShowNav());
		editor.putInt(NavInfo.KEY_VERSION, navInfo.getVersion());		// 表示navInfo版本号(通常设定为当前客户端软件的版本号)
		// The commit is synchronous, so the loadNavInfo call that follows already sees the new
		// values.
		editor.commit();
		this.navInfo = loadNavInfo();
		LOGGER.info("=====> Welcome Master saveNavInfo [SHOW_NAV:" + navInfo.isShowNav() + ", VERSION:" + navInfo.getVersion() + "]");
	}

	public boolean isPromptedVersion(int version) {
		SharedPreferences spf = context2.getSharedPreferences(PREF_UPDATE_INFO,
				Context.MODE_PRIVATE);
		// Exact equality is required, so only the one version last passed to savePromptVersion
		// counts as prompted.
		int promptVersion = spf.getInt(KEY_NP_PROMPT_VERSION, 0);		// 表示非强制更新(OPTINAL)提示维护记录的客户端版本号;默认没看到新版本为0
		return promptVersion == version;
	}

	public void savePromptVersion(int version) {
		SharedPreferences spf = context2.getSharedPreferences(PREF_UPDATE_INFO,
				Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = spf.edit();
		editor.putInt(KEY_NP_PROMPT_VERSION, version);
		editor.commit();
	}

	public boolean shouldShowNav() {
		// Reflects the navInfo last loaded by initNavInfo or saveNavInfo.
		return navInfo.isShowNav();
	}

	public void finishNav() {
		navInfo.setVersion(appVersionCode);		// serverNavVer.VERSION = localApkVersionCode会使导航页面只显示一次,软件升级后才显示导航界面
		saveNavInfo(navInfo);
	}

	// 检查更新信息
	public void checkUpdateInfo(@Nullable final UpdateCallback callback) {
		// Builds the request URL from EMPTY_VALUE and the distribution channel, then adds the
		// shared headers from HttpClientFactory.
		String channel = AppInfo.getChannel(getContext());
		AppInfo.getVersionCode(getContext());
		String url = String.format("%s?channel=%s", EMPTY_VALUE, channel);
		LOGGER.info("=====> Welcome Master checkUpdateInfo url:" + url);

		OkHttpClient client = new OkHttpClient();
		Request.Builder builder = HttpClientFactory.HeaderParams.applyHeaders(
				new Request.Builder(), getContext()).url(url);
		Request request = builder.build();

		// 异步方式
		Call call = client.newCall(request);
		// enqueue returns at once. CheckUpdateCallback runs later on an OkHttp worker thread, not
		// on the caller's thread.
		call.enqueue(new CheckUpdateCallback(this, callback));
	}

	public String getUpdateInfoSummary() {
		// Dereferences updateInfo directly, so it needs a check that has already stored a non-null
		// result.
		return "[updateType:" + updateInfo.updateType + ", version:" + updateInfo.version
				+ "(" + AppInfo.getVersionName(getContext()) + ")"
				+ ", versionCode:" + updateInfo.versionCode + "(" + AppInfo.getVersionCode(getContext()) + ")"
				+ ", updateUrl:" + updateInfo.updateUrl
				+ ", updateDescription:" + updateInfo.updateDescription + "]";
	}

	/**
	 * Compares the server versionCode with the installed one. For example, 25 against 24 gives
	 * true, and 24 against 24 gives false. While updateInfo is null, the previous answer
	 * (initially false) is returned unchanged.
	 */
	public boolean isUpdateAvailable() {
		if (updateInfo != null) {
			if (updateInfo.versionCode > AppInfo.getVersionCode(getContext())) {
				updateAvailable = true;
			} else {
				updateAvailable = false;
			}
		}
		return updateAvailable;
	}

	public VersionInfo getUpdateInfo() {
		return updateInfo;
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	public void setFirstLaunch(boolean isFirstLaunch) {
		firstLaunch = isFirstLaunch;
	}

	public boolean isUpdateInProgress() {
		return updateInProgress;
	}

	public void setUpdateInProgress(boolean value) {
		updateInProgress = value;
	}

	public boolean isCheckEnabled() {
		return checkEnabled;
	}

	public void setCheckEnabled(boolean enabled) {
		checkEnabled = enabled;
	}

	// 预取欢迎界面图片
	public class WelcomeImageLoader {		// 用于提前获取欢迎界面大图
		String imageUri = EMPTY_VALUE;

		ImageLoadedListener listener = null;

		public void loadWelcomeImage(final String updateUrl, final String imageUrl,
									 ImageLoadedListener listener) {
			// A null or empty image URL returns without storing the listener, so that listener is
			// never called.
			if (imageUrl == null || imageUrl.equals(EMPTY_VALUE)) {
				return;

			}
			this.imageUri = imageUrl;
			this.listener = listener;

			// The load is requested at 100x100 and stretched exactly to that size. The start-page
			// drawable shows while loading and on failure, and the bitmap is cached in memory and
			// on disk.
			ImageSize targetSize = new ImageSize(100, 100);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.game_startpage)
					.showImageOnFail(R.drawable.game_startpage)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();

			// The result goes to WelcomeImageListener, which reads imageUri and listener back from
			// this loader.
			ImageLoader.getInstance().loadImage(this.imageUri, targetSize,
					options, new WelcomeImageListener(this));
		}
	}

	/**
	 * Reads only the first task from getRunningTasks(1) and reports its activity count and top
	 * component on two lines. Returns an empty string when the list is null.
	 */
	public String describeTopActivity(Context context) {
		String result = "";
        ActivityManager am = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
        List<ActivityManager.RunningTaskInfo> runningTaskList = am.getRunningTasks(1);
        if(runningTaskList != null){
        	result += "Activity count:";
        	result += runningTaskList.get(0).numActivities;
        	result += "\nTop Activity:";
            result += runningTaskList.get(0).topActivity.toString();
        }
        return result;
	}

	public static interface ImageLoadedListener {
		void onImageLoaded(final String imageUri, View view, Bitmap loadedImage);
	}

	public static interface VoidCallback {
		void onDone();		// 空回调
	}

}
