/*
 * Wraps one private SharedPreferences file for the first-open and auto-login flags and for reading
 * the stored email and password, which pass through Methods.decrypt on the way out. The
 * constructor opens the file and creates one Editor that every setter reuses; setters use apply,
 * so writes complete asynchronously.
 */
package com.selrorex.supervpnfree.supervpn.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrorex.supervpnfree.supervpn.Methods.Methods;

public class SharedPref {

    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private Methods methods;

    /**
     * Key names inside the preferences file; of these, only the email, password and autologin keys
     * are read here.
     */
    private static String TAG_AUTH_ID = "auth_id", TAG_UID = "uid",
            TAG_USERNAME = "name", TAG_IMAGES = "images", TAG_IMAGES_BG = "imagesBg",
            TAG_EMAIL = "email", TAG_MOBILE = "mobile", TAG_VERIFIED = "verified",
            TAG_PASSWORD = "pass", TAG_REMEMBER = "rem", TAG_LOGIN_TYPE = "loginType",
            SHARED_PREF_AUTOLOGIN = "autologin";

    public SharedPref(Context context){
        methods = new Methods(context, false);
        // Every instance opens this same preferences file.
        sharedPreferences = context.getSharedPreferences("setting_online_radio", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setIsFirst(Boolean isFirst) {
        editor.putBoolean("firstopen", isFirst);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install counts as a first open until setIsFirst(false) has been
     * stored.
     */
    public Boolean getIsFirst() {
        return sharedPreferences.getBoolean("firstopen", true);
    }

    /**
     * An absent key yields an empty string, which is still passed to decrypt; the password getter
     * below does the same.
     */
    public String getEmail(){
        return methods.decrypt(sharedPreferences.getString(TAG_EMAIL, ""));
    }

    public String getPassword(){
        return methods.decrypt(sharedPreferences.getString(TAG_PASSWORD, ""));
    }

    /**
     * Defaults to false, so auto-login stays off until setIsAutoLogin(true) has been stored.
     */
    public Boolean getIsAutoLogin() {
        return sharedPreferences.getBoolean(SHARED_PREF_AUTOLOGIN, false);
    }

    public void setIsAutoLogin(Boolean isAutoLogin) {
        editor.putBoolean(SHARED_PREF_AUTOLOGIN, isAutoLogin);
        editor.apply();
    }

}
