// Stand-in for the gateway's Wi-Fi set-up page (the device behind setting_gateway_config_url). GET
// /config lists the networks of stubs/gateway.json as {"success":true,"ssidlist":[{nr,ssid,rssi,sel}]};
// GET /config?ssidnr=N&ssidpwd=P keeps the choice and answers that one network with sel 1 when P is
// its password, else sel -1.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class GatewayStub {

    private final HttpServer server;
    private final JSONArray networks;
    /** The chosen network's name ("" for an unknown number) and password; null until a choice. */
    public volatile String chosenSsid, chosenPassword;

    private GatewayStub(HttpServer server) throws Exception {
        this.server = server;
        networks = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gateway.json")), StandardCharsets.UTF_8)).getJSONArray("networks");
        server.createContext("/config", this::config);
        server.start();
    }

    /** Serves on 127.0.0.1:port (0 picks a free port). */
    public static GatewayStub start(int port) throws Exception {
        return new GatewayStub(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange ex) {
        try {
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < networks.length(); i++) {
                JSONObject n = networks.getJSONObject(i);
                JSONObject rec = new JSONObject().put("nr", n.getInt("nr")).put("ssid", n.getString("ssid")).put("rssi", n.getInt("rssi")).put("sel", 0);
                if (!q.containsKey("ssidnr")) {
                    list.put(rec);
                } else if (q.get("ssidnr").equals(String.valueOf(n.getInt("nr")))) {
                    list.put(rec.put("sel", n.getString("password").equals(q.get("ssidpwd")) ? 1 : -1));
                    chosenSsid = n.getString("ssid");
                }
            }
            if (q.containsKey("ssidnr")) {
                chosenPassword = q.get("ssidpwd");
                if (list.length() == 0) {
                    chosenSsid = "";
                    list.put(new JSONObject().put("nr", q.get("ssidnr")).put("ssid", "").put("sel", -1));
                }
            }
            byte[] body = new JSONObject().put("success", true).put("ssidlist", list).toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    /** Runs the stand-in alone: java stubs.GatewayStub [port], port 8081 by default. */
    public static void main(String[] args) throws Exception {
        System.out.println("gateway stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8081).url());
    }
}
