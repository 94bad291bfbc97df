package com.selrorex.supervpnfree.supervpn.utils;

import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;

import java.io.IOException;
import java.net.InetAddress;

public class PingUtil {

    private static final int TIMEOUT_MS = 3000;
    /**
     * Given to a server that does not answer, so it is never picked as the best server.
     */
    private static final float NO_ANSWER_MS = 10000.0F;

    /**
     * Round-trip time to the server's IP in milliseconds.
     */
    public static float ping(api_response_pojo server) {
        try {
            InetAddress address = InetAddress.getByName(server.getServer_ip());
            long start = System.nanoTime();
            if (address.isReachable(TIMEOUT_MS)) {
                return (System.nanoTime() - start) / 1000000.0F;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return NO_ANSWER_MS;
    }
}
