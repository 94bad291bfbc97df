/*
 * Fetches app details from the server on a background thread and copies them into Setting's static
 * fields. onPreExecute calls the listener's onStart on the UI thread, doInBackground posts an
 * app_details request and parses the reply, and onPostExecute passes the listener the result flag
 * plus any status and message the reply carried. verifyStatus and message are written on the
 * worker thread and read later in onPostExecute.
 */
package com.selrorex.supervpnfree.supervpn.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.selrorex.supervpnfree.supervpn.JSONParser.JSONParser;
import com.selrorex.supervpnfree.supervpn.Methods.Methods;
import com.selrorex.supervpnfree.supervpn.SharedPref.Setting;
import com.selrorex.supervpnfree.supervpn.interfaces.AboutListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAbout extends AsyncTask<String, String, String> {

    private final AboutListener aboutListener;
    private final Methods methods;
    /**
     * These defaults reach onEnd when the reply has no entry carrying TAG_SUCCESS.
     */
    private String message = "";
    private String verifyStatus = "0";

    public LoadAbout(Context context, AboutListener aboutListener) {
        this.aboutListener = aboutListener;
        methods = new Methods(context);
    }

    @Override
    protected void onPreExecute() {
        aboutListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            // Every positional argument is empty except the method name, a 0 and the literal
            // sortBy; the call blocks until the reply arrives, which is why it runs in
            // doInBackground.
            String responseStr = JSONParser.okhttpPost(Setting.SERVER_URL,
                    methods.getAPIRequest(Setting.METHOD_APP_DETAILS, 0,
                            "", "", "", "", "", "", "",
                            "", "", "", "", "", "",
                            "", "", "sortBy",
                            null));

            JSONObject mainJson = new JSONObject(responseStr);
            JSONArray jsonArray;
            JSONObject objJson;
            // Without a TAG_ROOT array nothing is copied, yet the method still returns 1.
            if (mainJson.has(Setting.TAG_ROOT)) {
                jsonArray = mainJson.getJSONArray(Setting.TAG_ROOT);
                for (int i = 0; i < jsonArray.length(); i++) {
                    objJson = jsonArray.getJSONObject(i);
                    // Entries without TAG_SUCCESS carry app details; every key read below must be
                    // present or getString throws, which leaves the loop and returns 0, with any
                    // fields assigned before the throw keeping their new values.
                    if (!objJson.has(Setting.TAG_SUCCESS)) {
                        // An empty click count keeps the previous value; a non-numeric one throws
                        // NumberFormatException, which ends the task the same way.
                        if (!objJson.getString("interstital_ad_click").equals(""))
                            Setting.adShow = Integer.parseInt(objJson.getString("interstital_ad_click"));
                        if (!objJson.getString("admob_native_ad_click").equals(""))
                            Setting.admobNativeShow = Integer.parseInt(objJson.getString("admob_native_ad_click"));
                        Setting.company = objJson.getString("company");
                        Setting.email = objJson.getString("email");
                        Setting.website = objJson.getString("website");
                        Setting.contact = objJson.getString("contact");
                        Setting.currency_code = objJson.getString("currency_code");
                        Setting.currency_position = Boolean.parseBoolean(objJson.getString("currency_position"));
                        Setting.banner_size = objJson.getString("banner_size");
                        Setting.facebook_login = Boolean.parseBoolean(objJson.getString("facebook_login"));
                        Setting.google_login = Boolean.parseBoolean(objJson.getString("google_login"));
                        Setting.home_page = Boolean.parseBoolean(objJson.getString("home_page"));
                        Setting.ad_promote = Boolean.parseBoolean(objJson.getString("ad_promote"));
                        Setting.isRTL = Boolean.parseBoolean(objJson.getString("isRTL"));
                        Setting.purchase_code = objJson.getString("envato_purchase_code");
                        Setting.apikey = objJson.getString("app_api_key");
                    } else {
                        // If the array holds several status entries, the last one wins.
                        verifyStatus = objJson.getString(Setting.TAG_SUCCESS);
                        message = objJson.getString(Setting.TAG_MSG);
                    }
                }
            }
            // 1 means the request and parsing completed; 0 below means an exception, such as a
            // network failure or invalid JSON.
            return "1";

        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after doInBackground, so the listener sees the final status and
        // message.
        aboutListener.onEnd(s, verifyStatus, message);
        super.onPostExecute(s);
    }

}
