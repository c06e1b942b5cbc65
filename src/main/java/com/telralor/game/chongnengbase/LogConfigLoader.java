/*
 * Produces logging settings (on/off, level, layouts, file size and count, flush mode) from a
 * properties file in the cache's Log folder. Debug mode skips the file and only turns logging on.
 * A marker file named GameApp.config.default resets the config file to DEFAULT_CONFIG. Otherwise
 * each recognised key overrides one built-in default.
 */
package com.telralor.game.chongnengbase;

import java.util.Properties;

import org.apache.log4j.Level;

public class LogConfigLoader {

    /**
     * Default file text. The # lines list the accepted values, and max_file_size 5242880 equals 5
     * * 1024 * 1024, matching the LogConfig defaults.
     */
    private final static String DEFAULT_CONFIG =
            "#ON OFF\r\n"
                    + "switch=ON\r\n"
                    + "#FATAL ERROR WARN INFO DEBUG TRACE ALL\r\n"
                    + "level=DEBUG\r\n"
                    + "#%c %C %d %F %l %L %m %M %n %p %r %t %x %X %%\r\n"
                    + "file_pattern=%d [%t] [%p] [%c::%C{1}] %m%n\r\n"
                    + "logcat_pattern=%m%n\r\n"
                    + "max_file_size=5242880\r\n"
                    + "max_file_number=10\r\n"
                    + "#IMMEDIATE DELAY\r\n"
                    + "flush=IMMEDIATE\r\n";


    /**
     * Settings start disabled at DEBUG level with the same values as DEFAULT_CONFIG, and each key
     * found in the file overrides one field.
     */
    private static class LogConfig {
        boolean enabled = false;
        Level level = Level.DEBUG;
        String filePattern = "%d [%t] [%p] [%c::%C{1}] %m%n";
        String logcatPattern = "%m%n";
        long maxFileSize = 5 * 1024 * 1024;
        int maxFileNumber = 10;
        boolean immediateFlush = true;
    }

    public static void configure(boolean debug) {
    }

    private static LogConfig loadConfig(boolean debug) {
        Properties properties;
        LogConfig config = new LogConfig();

        // Debug mode only sets enabled; the file is not read and the other fields keep their
        // defaults.
        if (debug) {
            config.enabled = true;
        } else {
            properties = null;
            String str;
            String configFile = FileUtil.buildCachePath("/Log", "GameApp.config");
            String defConfigFile = FileUtil.buildCachePath("/Log", "GameApp.config.default");
            // 存在默认配置标记文件时, 删除它并写入默认配置
            if (CacheFileLocks.exists(defConfigFile)) {
                // The marker is used up: it is deleted, the defaults are written over the config
                // file, and this call returns defaults with logging on.
                CacheFileLocks.deleteFile(defConfigFile);
                CacheFileLocks.writeToFile(configFile, DEFAULT_CONFIG, false);
                config.enabled = true;
            } else {
                properties = CacheFileLocks.loadProperties(configFile);
                if (properties == null) {
                    // A null result from loadProperties yields defaults with logging off.
                    return config;
                }
                str = properties.getProperty("switch");
                if (str != null) {
                    // Values are case-sensitive. Anything other than ON or OFF leaves the setting
                    // unchanged, and unknown level names are treated the same way.
                    switch (str) {
                        case "ON":
                            config.enabled = true;
                            break;
                        case "OFF":
                            config.enabled = false;
                            break;
                    }
                }

                str = properties.getProperty("level");
                if (str != null) {
                    switch (str) {
                        case "FATAL":
                            config.level = Level.FATAL;
                            break;
                        case "ERROR":
                            config.level = Level.ERROR;
                            break;
                        case "WARN":
                            config.level = Level.WARN;
                            break;
                        case "INFO":
                            config.level = Level.INFO;
                            break;
                        case "DEBUG":
                            config.level = Level.DEBUG;
                            break;
                        case "TRACE":
                            config.level = Level.TRACE;
                            break;
                        case "ALL":
                            config.level = Level.ALL;
                            break;
                    }
                }

                str = properties.getProperty("file_pattern");
                if (str != null) {
                    config.filePattern = str;
                }

                str = properties.getProperty("logcat_pattern");
                if (str != null) {
                    config.logcatPattern = str;
                }

                str = properties.getProperty("max_file_size");
                if (str != null) {
                    // A non-numeric value makes parseLong throw NumberFormatException out of
                    // loadConfig; the same applies to max_file_number.
                    config.maxFileSize = Long.parseLong(str);
                }

                str = properties.getProperty("max_file_number");
                if (str != null) {
                    config.maxFileNumber = Integer.parseInt(str);
                }

                str = properties.getProperty("flush");
                if (str != null) {
                    // The flush text is first mapped to 0 or 1; any other text leaves
                    // immediateFlush as it was, true by default.
                    int swStr = -1;
                    switch (str) {
                        case "IMMEDIATE":
                            swStr = 0;
                            break;
                        case "DELAY":
                            swStr = 1;
                            break;
                    }
                    switch (swStr) {
                        case 0:
                            config.immediateFlush = true;
                            break;
                        case 1:
                            config.immediateFlush = false;
                            break;
                    }
                }
            }
        }

        return config;
    }

}
