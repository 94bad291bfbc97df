/*
 * Hands out one Volley request queue, built lazily on the first getInstance call from that
 * caller's application context; later calls return the same instance and ignore their context
 * argument.
 */
package com.selrorex.supervpnfree.supervpn.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app, on the application context.
 */
public class Singleton_Class {

    private static Singleton_Class instance;
    private final RequestQueue requestQueue;

    private Singleton_Class(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads racing on the first call still build only one instance and one
     * queue.
     */
    public static synchronized Singleton_Class getInstance(Context context) {
        if (instance == null) {
            instance = new Singleton_Class(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
