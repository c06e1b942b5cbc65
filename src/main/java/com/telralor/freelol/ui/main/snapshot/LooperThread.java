package com.telralor.freelol.ui.main.snapshot;

import android.os.Looper;

class LooperThread extends Thread {

    final ThumbnailLoader owner;

    LooperThread(ThumbnailLoader thumbnailLoader) {
        super();
        owner = thumbnailLoader;
    }

    @Override
    public void run() {
        // 1. Prepare a looper for this thread
        Looper.prepare();

        // 2. IF YOU CREATE A HANDLER, IT WILL BIND CURRENT THREAD
        // OtherThread can use that handler to put your Runnable to current thread
        owner.handler = new WorkerHandler(this);
        // The handler is assigned before the release, so whoever waits on startSignal finds it
        // already set.
        owner.startSignal.release();

        // 3. Run the message loop
        Looper.loop();
    }
}
