/*
 * Stand-in for the licence library (com.nemosofts.lic): the licence check's callback.
 */
package com.nemosofts.lic.Listener;

import com.nemosofts.lic.Code.Code;

import java.util.ArrayList;

public interface Listener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<Code> codeArrayList);
}
