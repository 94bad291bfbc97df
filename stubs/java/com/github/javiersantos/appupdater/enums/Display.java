/*
 * Stand-in for AppUpdater (com.github.javiersantos.appupdater, not served): how to tell the user.
 */
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
