/*
 * Fetches the VPN server list over HTTP with Volley, parses it into api_response_pojo objects,
 * pings every server in parallel, and broadcasts the fastest one with the full list.
 * onStartCommand reads the user_case extra into the static intentScenario and calls startWork.
 * startWork runs either the first-load path, hit_api, which also records the public IP, or the
 * refresh path, refreshServersRequest. Both paths fill the static response_model_from_api list and
 * pass it to multiThreadingPingAll when it has entries; on failure they fall back to the list
 * cached in shared_prefrence. After pinging completes, the best server and the list are cached, a
 * local free_servers broadcast is sent, and the service stops itself.
 */
package com.selrorex.supervpnfree.supervpn.Background_Service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.selrorex.supervpnfree.supervpn.Constant.Constant;
import com.selrorex.supervpnfree.supervpn.cache.shared_prefrence;
import com.selrorex.supervpnfree.supervpn.ikev2_connect.VpnProfileControlActivity;
import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;
import com.selrorex.supervpnfree.supervpn.utils.PingUtil;
import com.selrorex.supervpnfree.supervpn.utils.Singleton_Class;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.strongswan.android.logic.VpnStateService;

public class Api_Response_Service extends JobIntentService implements VpnStateService.VpnStateListener {
    /**
     * Full server list shared statically; it is the list that gets pinged, cached and broadcast.
     */
    public static ArrayList<api_response_pojo> response_model_from_api;
    String ip_name;
    JSONObject serverObject;
    /**
     * A lighter list, filled by decrypt_response with only id, names, type, category and load;
     * startWork recreates it before the first-load request.
     */
    public static ArrayList<api_response_pojo> response_array;

    /**
     * Picks the path in startWork: 1 is the first-load path through hit_api, and any other value
     * is the refresh path.
     */
    static Integer intentScenario;
    api_response_pojo bestServer;


    public static String cert_Value;
    public static int i;

    api_response_pojo response_model;
    SharedPreferences sharedPreferences;
    String currentDate;

    public static int retry_counter;
    int count = 0;
    /**
     * Starting threshold for the best-server search: a server is chosen only if its ping is below
     * 10000, so bestServer stays null if every ping reaches that value.
     */
    float lowestPing = 10000.0F;
    ServiceConnection service_connection;

    public Api_Response_Service() {

    }

    public void onCreate() {
        super.onCreate();
    }


    //This is is the apis functionality of Refresh servers....

    private void refreshServersRequest(Context context, String url) {

        // Reads the stored IP into ip_name, defaulting to an empty string; the request below sends
        // no form fields, because getParams returns an empty map.
        sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);
        if (sharedPreferences != null) {
            ip_name = sharedPreferences.getString("ip", "");

        }

        RequestQueue queue = Singleton_Class.getInstance(context).getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Clearing before parsing drops entries from an earlier fetch, because
                    // decrypt_servers_again only appends.
                    count = 0;

                    if (response_model_from_api != null) {
                        response_model_from_api.clear();
                    }

                    decrypt_servers_again(response);


                }, error -> {


            // On a network error, the in-memory list is replaced by the cached one; no ping or
            // broadcast follows.
            if (shared_prefrence.getAllServers() != null) {
                if (response_model_from_api != null) {
                    response_model_from_api.clear();
                }
                response_model_from_api = shared_prefrence.getAllServers();
            }

            // Records the failure time in currentDate as a dd-MM-yyyy HH:mm:ss string.
            currentDate = Constant.millisToDateString(System.currentTimeMillis(), "dd-MM-yyyy HH:mm:ss");


        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                return params;
            }
        };
        queue.add(sr);
        // 3-second initial timeout, up to 3 retries, Volley's default backoff.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                3 * 1000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // startWork runs only when the user_case extra is present; without it, the scenario is set
        // to 1 but no request is made.
        if (intent != null && intent.getExtras() != null && intent.getExtras().get("user_case") != null) {


            Api_Response_Service.intentScenario = (Integer) intent.getExtras().get("user_case");
            startWork();
        } else {
            intentScenario = 1;
        }

        return super.onStartCommand(intent, flags, startId);

    }


    public void hit_api(Context context) {
        // The IP lookup is queued separately, and its result is not awaited before the server
        // request.
        get_ip();

        if (context != null) {

            RequestQueue queue = Singleton_Class.getInstance(context).getRequestQueue();
            String url = Constant.SERVER_URL;

            // Request for string response.
            StringRequest sr = new StringRequest(Request.Method.POST, url,
                    response -> {

                        // An empty body is handled like a failure and falls back to the cached
                        // list.
                        if (response.isEmpty()) {
                            check_cache_data();
                        } else {
                            // The same response is parsed twice: first into the light
                            // response_array, then into the full list, and the second parse also
                            // starts the pings.
                            decrypt_response(response);
                            decryption_again(response);
                        }


                    }, error -> {

                check_cache_data();


            });

            // 5-second initial timeout, up to 3 retries, backoff multiplier 3; under Volley's
            // policy each retry adds three times the previous timeout, giving 5 s, 20 s, 80 s, 320
            // s.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    5 * 1000,
                    3,
                    3.0f));
            queue.add(sr);

        }
    }


    private void check_cache_data() {

        // The in-memory list is replaced only when a cached list exists; otherwise it is left as
        // it was.
        if (shared_prefrence.getAllServers() != null) {
            response_model_from_api.clear();
            response_model_from_api = shared_prefrence.getAllServers();
        }
    }


    public void get_ip() {

        RequestQueue queue = Singleton_Class.getInstance(this).getRequestQueue();
        String ip_url = Constant.IP_CHECK_URL;
        // Plain GET to the IP check URL; the body is stored as-is under "ip" in the DATA
        // preferences, and errors are ignored.
        StringRequest sr = new StringRequest(Request.Method.GET, ip_url,
                response -> {

                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        if (editor != null) {
                            // Both calls use one editor, so the net effect is the new value
                            // replacing the old one.
                            editor.remove("ip").apply();
                            editor.putString("ip", response);
                            editor.apply();

                        }
                    }

                }, volleyError -> {


        });
        queue.add(sr);
        sr.setRetryPolicy(new DefaultRetryPolicy(
                3 * 1000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Precondition: response_model_from_api is non-null. A missing key aborts the whole loop,
     * leaving the list partly filled and unpinged.
     */
    private void decryption_again(String response) {
        // Clearing first keeps repeated calls from appending duplicates.
        response_model_from_api.clear();

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);

            JSONArray jsonArray = jsonObj.getJSONArray("servers");
            if (jsonArray.length() > 0) {
                for (i = 0; i < jsonArray.length(); i++) {
                    serverObject = jsonArray.getJSONObject(i);
                    api_response_pojo response_model = new api_response_pojo();
                    response_model.setId(serverObject.getInt("server_id"));
                    response_model.setCountry_name(serverObject.getString("HostName"));
                    response_model.setCountry(serverObject.getString("HostName"));
                    response_model.setCity(serverObject.getString("city"));
                    response_model.setServer_ip(serverObject.getString("IP"));
                    response_model.setServer_type(serverObject.getString("type"));
                    // Category and load are not read from the response; every server gets 0 and
                    // 20.
                    response_model.setCategory(0);
                    response_model.setLoad(20);
                    // The IKEv2 address reuses the same IP field as server_ip, and remote_ip is
                    // left empty.
                    response_model.setIkev2_ip(serverObject.getString("IP"));
                    response_model.setIkev2_cert(serverObject.getString("certificate"));
                    response_model.setRemote_ip("");
                    response_model.setUsername(serverObject.getString("username"));
                    response_model.setPassword(serverObject.getString("password"));

                    response_model_from_api.add(response_model);


                }

            }
            // Pinging starts only when at least one server was parsed, so an empty servers array
            // produces no broadcast.
            if (response_model_from_api != null && response_model_from_api.size() > 0) {

                multiThreadingPingAll();
            }

        } catch (JSONException err) {
            err.printStackTrace();


        }


    }


    /**
     * Builds response_array from the same JSON; each entry gets only id, names and type, plus the
     * fixed category and load.
     */
    private void decrypt_response(String response) {
        if (response != null) {

            JSONObject jsonObj = null;

            // Expects response_array to have been created by startWork; entries from an earlier
            // call are dropped.
            response_array.clear();
            sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);

            if (sharedPreferences != null) {


                try {
                    jsonObj = new JSONObject(response);

                    JSONArray jsonArray = jsonObj.getJSONArray("servers");
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            serverObject = jsonArray.getJSONObject(i);
                            // This inner try skips only the server with a missing key and keeps
                            // the rest, whereas in decryption_again one missing key ends the whole
                            // loop.
                            try {

                                response_model = new api_response_pojo();

                                response_model.setId(serverObject.getInt("server_id"));
                                response_model.setCountry_name(serverObject.getString("HostName"));
                                response_model.setCountry(serverObject.getString("HostName"));
                                response_model.setServer_type(serverObject.getString("type"));
                                response_model.setCategory(0);
                                response_model.setLoad(20);


                                response_array.add(response_model);


                            } catch (JSONException err) {
                                err.printStackTrace();

                            }

                        }


                    }

                } catch (JSONException err) {
                    err.printStackTrace();

                }

            }
        }


    }


    /**
     * Refresh-path parser: appends every server to response_model_from_api, creating the list if
     * it is null, then pings them. It does not clear the list itself; refreshServersRequest does
     * that first.
     */
    private void decrypt_servers_again(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("servers");
            for (i = 0; i < jsonArray.length(); i++) {
                JSONObject mainJsonObject = jsonArray.getJSONObject(i);
                api_response_pojo response_model = new api_response_pojo();
                response_model.setId(mainJsonObject.getInt("server_id"));
                response_model.setCountry_name(mainJsonObject.getString("HostName"));
                response_model.setCity(mainJsonObject.getString("city"));
                response_model.setServer_ip(mainJsonObject.getString("IP"));
                response_model.setCategory(0);
                response_model.setLoad(20);
                response_model.setCountry(mainJsonObject.getString("HostName"));
                response_model.setIkev2_ip(mainJsonObject.getString("IP"));
                response_model.setIkev2_cert(mainJsonObject.getString("certificate"));
                response_model.setRemote_ip("");
                response_model.setUsername(mainJsonObject.getString("username"));
                response_model.setPassword(mainJsonObject.getString("password"));
                response_model.setServer_type(mainJsonObject.getString("type"));


                if (response_model_from_api == null) {
                    response_model_from_api = new ArrayList<>();
                }
                response_model_from_api.add(response_model);


            }
            // Reached only when parsing finished without a JSON error; a missing key jumps to the
            // catch and skips pinging.
            if (response_model_from_api.size() > 0) {
                multiThreadingPingAll();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only records the scenario; no fetch starts from here.
     */
    protected void onHandleWork(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().get("user_case") != null) {
            intentScenario = (Integer) intent.getExtras().get("user_case");
        } else {
            intentScenario = 1;
        }
    }

    private void startWork() {
        // Counts each startWork call; nothing in this class reads it or resets it.
        retry_counter++;
        service_connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {

            }

            public void onServiceDisconnected(ComponentName className) {
            }
        };

        sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);
        if (sharedPreferences != null) {
            ip_name = sharedPreferences.getString("ip", null);


            // Scenario 1 creates fresh lists before hit_api, so both parsers start empty.
            if (intentScenario.equals(1)) {
                // Fetch the server list unless a VPN connection is fully up.
                if (!Check_if_vpn_connected() || !VpnProfileControlActivity.isConnected()) {
                    response_model_from_api = new ArrayList<>();
                    response_array = new ArrayList<>();
                    hit_api(this);
                }
            } else {
                // Every other scenario refreshes against the same server URL and keeps the
                // existing list objects.
                refreshServersRequest(this, Constant.SERVER_URL);
            }


        }
    }


    /**
     * Looks for "tun", "ppp" or "pptp" in interface names. iface starts empty and keeps the name
     * of the most recent up interface, so a down interface is tested against the previous up name.
     * A SocketException is printed and counts as no VPN.
     */
    public static boolean Check_if_vpn_connected() {
        String iface = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.isUp()) {
                    iface = intf.getName();
                }
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;

                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }

        return false;


    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


    /**
     * Pings every listed server on a fixed thread pool, tracks the lowest latency, and finishes on
     * the main thread by caching and broadcasting the results.
     */
    void multiThreadingPingAll() {

        // About two servers per thread, capped at 100: 2 servers give 2 threads, 3 give 3/2 = 1,
        // 10 give 5, and 250 give 125, capped to 100.
        int threadCount = 2;
        if (response_model_from_api.size() > 2) {
            threadCount = response_model_from_api.size() / 2;
        }

        if (threadCount >= 100) {
            threadCount = 100;
        }


        ExecutorService executor = Executors.newFixedThreadPool(threadCount);

        Observable
                .fromIterable(response_model_from_api)
                .flatMap(server -> {

                    // Each server is pinged in its own Observable on the pool; flatMap merges
                    // them, so results arrive in order of ping speed, not list order.
                    Observable<api_response_pojo> singleObservable = Observable.fromCallable(() -> {
                                float pin = PingUtil.ping(server);
                                // Stores the ping truncated to whole milliseconds with an " ms"
                                // suffix, so 42.7 becomes "42 ms".
                                server.latency_value = String.valueOf((int) pin).concat(" ms");
                                // Pings finish on pool threads at the same time; locking the
                                // service instance keeps the compare and the update of lowestPing
                                // and bestServer together. Inside a lambda, this is the enclosing
                                // service.
                                synchronized (this) {
                                    if (pin < lowestPing) {
                                        lowestPing = pin;
                                        bestServer = server;
                                    }
                                }
                                return server;
                            }
                    )
                            .subscribeOn(Schedulers.from(executor));

                    // When an RxJava error handler is installed, each ping is limited to 15
                    // seconds; a timeout fails the merged stream and leads to onError.
                    if (RxJavaPlugins.getErrorHandler() != null) {
                        return singleObservable.timeout(15, TimeUnit.SECONDS);
                    } else {
                        return singleObservable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<api_response_pojo>() {
                    long start;

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        start = System.currentTimeMillis();
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull api_response_pojo server) {

                    }

                    // Any error, a timeout included, ends the stream: the pool is shut down, but
                    // nothing is cached or broadcast and the service is not stopped.
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        if (executor != null) {
                            executor.shutdown();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.d("PingSpeed", "onComplete: " + (System.currentTimeMillis() - start));
                        if (executor != null) {
                            executor.shutdown();
                        }
                        // Caching comes before the broadcast, so the stored best server and list
                        // match what receivers get.
                        saveBestServerInPreferences();
                        saveServersListInPreferences();

                        // The broadcast carries bestServer, which may be null, and the whole list
                        // as a parcelable array.
                        Intent free_servers = new Intent("free_servers");
                        free_servers.putExtra("bestServer", bestServer);
                        free_servers.putParcelableArrayListExtra("allServers", response_model_from_api);
                        LocalBroadcastManager.getInstance(Api_Response_Service.this).sendBroadcast(free_servers);

                        stopService(new Intent(Api_Response_Service.this, Api_Response_Service.class));

                    }
                });

    }

    /**
     * Skipped when no server pinged below the starting threshold, so any best server stored
     * earlier stays in place.
     */
    private void saveBestServerInPreferences() {
        if (bestServer != null) {
            shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, bestServer);
        }
    }

    /**
     * Serializes the list with Gson and stores it under My_Cache_List only if the text is
     * non-empty and parses as JSON.
     */
    private void saveServersListInPreferences() {
        Gson gson = new Gson();
        String serverList = gson.toJson(response_model_from_api);
        if (serverList != null && !serverList.equals("") && !serverList.isEmpty()) {
            if (isJSONValid(serverList)) {
                shared_prefrence.storeValueToPreference("My_Cache_List", serverList);
            }
        }
    }

    /**
     * Required by VpnStateListener; state changes are ignored here.
     */
    @Override
    public void stateChanged() {

    }
}
