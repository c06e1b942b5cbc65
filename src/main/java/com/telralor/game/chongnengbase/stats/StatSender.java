/*
 * Sends stat key/value batches for one module tag to the stats endpoint. Typed record overloads
 * turn values into strings and pass them on to recordAll. Batches of up to eight entries go as a
 * GET with URL-encoded query parameters, and larger ones as a multipart POST with module and
 * timestamp headers. Either request is sent only on Wi-Fi. On any other network the batch goes to
 * StatCacheWriter with the same timestamp. Send outcomes are passed to SmallSendCallback or
 * LargeSendCallback.
 */
package com.telralor.game.chongnengbase.stats;

import android.app.Application;
import android.content.Context;

import com.telralor.game.chongnengbase.HttpClientFactory;
import com.telralor.game.chongnengbase.NetworkUtils;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.log4j.Logger;

public class StatSender {
    static final Logger logger = Logger.getLogger(StatSender.class);

    String tag;
    private Context context;

    public StatSender(String tag, Context context) {
        this.tag = tag;

        // 避免内存泄露
        if(context instanceof Application) {
            this.context = context;
        }
        else {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Uses Double.toString, so 2.5 is sent as "2.5" and 1e7 as "1.0E7".
     */
    public void record(String k, Double d) {
        if(d == null) {
            logger.error("invalid v!!!");
        }
        else {
            record(k, d.toString());
        }
    }

    public void record(String k, Boolean z) {
        if(z == null) {
            logger.error("invalid v!!!");
        }
        else {
            // Goes through the Integer overload, so true is sent as "1" and false as "0".
            record(k, z ? 1 : 0);
        }
    }

    public void record(String k, Integer i) {
        if(i == null) {
            logger.error("invalid v!!!");
        }
        else {
            record(k, i.toString());
        }
    }

    /**
     * DurationTimer's millisecond differences resolve to this overload.
     */
    public void record(String k, Long l) {
        if(l == null) {
            logger.error("invalid v!!!");
        }
        else {
            record(k, l.toString());
        }
    }

    public void record(String k, String v) {
        if(k == null) {
            logger.error("invalid k!!!");
        }
        else if(v == null) {
            logger.error("invalid v!!!");
        }
        else {
            // A single value takes the same batching path as recordAll.
            recordAll(new SingleRecordTask(this, k, v));
        }
    }


    // Small batches go out as a GET query, larger ones as a multipart POST
    public void recordAll(Map<String, String> kvs) {
        if(kvs.size()<=0) {
            logger.error("empty kvs!!!");
            return;
        }

        // The boundary is inclusive: 8 entries use the GET query, 9 use the multipart POST.
        if (kvs.size()<=8) {
            // Taken once and reused for the query, the cache fallback and the callback.
            Long currentTimestamp = System.currentTimeMillis();
            // Timestamp 1500 and {"lv":"3"} yield STATS_URL + "?vv-gmt=1500&lv=3"; keys are
            // appended without encoding.
            String url = StatRequests.STATS_URL + "?" + StatRequests.GMT_HEADER + "=" + currentTimestamp.toString();
            for(Map.Entry<String, String> kv : kvs.entrySet()) {
                String k = kv.getKey();
                String v = kv.getValue();
                // A null key or value drops the whole batch before anything is sent or cached.
                if(k == null) {
                    logger.error("invalid k!!!");
                    return;
                }

                if(v == null) {
                    logger.error("invalid v!!!");
                    return;
                }

                try {
                    v = URLEncoder.encode(v, "utf-8");
                }
                catch (Exception e) {
                    e.printStackTrace();
                    logger.error("urlencode v failed");
                    return;
                }

                url += ("&" + k + "=" + v);
            }

            // The fallback passes kvs with its unencoded values, because StatCacheWriter does its
            // own encoding.
            if (NetworkUtils.NetworkType.NET_TYPE_WIFI == NetworkUtils.getNetworkType(context)) {
                HttpClientFactory.RequestSender.send(
                        context,
                        StatRequests.addModuleHeader(new Request.Builder(), tag, context).url(url).build(),
                        new SmallSendCallback(this, currentTimestamp, kvs));
            } else {
                StatCacheWriter.writeAsync(tag, currentTimestamp, kvs);
            }
        }
        else {
            this.recordMultipart(kvs);
        }
    }

    private void recordMultipart(Map<String, String> kvs) {
        if (kvs.size() > 0) {
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            for(Map.Entry<String, String> kv : kvs.entrySet()) {
                String k = kv.getKey();
                String v = kv.getValue();

                if(k == null) {
                    logger.error("invalid k!!!");
                    return;
                }

                if(v == null) {
                    logger.error("invalid v!!!");
                    return;
                }

                try {
                    // Form values are URL-encoded too, so "a b" is sent as "a+b".
                    builder.addFormDataPart(k, URLEncoder.encode(v, "utf-8"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                    logger.error("urlencode v failed");
                    return;
                }
            }

            // Taken after the parts are built and sent in the vv-gmt header rather than the URL.
            Long currentTimestamp = System.currentTimeMillis();
            if (NetworkUtils.NetworkType.NET_TYPE_WIFI == NetworkUtils.getNetworkType(context)) {
                Request request = StatRequests.addModuleAndTimeHeaders(
                        new Request.Builder(),
                        tag,
                        currentTimestamp,
                        context)
                        .url(StatRequests.STATS_URL)
                        .post(builder.build())
                        .build();
                HttpClientFactory.RequestSender.send(context, request, new LargeSendCallback(this, currentTimestamp, kvs));
            } else {
                // The same Wi-Fi-only rule as the GET path: off Wi-Fi the raw batch is cached with
                // this timestamp.
                StatCacheWriter.writeAsync(tag, currentTimestamp, kvs);
            }
        }
        else {
            logger.error("empty kvs!!!");
        }
    }
}
