/*
 * Stand-in for the sensor cloud (www./test.sensor-cloud.example, reached over http on port 8080
 * when the app's setting_use_https is off; stubs/hosts maps the names to this machine). It keeps
 * devices and their measurements, seeded from stubs/sensorcloud.json, and answers the app's POSTs
 * in the JSON shape its parsers read: {success, primarydomain, phoneid, cloninginprocess,
 * result{...}}. A request whose requesttoken is not the one RMGlobalData.buildStandardParameterString
 * computes gets {success: false}. Each API path has its own handler (see paths); later work adds
 * its paths there. The uploads (updatesettings, resetminmax, sendmeasurements) store what they get
 * in the device, whose replies then carry it, and answer success.
 * Start: SensorCloudStub.start(8080) in tests and StartApp, or alone with main.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SensorCloudStub {

    /** Appended to the signed parameters before hashing, as the app does; another one refuses all. */
    public String requestTokenSalt = "REQUEST_TOKEN_SALT_PLACEHOLDER";
    /** Answer size when a request names no measurementfrom/measurementcount (the app's own default). */
    static final int DEFAULT_COUNT = 50;

    /** Answers one API path: gets the request's parameters, returns the "result" object. */
    public interface PathHandler {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    /** API path (e.g. "/api/v1/dashboard") to its handler. */
    public final Map<String, PathHandler> paths = new LinkedHashMap<>();
    /** Device ID to its device object (deviceid, name). */
    public final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** Device ID to its stored measurements, oldest first; each holds ts and its type's keys. */
    public final Map<String, List<JSONObject>> measurements = new LinkedHashMap<>();
    public String primarydomain = "";
    public String phoneid = "";
    public boolean cloningInProcess = false;
    /** A clone stays in process until this time (ms), cloneMillis after its request. */
    public long cloningUntil = 0;
    public long cloneMillis = 3000;

    private final HttpServer server;

    public static SensorCloudStub start(int port) throws Exception {
        SensorCloudStub stub = new SensorCloudStub(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Sensor cloud stand-in listening on port " + (args.length > 0 ? args[0] : "8080"));
    }

    SensorCloudStub(int port) throws Exception {
        seed(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sensorcloud.json")), StandardCharsets.UTF_8)));
        paths.put("/api/v1/dashboard", p -> devicesResult(p.get("deviceids"), p.get("measurementfroms"), p.get("measurementcounts")));
        paths.put("/api/v1/device", p -> devicesResult(p.get("deviceid"), p.get("measurementfrom"), p.get("measurementcount")));
        paths.put("/api/v1/device/measurements", this::measurementsResult);
        paths.put("/api/v1/device/clonephoneid", this::cloneResult);
        paths.put("/api/v1/device/updatesettings", p -> store(p, "alarmsettings", "name", "sd1name", "sd2name", "sd3name", "sd4name"));
        paths.put("/api/v1/device/resetminmax", p -> store(p, "minmaxreset"));
        paths.put("/api/v1/device/sendmeasurements", p -> store(p, "export"));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            PathHandler handler = paths.get(exchange.getRequestURI().getPath());
            String answer;
            int status = 200;
            try {
                if (handler == null) {
                    status = 404;
                    answer = "{\"success\":false,\"errormessage\":\"unknown path\"}";
                } else if (!tokenValid(body)) {
                    answer = "{\"success\":false,\"errormessage\":\"invalid requesttoken\"}";
                } else {
                    answer = envelope(handler.answer(params(body))).toString();
                }
            } catch (Exception e) {
                status = 500;
                answer = "{\"success\":false,\"errormessage\":" + JSONObject.quote(e.toString()) + "}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Builds each device's measurements: count of them, every seconds apart, the newest now. */
    private void seed(JSONObject seed) throws Exception {
        primarydomain = seed.getString("primarydomain");
        phoneid = seed.getString("phoneid");
        long now = System.currentTimeMillis() / 1000;
        JSONArray list = seed.getJSONArray("devices");
        for (int i = 0; i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            String id = d.getString("deviceid");
            devices.put(id, new JSONObject().put("deviceid", id).put("name", d.getString("name")));
            JSONArray values = d.getJSONArray("values");
            JSONArray sum = d.optJSONArray("sum");
            int count = d.getInt("count");
            long every = d.getLong("every");
            List<JSONObject> stored = new ArrayList<>();
            JSONObject last = null;
            for (int k = 0; k < count; k++) {
                JSONObject m = new JSONObject(values.getJSONObject(k % values.length()).toString());
                for (int s = 0; sum != null && s < sum.length(); s++) {
                    String key = sum.getString(s);
                    if (last != null) m.put(key, last.getLong(key) + m.getLong(key));
                }
                m.put("ts", now - (count - 1 - k) * every);
                stored.add(m);
                last = m;
            }
            measurements.put(id, stored);
        }
    }

    /**
     * result.devices for the asked IDs that the cloud knows, in the asked order. Entry i of froms
     * and counts belongs to ID i: measurements from that time, newest first, at most count of them
     * (0: all since from); an empty entry gives the newest DEFAULT_COUNT.
     */
    JSONObject devicesResult(String ids, String froms, String counts) throws Exception {
        String[] idList = ids == null ? new String[0] : ids.split(",", -1);
        String[] fromList = froms == null ? new String[0] : froms.split(",", -1);
        String[] countList = counts == null ? new String[0] : counts.split(",", -1);
        JSONArray result = new JSONArray();
        for (int i = 0; i < idList.length; i++) {
            JSONObject device = devices.get(idList[i]);
            if (device == null) continue;
            List<JSONObject> stored = measurements.get(idList[i]);
            String from = i < fromList.length ? fromList[i] : "";
            String count = i < countList.length ? countList[i] : "";
            long fromTs = from.isEmpty() ? 0 : Long.parseLong(from);
            int max = count.isEmpty() ? DEFAULT_COUNT : Integer.parseInt(count);
            JSONArray ms = new JSONArray();
            for (int k = stored.size() - 1; k >= 0 && (max == 0 || ms.length() < max); k--) {
                if (stored.get(k).getLong("ts") >= fromTs) ms.put(stored.get(k));
            }
            JSONObject d = new JSONObject(device.toString());
            d.put("lastseen", stored.isEmpty() ? 0 : stored.get(stored.size() - 1).getLong("ts"));
            d.put("oldestmeasurementt", stored.isEmpty() ? 0 : stored.get(0).getLong("ts"));
            d.put("measurements", ms);
            result.put(d);
        }
        return new JSONObject().put("devices", result);
    }

    /**
     * result{total, measurements} of one device: those from "from" to "to" (either may be left
     * out), with alarmeventsonly=true only those with a true flag (an alarm or a contact event),
     * oldest first or with orderdesc=true newest first, page (from 1) of pagesize when both are
     * given; total counts all that match.
     */
    JSONObject measurementsResult(Map<String, String> p) throws Exception {
        List<JSONObject> stored = measurements.getOrDefault(p.get("deviceid"), new ArrayList<>());
        long from = p.containsKey("from") ? Long.parseLong(p.get("from")) : 0;
        long to = p.containsKey("to") ? Long.parseLong(p.get("to")) : Long.MAX_VALUE;
        boolean eventsOnly = "true".equals(p.get("alarmeventsonly"));
        List<JSONObject> match = new ArrayList<>();
        for (JSONObject m : stored) {
            if (m.getLong("ts") >= from && m.getLong("ts") <= to && (!eventsOnly || isEvent(m))) match.add(m);
        }
        if ("true".equals(p.get("orderdesc"))) java.util.Collections.reverse(match);
        int size = p.containsKey("pagesize") ? Integer.parseInt(p.get("pagesize")) : match.size();
        int first = p.containsKey("page") ? (Integer.parseInt(p.get("page")) - 1) * size : 0;
        JSONArray ms = new JSONArray();
        for (int k = first; k < match.size() && k < first + size; k++) ms.put(match.get(k));
        return new JSONObject().put("total", match.size()).put("measurements", ms);
    }

    /**
     * Moves the devices of the asking phone (phoneid, the cloud's only phone) to newphoneid, which
     * replies then name as phoneid; result.deviceids lists them. Another phone has none to move.
     */
    JSONObject cloneResult(Map<String, String> p) throws Exception {
        if (!phoneid.equals(p.get("phoneid"))) throw new Exception("phone " + p.get("phoneid") + " has no devices");
        phoneid = p.get("newphoneid");
        cloningUntil = System.currentTimeMillis() + cloneMillis;
        return new JSONObject().put("deviceids", String.join(",", devices.keySet()));
    }

    /** The parameters every request starts with (RMGlobalData.buildStandardParameterString), and deviceid. */
    static final List<String> STANDARD_PARAMS = java.util.Arrays.asList("devicetoken", "vendorid", "phoneid", "version",
            "build", "executable", "bundle", "lang", "timezoneoffset", "timeampm", "usecelsius", "usemm", "speedunit",
            "timestamp", "requesttoken", "deviceid");

    /**
     * Stores the request's own parameters (as sent, not the STANDARD_PARAMS) in the device's object
     * under key, except those named in own, which become the device's keys; the device's replies
     * carry them from then on. An unknown device is refused.
     */
    JSONObject store(Map<String, String> p, String key, String... own) throws Exception {
        JSONObject device = devices.get(p.get("deviceid"));
        if (device == null) throw new IllegalArgumentException("unknown device " + p.get("deviceid"));
        JSONObject stored = device.has(key) ? device.getJSONObject(key) : new JSONObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (java.util.Arrays.asList(own).contains(e.getKey())) device.put(e.getKey(), e.getValue());
            else if (!STANDARD_PARAMS.contains(e.getKey())) stored.put(e.getKey(), e.getValue());
        }
        device.put(key, stored);
        return new JSONObject();
    }

    private static boolean isEvent(JSONObject m) {
        for (String key : m.keySet()) {
            if (m.opt(key) instanceof Boolean && m.optBoolean(key)) return true;
        }
        return false;
    }

    private JSONObject envelope(JSONObject result) throws Exception {
        return new JSONObject().put("success", true).put("primarydomain", primarydomain)
                .put("phoneid", phoneid).put("cloninginprocess", cloningInProcess || System.currentTimeMillis() < cloningUntil).put("result", result);
    }

    /** Parameters as a server reads the form: split on & and =, keys and values URL-decoded as UTF-8. */
    static Map<String, String> params(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /**
     * The token signs everything before "&requesttoken=": that text plus the salt, without '-', ','
     * and '.', lower-cased, as MD5 hex.
     */
    boolean tokenValid(String body) throws Exception {
        int at = body.indexOf("&requesttoken=");
        if (at < 0) return false;
        String sent = params(body.substring(at + 1)).get("requesttoken");
        String signed = (body.substring(0, at) + requestTokenSalt).replaceAll("[-,.]", "").toLowerCase(Locale.ENGLISH);
        byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest)).equals(sent);
    }
}
