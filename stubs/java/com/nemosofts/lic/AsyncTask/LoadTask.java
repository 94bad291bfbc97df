/*
 * Stand-in for the licence library (com.nemosofts.lic). The licence server is not here, so the
 * check always ends in a refusal, on the main looper as the real answer would.
 */
package com.nemosofts.lic.AsyncTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nemosofts.lic.Listener.Listener;

import java.util.ArrayList;

public class LoadTask {

    private final Listener listener;

    public LoadTask(Context context, Listener listener, String apiKey) {
        this.listener = listener;
    }

    public void execute() {
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onEnd("1", "0", "This copy of the app is not licensed.", new ArrayList<>()));
    }
}
