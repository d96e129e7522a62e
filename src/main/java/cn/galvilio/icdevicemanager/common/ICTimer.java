/*
 * A one-shot delay on the main looper: start posts the callback after delayMs, and stop removes
 * any post that has not run yet. The same runnable is reused, so the timer can be started again
 * after it fires or stops.
 */
package cn.galvilio.icdevicemanager.common;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer that calls back on the main thread; stop() cancels a pending call.
 */
public class ICTimer {

    public interface ICTimerCallBack {
        void onCallBack();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int delayMs;
    private final Runnable runnable;

    private ICTimer(int delayMs, final ICTimerCallBack callBack) {
        this.delayMs = delayMs;
        this.runnable = new Runnable() {
            @Override
            public void run() {
                callBack.onCallBack();
            }
        };
    }

    public static ICTimer create(int delayMs, ICTimerCallBack callBack) {
        return new ICTimer(delayMs, callBack);
    }

    public void start() {
        // Calling start twice before the delay ends posts the callback twice; one stop removes
        // both.
        handler.postDelayed(runnable, delayMs);
    }

    public void stop() {
        handler.removeCallbacks(runnable);
    }
}
