/*
 * Stores and reads Gson-serialised values in the preferences referenced by
 * Splash.global_sharedPreferences, notably the chosen best server and the cached server list. When
 * no cached list exists, it falls back to the in-memory list held by Api_Response_Service. Writes
 * are silently skipped while Splash has not set that reference, and getString alone reads a
 * different file, ADSDATA, through the application context.
 */
package com.selrorex.supervpnfree.supervpn.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrorex.supervpnfree.supervpn.Activity.Splash_Module.Splash;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;
import com.selrorex.supervpnfree.supervpn.pojo.model_from_api_pojo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.strongswan.android.logic.StrongSwanApplication;

public class shared_prefrence {


    /**
     * Remove and put share one editor and one apply; the put by itself would already replace any
     * earlier value.
     */
    public static void storeValueToPreference(String key, String value) {
        if (Splash.global_sharedPreferences != null) {
            SharedPreferences.Editor editor = Splash.global_sharedPreferences.edit();
            editor.remove(key);
            editor.putString(key, value);
            editor.apply();
        }
    }


    public static String getString(String key) {
        SharedPreferences sharedPreferences = StrongSwanApplication.getContext().getSharedPreferences("ADSDATA", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }


    /**
     * The value is always stored as JSON text, so even a plain string is saved with quotes; the
     * removal is applied first and the new JSON is applied in a second call on the same editor.
     */
    public static void storeValueToPreference(String key, Object value) {
        if (Splash.global_sharedPreferences != null) {
            SharedPreferences.Editor editor = Splash.global_sharedPreferences.edit();
            if (Splash.global_sharedPreferences.contains(key)) {
                editor.remove(key).apply();
            }
            editor.putString(key, new Gson().toJson(value)).apply();
        }
    }


    /**
     * Shared static field: if Splash's preferences are unset, getPreference parses whatever an
     * earlier call left here instead of finding nothing.
     */
    public static String json_value = null;

    /**
     * Always deserialises into api_response_pojo whatever the key; a missing key or empty text
     * gives null, as does malformed JSON, whose exception is printed.
     */
    public static Object getPreference(String key) {
        Object return_obj = null;
        Gson gson = new Gson();
        if (Splash.global_sharedPreferences != null) {
            json_value = Splash.global_sharedPreferences.getString(key, null);
        }
        if (json_value != null) {
            if (!json_value.isEmpty()) {
                try {
                    return_obj = gson.fromJson(json_value, api_response_pojo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return return_obj;
    }

    public static String bestServer_after_calculation = "metrix_vpn_bestServer_after_calculation";

    /**
     * Returns null unless a stored server exists and its IP is set.
     */
    public static api_response_pojo getBestServer_after_calculation() {
        api_response_pojo serverInfo = (api_response_pojo) getPreference(bestServer_after_calculation);
        if (serverInfo != null) {
            if (serverInfo.getServer_ip() != null) {
                return serverInfo;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Prefers the cached My_Cache_List JSON; when that key is absent or empty it returns the
     * in-memory API list if non-empty. In every other case it returns null, including when
     * Splash's preferences are unset or parsing throws.
     */
    public static ArrayList<api_response_pojo> getAllServers() {
        try {
            Gson gson = new Gson();
            if (Splash.global_sharedPreferences != null) {
                String json_value = Splash.global_sharedPreferences.getString("My_Cache_List", null);
                if (json_value == null) {
                    if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {
                        return Api_Response_Service.response_model_from_api;
                    }

                } else if (json_value.isEmpty() || json_value.equals("")) {

                    if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {
                        return Api_Response_Service.response_model_from_api;
                    }

                } else {
                    // Returned as ArrayList<api_response_pojo>, which model_from_api_pojo extends.
                    return gson.fromJson(json_value, model_from_api_pojo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
