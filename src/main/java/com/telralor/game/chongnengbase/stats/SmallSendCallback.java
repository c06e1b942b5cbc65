package com.telralor.game.chongnengbase.stats;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Result of the query-string GET of up to 8 records: a transport failure or a non-2xx answer keeps the records in the file cache,
 * with the same timestamp, for the spectator's later upload.
 */
class SmallSendCallback implements Callback {
    final StatSender sender;
    final Long timestamp;
    final Map<String, String> kvs;

    SmallSendCallback(StatSender sender, Long timestamp, Map<String, String> kvs) {
        this.sender = sender;
        this.timestamp = timestamp;
        this.kvs = kvs;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        StatSender.logger.error("stat send failed", e);
        // There was no response, so the records go to the cache with their original timestamp.
        StatCacheWriter.writeAsync(sender.tag, timestamp, kvs);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        try {
            // Any non-2xx code keeps the records, the same as a transport failure.
            if (!response.isSuccessful()) {
                StatSender.logger.error("stat send answered " + response.code());
                StatCacheWriter.writeAsync(sender.tag, timestamp, kvs);
            }
        } finally {
            // The body is closed on every response, successful or not, to free the connection.
            response.body().close();
        }
    }
}
