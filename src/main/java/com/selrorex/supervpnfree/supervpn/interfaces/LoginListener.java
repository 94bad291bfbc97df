/*
 * onStart runs before the login request, and onEnd receives the parse result and the parsed user
 * fields afterwards.
 */
package com.selrorex.supervpnfree.supervpn.interfaces;

public interface LoginListener {
    void onStart();

    void onEnd(String success, String isLogin, String message, String successMsg, String name, String id, String email, String password);
}
