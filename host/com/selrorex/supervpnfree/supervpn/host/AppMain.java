package com.selrorex.supervpnfree.supervpn.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in its host: Robolectric runs AppRun, which starts the backend stand-in and then
 * the app's launcher activity.
 */
public class AppMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(AppRun.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
