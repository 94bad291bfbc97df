/*
 * Holds app-wide settings as static fields: constant request method names and JSON tags, plus
 * mutable values that LoadAbout overwrites from the server's app details reply and other code
 * reads. The class is Serializable by declaration only, and every field is static, so serializing
 * an instance carries none of these values.
 */
package com.selrorex.supervpnfree.supervpn.SharedPref;

import java.io.Serializable;

public class Setting implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Not final, so it can be reassigned at runtime; LoadAbout posts to whatever value it holds
     * when doInBackground runs.
     */
    public static String SERVER_URL = "https://vpnserverlist.example/superfreevpn/servers.json";
    /**
     * Key of the JSON array LoadAbout reads from the reply; an entry in it that has TAG_SUCCESS is
     * treated as a status entry with a TAG_MSG message, and any other entry as app details.
     */
    public static final String TAG_ROOT = "BUY_AND_SELL";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MSG = "MSG";
    public static Boolean isLogged=false;
    public static boolean StatusBar=false;
    /**
     * The defaults of 5 stay in place when the server sends an empty click count, because
     * LoadAbout only overwrites them on a non-empty value.
     */
    public static int adShow = 5, admobNativeShow = 5;
    /**
     * LoadAbout overwrites all of these once a details entry arrives; until then banner_size holds
     * the literal text banner_size.
     */
    public static String company = "", email = "", website = "",
            contact = "", banner_size = "banner_size", purchase_code = "", apikey = "";



    public static int version = 1;
    public static String version_name = "1.0.0",description="";
    public static String url = "";



    public static String city_id = "", cat_id = "", scat_id = "";

    /**
     * Values for the method argument of Methods.getAPIRequest; LoadAbout sends METHOD_APP_DETAILS.
     */
    public static final String METHOD_HOME = "home";
    public static final String METHOD_LOGIN = "user_login";
    public static final String METHOD_REGISTRATION = "user_register";
    public static final String METHOD_PROFILE = "user_profile";
    public static final String METHOD_FORGOT_PASSWORD = "forgot_pass";
    public static final String METHOD_OTP = "otp_pass";
    public static final String METHOD_CAT_ID = "cat_id";
    public static final String METHOD_SCAT = "scat_list_cid";
    public static final String METHOD_CITY_ID = "city_id";
    public static final String METHOD_SCAT_ID = "scat_id";
    public static final String METHOD_VIEW = "post_view";
    public static final String METHOD_SHARE = "post_share";
    public static final String METHOD_SIMILAR = "similar";
    public static final String METHOD_SEARCH = "search";
    public static final String METHOD_PROFILE_POST = "post_profile";
    public static final String METHOD_POST_COMMENTS = "post_comments";
    public static final String METHOD_GET_COMMENTS = "get_comments";
    public static final String METHOD_POST_REPORT = "post_report";


    public static final String METHOD_ACCOUNT_DELETE = "account_delete";
    public static final String METHOD_EDIT_PROFILE = "user_profile_update";
    public static final String METHOD_USER_IMAGES_UPDATE = "user_images_update";
    public static final String METHOD_USER_IMAGES_UPDATE_BG = "user_images_update_bg";
    public static final String METHOD_OTP_VERIFIED = "otp_verified";
    public static final String METHOD_PRO_TEST = "get_promote_load";

    public static final String METHOD_MY_POST = "my_post";
    public static final String METHOD_MY_POST2 = "my_post2";
    public static final String METHOD_FILTER_LIST = "filter_list";
    public static final String METHOD_FILTER_POST = "filter_post";
    public static final String METHOD_APP_DETAILS = "app_details";
    public static final String METHOD_APP_UPDATE = "app_update";
    public static final String METHOD_TOP_AD = "topad_daily_post";

    public static final String LOGIN_TYPE_NORMAL = "normal";
    /**
     * LoadAbout fills these with Boolean.parseBoolean, so any server text other than true,
     * ignoring case, becomes false.
     */
    public static Boolean currency_position  = true, facebook_login = false,google_login = false,home_page = false, ad_promote = false, isRTL=false;
    public static String currency_code = "";

}
