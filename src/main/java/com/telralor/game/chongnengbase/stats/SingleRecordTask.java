package com.telralor.game.chongnengbase.stats;

import java.util.HashMap;

/**
 * One key/value record, shaped as the one-entry map StatSender.recordAll sends.
 */
class SingleRecordTask extends HashMap<String, String> {
    final StatSender sender;

    SingleRecordTask(StatSender sender, String k, String v) {
        // Capacity 1, since the map holds one entry only.
        super(1);
        this.sender = sender;
        put(k, v);
    }
}
