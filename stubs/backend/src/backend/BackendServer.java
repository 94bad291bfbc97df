/*
 * Stand-in for the app's backend, whose hosts are not here: a small HTTP server on 127.0.0.1
 * that answers from the data files beside it (stubs/backend/data).
 *  - POST with the API form that Methods.getAPIRequest builds: app_details, user_login, app_update
 *    under "BUY_AND_SELL";
 *  - POST without API fields (Api_Response_Service): the server list under "servers";
 *  - GET /json/<ip>: the geolocation of that IP, or the same keys with null values;
 *  - GET /checkip: the caller's address as text.
 * Start: BackendServer <port> [data folder]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private final HttpServer server;
    private final Path data;

    private BackendServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port, Path data) throws IOException {
        return new BackendServer(port, data);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/backend/data"));
        System.out.println("backend stand-in on " + backend.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            if (exchange.getRequestURI().getPath().equals("/checkip")) {
                answer = exchange.getRemoteAddress().getAddress().getHostAddress();
            } else if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().startsWith("/json/")) {
                answer = geolocate(exchange.getRequestURI().getPath().substring("/json/".length())).toString();
            } else {
                Map<String, String> form = readForm(exchange);
                String method = form.get("method_name");
                answer = method == null
                        ? new JSONObject().put("servers", new JSONArray(read("servers.json"))).toString()
                        : new JSONObject().put("BUY_AND_SELL", api(method, form)).toString();
            }
        } catch (JSONException e) {
            answer = "";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONArray api(String method, Map<String, String> form) throws IOException, JSONException {
        switch (method) {
            case "app_details":
                return new JSONArray(read("app_details.json"));
            case "app_update":
                return new JSONArray(read("app_update.json"));
            case "user_login":
                JSONArray users = new JSONArray(read("users.json"));
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user.getString("email").equals(form.get("email")) && user.getString("password").equals(form.get("password"))) {
                        return new JSONArray().put(new JSONObject().put("success", "1").put("MSG", "Login successfully")
                                .put("user_id", user.getString("user_id")).put("name", user.getString("name"))
                                .put("email", user.getString("email")));
                    }
                }
                return status("0", "Email or password is wrong");
            default:
                return status("0", "Unknown method " + method);
        }
    }

    private static JSONArray status(String success, String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("success", success).put("MSG", message));
    }

    private JSONObject geolocate(String ip) throws IOException, JSONException {
        JSONObject place = new JSONObject(read("geo.json")).optJSONObject(ip);
        if (place != null) {
            return place;
        }
        JSONObject unknown = new JSONObject();
        for (String key : new String[]{"lat", "lon", "country", "city", "regionName", "zip"}) {
            unknown.put(key, JSONObject.NULL);
        }
        return unknown;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    /**
     * The fields of a multipart/form-data body; an empty map for any other body.
     */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            return form;
        }
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + "boundary=".length()))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                form.put(name.group(1), part.substring(split + 4, part.length() - 2));
            }
        }
        return form;
    }
}
