/*
 * Holds the stats endpoint and header names and adds headers to OkHttp request builders. Every
 * method applies HttpClientFactory's shared headers, some after adding the module tag and a
 * timestamp. Each returns the builder it was given so callers can chain url, post and build.
 */
package com.telralor.game.chongnengbase.stats;

import android.content.Context;

import com.telralor.game.chongnengbase.HttpClientFactory;
import com.squareup.okhttp.Request;

public class StatRequests {
    /**
     * Also used by StatSender as the query parameter name for the timestamp on GET requests.
     */
    public static final String GMT_HEADER = "vv-gmt";
    public static final String MOD_HEADER = "vv-mod";

    public static final String STATS_URL = "http://stat.m.statshost.example:80/statistics";

    public static Request.Builder addModuleHeader(Request.Builder builder, String tag, Context context) {
        builder.addHeader(MOD_HEADER, tag);
        HttpClientFactory.HeaderParams.applyHeaders(builder, context);
        return builder;
    }

    public static Request.Builder addModuleAndTimeHeaders(Request.Builder builder, String tag, Long timestamp, Context context) {
        builder.addHeader(GMT_HEADER, timestamp.toString());
        builder.addHeader(MOD_HEADER, tag);
        HttpClientFactory.HeaderParams.applyHeaders(builder, context);
        return builder;
    }

    public static Request.Builder addCommonHeaders(Request.Builder builder, Context context) {
        HttpClientFactory.HeaderParams.applyHeaders(builder, context);
        return builder;
    }
}
