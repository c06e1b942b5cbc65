/*
 * Base activity that, on creation, either builds its content or recovers from a restore, and
 * forwards resume, pause and activity results to the analytics tracker and the share SDK.
 * onSaveInstanceState stores the process id. When the activity is recreated from that bundle,
 * handleRestore compares the stored id with the current process to tell a restarted process from
 * an in-process recreation. Subclasses supply initContent, which runs on a fresh start or when the
 * restoring screen is one of the two entry activities. If initialized is already true at onCreate,
 * a debug view is shown whose button reruns the restore check.
 */
package com.telralor.freelol.roots;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.analytics.AnalyticsHelper;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.welcome.LaunchActivity;
import com.umeng.socialize.UMShareAPI;

import org.apache.log4j.Logger;

/**
 * Activity 基类
 * <p/>
 * 被系统回收后恢复时: 保存的进程号与当前进程不同则重启进程; 非 MainActivity/LaunchActivity 的界面关闭自身并启动 MainActivity。
 */
public abstract class ActivityRoot extends FragmentActivity {
    /**
     * Chooses the onCreate branch: false runs handleRestore, true shows the debug view.
     */
    protected boolean initialized = false;
    private Logger logger = null;

    public ActivityRoot() {
    }

    public ActivityRoot(Logger logger) {
        this.logger = logger;
    }

    protected abstract void initContent(Bundle savedInstanceState);

    public void logLifecycle(String msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logLifecycle("FragmentActivity Life --> onCreate");
        super.onCreate(savedInstanceState);

        if (!this.initialized) {
            handleRestore(savedInstanceState);
        } else {
            showDebugView(savedInstanceState);
        }
    }

    /**
     * Package-private so RestoreClickListener can rerun it from the debug view's button.
     */
    void handleRestore(Bundle savedInstanceState) {
       if (savedInstanceState != null ) {
            // A missing key reads as 0, which never equals a real pid, so a bundle saved without
            // App_Instance also restarts the process.
            if (savedInstanceState.getInt("App_Instance") != Process.myPid()) {
                //保存的进程号与当前进程不同时, 立即重启 App.
                GameApp.restartProcess(this);
            } else {
                Class<? extends ActivityRoot> _self = this.getClass();
                // Exact class comparison means a subclass of MainActivity or LaunchActivity is
                // redirected too.
                if (_self != MainActivity.class && _self != LaunchActivity.class) {
                    //从非主入口恢复时, 改由 MainActivity 重新进入
                    finish();
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    initContent(savedInstanceState);
                }
            }
        } else {
            initContent(savedInstanceState);
        }
    }

    private void showDebugView(Bundle savedInstanceState) {
        View debugView = LayoutInflater.from(this).inflate(R.layout.debug_view, null);
        setContentView(debugView);
        TextView text = (TextView) debugView.findViewById(R.id.debug_info);
        // The text shows the class name, then a line such as "taskid : 12".
        text.setText(String.format("%s\ntaskid : %d", getClass().getName(), getTaskId()));

        Button btn = (Button) debugView.findViewById(R.id.resume_btn);
        btn.setOnClickListener(new RestoreClickListener(this, savedInstanceState));
    }

    @Override
    protected void onStart() {
        logLifecycle("FragmentActivity Life --> onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        logLifecycle("FragmentActivity Life --> onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        logLifecycle("FragmentActivity Life --> onResume");
        super.onResume();
        AnalyticsHelper.getTracker().onResume(this);
    }

    @Override
    protected void onPause() {
        logLifecycle("FragmentActivity Life --> onPause");
        super.onPause();
        AnalyticsHelper.getTracker().onPause(this);
    }

    @Override
    protected void onStop() {
        logLifecycle("FragmentActivity Life --> onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        logLifecycle("FragmentActivity Life --> onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // handleRestore compares this pid against the running process after the activity is
        // recreated.
        int pid = Process.myPid();
        outState.putInt("App_Instance", pid);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results also go to the share SDK so it can complete flows it started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
