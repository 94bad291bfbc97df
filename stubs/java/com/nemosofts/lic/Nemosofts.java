/*
 * Stand-in for the licence library (com.nemosofts.lic). It stands for a licence server, which is
 * not here: it keeps the first-run flag, stores no key, and its LoadTask always refuses.
 */
package com.nemosofts.lic;

import android.content.Context;
import android.content.SharedPreferences;

import com.nemosofts.lic.Code.Code;

public class Nemosofts {

    private final SharedPreferences preferences;

    public Nemosofts(Context context) {
        preferences = context.getSharedPreferences("nemosofts_lic", Context.MODE_PRIVATE);
    }

    public Boolean getIsFirst() {
        return preferences.getBoolean("is_first", true);
    }

    public void setIsFirst(Boolean isFirst) {
        preferences.edit().putBoolean("is_first", isFirst).apply();
    }

    /**
     * The key a licence server confirmed; none ever is, so it holds null.
     */
    public Code getApiKey() {
        return new Code(preferences.getString("api_key", null));
    }
}
