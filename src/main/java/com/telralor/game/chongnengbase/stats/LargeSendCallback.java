package com.telralor.game.chongnengbase.stats;

import java.util.Map;

/**
 * Result of the multipart POST of 9 or more records: handled as for the small send, a failure keeps the
 * records in the file cache.
 */
class LargeSendCallback extends SmallSendCallback {

    LargeSendCallback(StatSender sender, Long timestamp, Map<String, String> kvs) {
        // Failure handling is inherited unchanged from SmallSendCallback.
        super(sender, timestamp, kvs);
    }
}
