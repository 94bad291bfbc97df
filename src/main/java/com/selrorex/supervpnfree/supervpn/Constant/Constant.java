package com.selrorex.supervpnfree.supervpn.Constant;

import com.selrorex.supervpnfree.supervpn.SharedPref.Setting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide values. The URLs are not final, so a start or a test can point them at another host.
 */
public class Constant {

    /**
     * Read from the "radio_btn" flag by Splash; Home_Screen connects on resume while it is set.
     */
    public static boolean isEnableAutoConnect = false;

    /**
     * Server-list endpoint; Api_Response_Service POSTs to it without API fields.
     */
    public static String SERVER_URL = Setting.SERVER_URL;

    /**
     * Geolocation endpoint; the IP is appended and the answer holds lat, lon, country, city,
     * regionName and zip.
     */
    public static String GEO_API_URI = "https://geoip.example/json/";

    /**
     * Answers the caller's public IP as plain text.
     */
    public static String IP_CHECK_URL = "http://checkip.amazonaws.com/";

    public static String millisToDateString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
