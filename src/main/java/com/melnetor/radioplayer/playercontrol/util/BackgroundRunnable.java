package com.melnetor.radioplayer.playercontrol.util;

import android.os.Process;

/**
 * A task for a worker thread: run() lowers the thread to background priority, so subclasses call
 * super.run() first and then do their work.
 */
public class BackgroundRunnable implements Runnable {

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
