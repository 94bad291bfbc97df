/*
 * onStart runs before a background request, and onEnd receives its three result strings
 * afterwards.
 */
package com.selrorex.supervpnfree.supervpn.interfaces;

public interface AboutListener {
    void onStart();

    void onEnd(String success, String message, String packageName);
}
