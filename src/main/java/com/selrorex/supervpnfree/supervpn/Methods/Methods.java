package com.selrorex.supervpnfree.supervpn.Methods;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Network check, messages and the API request body that JSONParser.okhttpPost sends.
 */
public class Methods {

    private final Context context;
    /**
     * False for helpers made without a screen (SharedPref); they show no messages.
     */
    private final boolean showMessages;

    public Methods(Context context) {
        this(context, true);
    }

    public Methods(Context context, boolean showMessages) {
        this.context = context;
        this.showMessages = showMessages;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showSnackBar(String message) {
        if (showMessages) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the multipart form the backend reads: the method name, the page, the named fields
     * (empty ones included), the sort order and, when given, the file as "image".
     */
    public RequestBody getAPIRequest(String method, int page, String data, String loginType,
                                     String id, String catId, String scatId, String cityId,
                                     String search, String name, String phone, String email,
                                     String password, String title, String description,
                                     String price, String comment, String sortBy, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("method_name", method)
                .addFormDataPart("page", String.valueOf(page))
                .addFormDataPart("data", data)
                .addFormDataPart("login_type", loginType)
                .addFormDataPart("id", id)
                .addFormDataPart("cat_id", catId)
                .addFormDataPart("scat_id", scatId)
                .addFormDataPart("city_id", cityId)
                .addFormDataPart("search", search)
                .addFormDataPart("name", name)
                .addFormDataPart("phone", phone)
                .addFormDataPart("email", email)
                .addFormDataPart("password", password)
                .addFormDataPart("title", title)
                .addFormDataPart("description", description)
                .addFormDataPart("price", price)
                .addFormDataPart("comment", comment)
                .addFormDataPart("sort_by", sortBy);
        if (file != null) {
            builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        return builder.build();
    }

    /**
     * Values are stored as they were written, so reading one back gives it unchanged; a missing
     * value reads as "".
     */
    public String decrypt(String value) {
        return value == null ? "" : value;
    }
}
