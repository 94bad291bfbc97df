/*
 * Runs one CountDownTimer per service instance; a new start replaces the running countdown, and
 * the finish broadcasts 0 and stops the service.
 */
package com.selrorex.supervpnfree.supervpn;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Counts the connection allowance down. Started with the long extra "milliseconds"; once a second
 * it broadcasts the time left as "countdown", and 0 when the time is up.
 */
public class VPN_Time_Service extends Service {

    public static final String COUNTDOWN_BR = "com.selrorex.supervpnfree.supervpn.vpn.servers.unblock.countdown_br";
    private CountDownTimer countDownTimer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra gives 0, so the timer finishes at once, broadcasts 0
        // and stops the service.
        long milliseconds = intent != null ? intent.getLongExtra("milliseconds", 0) : 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With 3000 ms the broadcasts carry about 3000, 2000 and 1000 ms, then 0 from onFinish.
        countDownTimer = new CountDownTimer(milliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCountdown(0);
                stopSelf();
            }
        }.start();
        // If the process is killed, the system does not recreate the service to resume counting.
        return START_NOT_STICKY;
    }

    private void sendCountdown(long millisLeft) {
        Intent intent = new Intent(COUNTDOWN_BR);
        // Limits delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("countdown", millisLeft);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
