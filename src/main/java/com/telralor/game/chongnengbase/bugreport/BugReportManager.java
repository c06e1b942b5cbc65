/*
 * Sets up crash reporting for the app through one shared manager. The manager stores the context
 * and the two dump folders, installs the exception handler and the crash handler on init, and
 * removes both on release. When a crash is handled, tellSpectator starts and binds the spectator
 * service so it can upload the dumps. init must run before any crash is handled, because
 * CrashHandler reads the context and paths back from this object.
 */
package com.telralor.game.chongnengbase.bugreport;

import android.content.Context;
import android.content.Intent;

import com.telralor.game.chongnengbase.spectator.SpectatorService;

import org.apache.log4j.Logger;

/**
 * 崩溃报告管理器
 */
public class BugReportManager {
    private static final Logger LOGGER = Logger.getLogger(BugReportManager.class);

    private static BugReportManager sInstance;
    private Context context;
    private CExceptionHandler exceptionHandler;
    private CrashHandler crashHandler;

    /**
     * These fields are package-visible so SpectatorConnection can read them directly. init sets
     * them and release clears them to null.
     */
    String dmpPath;
    String jdmpPath;

    public void init(Context context, String dmpPath, String jdmpPath) {
        this.context = context;
        this.dmpPath = dmpPath;
        this.jdmpPath = jdmpPath;
        // The context and paths are stored before the handlers are attached, because CrashHandler
        // reads them back from this manager when it reports.
        exceptionHandler.attach(this);
        crashHandler.setup(this);
    }

    public void release() {
        exceptionHandler.detach();
        crashHandler.restoreDefault();
        this.context = null;
        this.dmpPath = null;
        this.jdmpPath = null;
    }

    public void tellSpectator() {
        LOGGER.info("TellSpectator");
        SpectatorConnection connection = new SpectatorConnection(this);
        final Intent bindIntent = new Intent(getContext(), SpectatorService.class);
        // 先启动服务，再异步绑定
        getContext().startService(bindIntent);
        // BIND_AUTO_CREATE creates the service if it is not running. Starting it first keeps it
        // alive after SpectatorConnection unbinds, until the service stops itself.
        getContext().bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    }

    public void writeLog(String log) {
        exceptionHandler.writeLog(log);
    }

    // ------------------------------------------------------------------------
    // 成员方法
    // ------------------------------------------------------------------------
    public Context getContext() {
        return context;
    }

    public String getDmpPath() {
        return dmpPath;
    }

    public String getJdmpPath() {
        return jdmpPath;
    }

    public BugReportManager() {
        this.exceptionHandler = new CExceptionHandler();
        this.crashHandler = new CrashHandler();
    }

    // ------------------------------------------------------------------------
    // 单例实现
    // ------------------------------------------------------------------------
    public static BugReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new BugReportManager();
        }
        return sInstance;
    }

}
