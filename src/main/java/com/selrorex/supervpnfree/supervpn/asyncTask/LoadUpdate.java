/*
 * Posts an app-update request built by Methods.getAPIRequest, then reads the array under TAG_ROOT:
 * version records go into Setting's static fields, and status records into verifyStatus and
 * message, which are passed to the AboutListener on the main thread.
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

/**
 * Fetches the latest app version into Setting. Like LoadAbout, "1" means parsing finished.
 */
public class LoadUpdate extends AsyncTask<String, String, String> {

    private final AboutListener aboutListener;
    private final Methods methods;
    private String message = "";
    /**
     * Stays "0" unless a status element is parsed.
     */
    private String verifyStatus = "0";

    public LoadUpdate(Context context, AboutListener aboutListener) {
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
            // Only the method name and the sort field are set; page is 0, no file is sent and
            // every other field is empty.
            String responseStr = JSONParser.okhttpPost(Setting.SERVER_URL,
                    methods.getAPIRequest(Setting.METHOD_APP_UPDATE, 0,
                            "", "", "", "", "", "", "",
                            "", "", "", "", "", "",
                            "", "", "sortBy",
                            null));
            JSONArray jsonArray = new JSONObject(responseStr).getJSONArray(Setting.TAG_ROOT);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                // An element without the success key is a version record; one with it is a status
                // record.
                if (!objJson.has(Setting.TAG_SUCCESS)) {
                    // A non-numeric version throws and makes the result "0", though fields set
                    // from earlier elements stay in Setting.
                    Setting.version = Integer.parseInt(objJson.getString("version"));
                    Setting.version_name = objJson.getString("version_name");
                    Setting.description = objJson.getString("description");
                    Setting.url = objJson.getString("url");
                } else {
                    verifyStatus = objJson.getString(Setting.TAG_SUCCESS);
                    message = objJson.getString(Setting.TAG_MSG);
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
        // The second and third arguments carry verifyStatus and message.
        aboutListener.onEnd(s, verifyStatus, message);
        super.onPostExecute(s);
    }
}
