/*
 * Base fragment that tracks whether its view is alive, hides the soft keyboard on pause and on any
 * touch of its root view, reports page start and end to the analytics tracker, and owns a lazily
 * built loading dialog. Through onStateChanged it tells subclasses when they become visible again:
 * MODE_SHOW when unhidden, and MODE_RESUME when resumed after another activity or an ordinary
 * pause. resumeState records why the fragment last went away. startActivity,
 * startActivityForResult and onHiddenChanged set it before onResume reads it.
 */
package com.telralor.freelol.roots;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.analytics.AnalyticsHelper;
import com.telralor.freelol.ui.main.LoadingDialogHelper;
import com.telralor.freelol.util.KeyboardUtil;

import org.apache.log4j.Logger;

/**
 * fragment 基类
 */
public abstract class FragmentRoot extends Fragment {
    static public final int MODE_SHOW = 0;
    static public final int MODE_RESUME = 1;

    public Activity activity;
    protected boolean viewAlive = true;
    /**
     * Lets onResume skip the very first resume, which follows creation rather than a return.
     */
    private boolean resumedOnce = false;
    private LoadingDialogHelper loadingDialog = null;
    private ResultListener resultListener = null;
    /**
     * Holds zero or one STATE_ flag; written by onHiddenChanged and the two start methods, cleared
     * when onResume fires MODE_RESUME.
     */
    private int resumeState = 0;
    private int STATE_HIDDEN = 1 << 0;
    private int STATE_LAUNCHING = 1 << 1;

    private Logger logger = null;

    public FragmentRoot() {
    }

    public FragmentRoot(Logger logger) {
        this.logger = logger;
    }

    protected abstract View createContentView(LayoutInflater inflater,
                                              @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    public abstract void onStateChanged(int mode);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean onViewTouched(View v, MotionEvent event){
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset here because the fragment can get a new view after onDestroyView cleared the flag.
        viewAlive = true;
        View rootView = createContentView(inflater, container, savedInstanceState);
        if (null != rootView) {
            rootView.setOnTouchListener(new FragmentTouchListener(this, rootView));
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

//        判断状态，如果判断为在外面启动后回来，触发 MODE_RESUME
        if (!resumedOnce) {
            resumedOnce = true;
        } else if ((resumeState == 0) || ((resumeState & STATE_LAUNCHING) != 0)) {
            resumeState = 0;
            onStateChanged(MODE_RESUME);
        }

        AnalyticsHelper.getTracker().onPageStart(getClass().getName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Overwrites any launching flag, so a fragment hidden after starting an activity gets
            // no MODE_RESUME on return.
            resumeState = STATE_HIDDEN;
        } else {
            resumeState = 0;
            // No MODE_SHOW is sent once the view has been destroyed.
            if (isViewAlive()) {
                onStateChanged(MODE_SHOW);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsHelper.getTracker().onPageEnd(getClass().getName());
        if (null != getView()) {
            //在 onPause 的时候，软键盘应该隐藏
            KeyboardUtil.setSoftInputVisible(getView(), false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        markViewDestroyed();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void markViewDestroyed() {
        this.viewAlive = false;
    }

    public boolean isViewAlive() {
        return this.viewAlive;
    }

    /** What callers and ClaimCallback name isViewAlive. */
    public boolean isActive() {
        return isViewAlive();
    }

    private void logLifecycle(String msg) {
    }

    public void showLoading(boolean show, boolean autoHidden) {
        if (loadingDialog == null) {
            // The dialog is only built here, so the three-argument form does nothing until this
            // one has run once.
            loadingDialog = new LoadingDialogHelper(getActivity());
        }
        showLoading(show, autoHidden, "请稍候...");
    }

    public void showLoading(boolean show, boolean autoHidden, String hint) {
        if (null != loadingDialog) {
            loadingDialog.showLoading(show, autoHidden, hint);
        }
    }

    /**
     * 隐藏加载状态，并返回当前视图是否还存活
     *
     * @return true : 仍然存活, false : 已经关闭了
     */
    public boolean hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.showLoadingDefault(false, false);
        }
        // Returns viewAlive even when no dialog was ever built.
        return viewAlive;
    }

    //通过Fragment获取Fragment初始化的参数
    public Object getArgument(String _argument) {
        return null;
    }

    public interface ResultListener {
        boolean onResult(int requestCode, int resultCode, Intent data);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a listener is set, the result goes only to it and skips the default handling.
        if (resultListener != null) {
            resultListener.onResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        //通过 startActivity 调用其他的 Activity
        resumeState = STATE_LAUNCHING;
        // The flag is set before launching so the next onResume reports MODE_RESUME.
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        //通过 startActivity 调用其他的 Activity
        resumeState = STATE_LAUNCHING;
        super.startActivity(intent);
    }
}
