/*
 * Keeps a workout countdown alive while the dashboard is away. A client hands over the remaining
 * seconds, the service stamps that moment with the monotonic clock, and a later request gets the
 * seconds minus the whole seconds that have passed. Start and stop arrive as intents. Timer
 * traffic arrives as Messenger messages, handled one at a time by a handler that holds the service
 * only weakly. A hand-over is answered at most once, because the answer clears the stored time.
 */
package com.prinonex.drmusic4.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.etc.Debug;

import java.lang.ref.WeakReference;

/**
 * 대시보드가 백그라운드에 있는 동안 운동 남은 시간을 들고 있는 포그라운드 서비스.
 * Started with the action "Start" (promotes itself to the foreground) and stopped with "Stop".
 * Bound through a Messenger: 11990 registers the client (replyTo), 21990 hands over the remaining
 * seconds in "TIMER_TIME", 21991 asks for them back, and the answer 31990 carries "TIMER_TIME"
 * counted down by the time spent in between.
 */
public class ForegroundServiceXPAD extends Service {
    private static final String CHANNEL_ID = "xpad_timer";
    private static final int NOTIFICATION_ID = 1990;

    /**
     * The reply target registered by 11990. It stays null until then and is dropped again when a
     * send to it fails.
     */
    private Messenger mClient = null;
    // -1 = 받은 시간이 없음
    private int timerTime = -1;
    /**
     * The elapsedRealtime value at hand-over. That clock keeps counting through deep sleep, so
     * time the phone spends asleep is still subtracted.
     */
    private long handOverTime = 0;

    /**
     * Built with the service, so its handler runs on the thread that created the service and
     * messages never overlap.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(this));

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields no action. It matches neither branch and leaves the service as it
        // was.
        String action = intent != null ? intent.getAction() : null;
        Debug.loge(new Exception(), "onStartCommand action : " + action);
        if ("Stop".equals(action)) {
            stopForeground(true);
            stopSelf();
        } else if ("Start".equals(action)) {
            // On Android O and later, the startForeground notification must name an existing
            // channel. Creating a channel whose id already exists just updates it, so this repeats
            // on each Start without error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        getString(R.string.v2_service_channel_name), NotificationManager.IMPORTANCE_LOW);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.v2_service_running))
                    .build());
        }
        // If the process is killed, the system does not recreate the service, and the stored
        // countdown is lost with it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 11990:
                mClient = msg.replyTo;
                break;
            case 21990:
                // A missing key reads as "0", giving a countdown of 0. A non-numeric string makes
                // parseInt throw NumberFormatException inside the handler.
                timerTime = Integer.parseInt(msg.getData().getString("TIMER_TIME", "0"));
                handOverTime = SystemClock.elapsedRealtime();
                break;
            case 21991:
                // 시간을 받은 적이 없으면 답하지 않는다 (the dashboard was not running).
                if (timerTime < 0 || mClient == null) break;
                // Example: 1800 s handed over and asked for 95700 ms later. Dividing by 1000
                // truncates to 95, so remain is 1705.
                int remain = timerTime - (int) ((SystemClock.elapsedRealtime() - handOverTime) / 1000L);
                // Cleared before the send, so a repeated 21991 gets no answer until a new 21990
                // arrives, even if this send fails.
                timerTime = -1;
                Message reply = Message.obtain(null, 31990);
                Bundle bundle = new Bundle();
                // If more time has passed than was handed over, remain is negative and goes out as
                // 0.
                bundle.putString("TIMER_TIME", String.valueOf(Math.max(remain, 0)));
                reply.setData(bundle);
                try {
                    mClient.send(reply);
                } catch (RemoteException e) {
                    // The client is gone, and its time has already been cleared. Requests are
                    // ignored until a client registers again with 11990.
                    mClient = null;
                }
                break;
        }
    }

    static class IncomingHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a destroyed service reachable. Messages
         * arriving after it has been collected are dropped.
         */
        private final WeakReference<ForegroundServiceXPAD> mService;

        IncomingHandler(ForegroundServiceXPAD service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            ForegroundServiceXPAD service = mService.get();
            if (service != null) {
                service.handleMessage(msg);
            }
        }
    }
}
