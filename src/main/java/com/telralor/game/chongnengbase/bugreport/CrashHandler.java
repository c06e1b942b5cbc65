/*
 * Replaces the default uncaught-exception handler, so a crashing thread first gets a text report.
 * The report holds the version name and code, the Build fields and the full stack trace, joined by
 * CRLF. It is written as a .jdmp file in the manager's jdmp folder. The spectator service is then
 * told, so it can upload the file, and the exception is passed on to the handler captured at
 * construction. setup must be given an initialised manager, because the report reads that
 * manager's context and paths.
 */
package com.telralor.game.chongnengbase.bugreport;

import android.os.Build;
import android.util.Log;

import com.telralor.game.chongnengbase.CacheFileLocks;
import com.telralor.game.chongnengbase.AppInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final static Logger LOGGER = Logger.getLogger(CrashHandler.class);

    private BugReportManager manager;

    // we will make this later restore the default again so no recursive Exceptionhandling happens
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Installs this handler as the default uncaught exception handler.
     *
     * @param manager the BugReportManager
     */
    public void setup(BugReportManager manager) {
        this.manager = manager;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Puts back the handler that was the default when this object was created, which is before
     * setup ran.
     */
    public void restoreDefault() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // going back to the default UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);

        StringBuffer errorReport = new StringBuffer();
        String ver = "ver : " + AppInfo.getVersionName(manager.getContext());
        String info = getBuildInfo();
        String stack = stackTraceToString(e);
        String version_name = "version_name : " + AppInfo.getVersionName(manager.getContext());
        String version_code = "version_code : " + AppInfo.getVersionCode(manager.getContext());
        errorReport.append(version_name + "\r\n"
                + version_code + "\r\n"
                + ver + "\r\n"
                + info + "\r\n"
                + stack + "\r\n");

        // save error report to file and then send report
        saveToFile(errorReport.toString());

        manager.tellSpectator();
        Log.e("Exception", errorReport.toString());
        LOGGER.error(errorReport.toString());
        // Handing off last means the previous handler does its usual crash handling only after the
        // file is written and the service has been asked to scan.
        defaultHandler.uncaughtException(thread, e);
    }

    private String getBuildInfo() {
        StringBuffer info = new StringBuffer();
        try {
            // Reads each static field of Build by reflection. If one field fails, the loop ends
            // and the lines gathered so far are kept.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                info.append(field.getName() + "=" + field.get(null).toString());
                info.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    private String stackTraceToString(Throwable e) {
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        e.printStackTrace(printWriter);
        printWriter.close();
        return info.toString();
    }

    public void saveToFile(String cr) {
        // The name is twelve digits, two each for year, month, day, hour, minute and second, so
        // two reports written in the same second get the same file name.
        String nowString = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        CacheFileLocks.writeToFile(this.manager.getJdmpPath() + "/" + nowString + ".jdmp", cr, false);
    }
}
