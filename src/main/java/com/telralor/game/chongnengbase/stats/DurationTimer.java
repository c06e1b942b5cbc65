/*
 * Measures wall-clock spans in milliseconds: one core span, plus spans for named activities and
 * fragments. Each finished span is reported through StatManager's sender for "GlobalDuration",
 * "ActivityDuration" or "FragmentDuration". A start call stores System.currentTimeMillis() in
 * static state, and the matching stop computes the difference, records it only if positive and
 * then clears the start. The state is static and the maps are plain HashMaps, shared by every
 * caller.
 */
package com.telralor.game.chongnengbase.stats;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DurationTimer {
    private static final Logger logger = Logger.getLogger(DurationTimer.class);

    /**
     * Null means no core span is running, so stopCore without a prior startCore does nothing.
     */
    private static Long coreStart = null;
    /**
     * Keyed by tag; starting the same tag twice overwrites the earlier start time.
     */
    private static Map<String, Long> activityStarts = new HashMap<String, Long>();
    private static Map<String, Long> fragmentStarts = new HashMap<String, Long>();


    public static void startCore() {
        coreStart = System.currentTimeMillis();
    }

    public static void stopCore() {
        if(coreStart != null) {
            Long coreStop = System.currentTimeMillis();
            // A start of 1000 and a stop of 1250 records 250 under "Core"; a zero or negative
            // difference, such as a stop in the same millisecond, is only logged.
            if (coreStop > coreStart) {
                StatManager.getInstance().getSender("GlobalDuration").record("Core", coreStop - coreStart);
            }
            else {
                logger.error("wrong core duration!!!");
            }

            // Cleared even when nothing was recorded, so a repeated stopCore is a no-op.
            coreStart = null;
        }
    }

    public static void startActivity(String tag) {
        activityStarts.put(tag, System.currentTimeMillis());
    }

    public static void stopActivity(String tag) {
        if(activityStarts.containsKey(tag)) {
            Long st = activityStarts.get(tag);
            Long en = System.currentTimeMillis();
            if (en > st) {
                StatManager.getInstance().getSender("ActivityDuration").record(tag, en - st);
            }
            else {
                logger.error("wrong core activity duration!!!");
            }

            // Removing the tag pairs each start with at most one stop; a second stop for the tag
            // takes the "wrong activity tag" branch.
            activityStarts.remove(tag);
        }
        else {
            logger.error("wrong activity tag!!!");
        }
    }

    public static void startFragment(String tag) {
        fragmentStarts.put(tag, System.currentTimeMillis());
    }

    public static void stopFragment(String tag) {
        if(fragmentStarts.containsKey(tag)) {
            Long st = fragmentStarts.get(tag);
            Long en = System.currentTimeMillis();
            if (en > st) {
                StatManager.getInstance().getSender("FragmentDuration").record(tag, en - st);
            }
            else {
                logger.error("wrong core fragment duration!!!");
            }

            fragmentStarts.remove(tag);
        }
        else {
            logger.error("wrong fragment tag!!!");
        }
    }

}
