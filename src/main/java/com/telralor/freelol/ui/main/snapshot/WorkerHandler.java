/*
 * Runs on the looper thread: each message hands the owner's next task to its executor, then waits
 * for a task permit before handling another message.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.os.Handler;
import android.os.Message;

class WorkerHandler extends Handler {

    final LooperThread looperThread;

    WorkerHandler(LooperThread looperThread) {
        super();
        this.looperThread = looperThread;
    }

    @Override
    public void handleMessage(Message msg) {
        looperThread.owner.executor.execute(looperThread.owner.nextTask());

        try {
            looperThread.owner.taskPermits.acquire();
        } catch (InterruptedException e) {
            // We can only ignore it
        }
    }
}
