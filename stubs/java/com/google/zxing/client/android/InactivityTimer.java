// Stand-in for the helper of zxing's Android scanner app (com.google.zxing.client.android, not
// published as a library): finishes the scan screen after five minutes without a scan while it is
// resumed.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };
    private boolean running;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** Restarts the countdown (called after each scan). */
    public synchronized void onActivity() {
        handler.removeCallbacks(finishTask);
        running = true;
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public synchronized void onPause() {
        handler.removeCallbacks(finishTask);
        running = false;
    }

    public synchronized void onResume() {
        if (!running) {
            onActivity();
        }
    }

    public void shutdown() {
        onPause();
    }
}
