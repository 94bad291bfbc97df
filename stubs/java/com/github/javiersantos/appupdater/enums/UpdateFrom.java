/*
 * Stand-in for AppUpdater (com.github.javiersantos.appupdater, not served): where to look.
 */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
