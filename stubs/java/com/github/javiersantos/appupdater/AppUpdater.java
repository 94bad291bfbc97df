/*
 * Stand-in for AppUpdater (com.github.javiersantos.appupdater, not served). The store it asks is
 * not here, so start() finds no newer version and shows nothing, whatever the source and display.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public void start() {
    }
}
