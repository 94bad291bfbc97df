/*
 * Calls the listener's onStart, POSTs the given body to Setting.SERVER_URL off the main thread,
 * reads the array under TAG_ROOT, then hands the parse result and the parsed fields to onEnd.
 */
package com.selrorex.supervpnfree.supervpn.asyncTask;

import android.os.AsyncTask;

import com.selrorex.supervpnfree.supervpn.JSONParser.JSONParser;
import com.selrorex.supervpnfree.supervpn.SharedPref.Setting;
import com.selrorex.supervpnfree.supervpn.interfaces.LoginListener;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * Posts the login request. Sends "1" to the listener if parsing finished without an exception,
 * otherwise "0"; isLogin carries the backend's own answer.
 */
public class LoadLogin extends AsyncTask<String, String, String> {

    private final LoginListener loginListener;
    private final RequestBody requestBody;
    /**
     * Defaults reach onEnd unchanged when the request fails or a field is never set; isLogin stays
     * "0" in that case.
     */
    private String isLogin = "0", message = "", successMsg = "", name = "", id = "", email = "", password = "";

    public LoadLogin(LoginListener loginListener, RequestBody requestBody) {
        this.loginListener = loginListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        loginListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String responseStr = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONArray jsonArray = new JSONObject(responseStr).getJSONArray(Setting.TAG_ROOT);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                // Each array element overwrites isLogin and message, so the last element decides;
                // the user fields come from the last element whose success is "1".
                isLogin = objJson.getString(Setting.TAG_SUCCESS);
                message = objJson.getString(Setting.TAG_MSG);
                if (isLogin.equals("1")) {
                    successMsg = message;
                    id = objJson.getString("user_id");
                    name = objJson.getString("name");
                    email = objJson.getString("email");
                    // optString yields "" for a missing password, while a missing user_id, name or
                    // email throws and turns the whole result into "0".
                    password = objJson.optString("password");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        loginListener.onEnd(s, isLogin, message, successMsg, name, id, email, password);
        super.onPostExecute(s);
    }
}
