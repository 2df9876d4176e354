// Stand-in for the Graph API's invitable-friends endpoint, GET /v2.0/me/invitable_friends, on a
// loopback port. It serves the friends that a data file lists for each access token, the first
// `limit` of them; an unknown token gets an OAuth error.
package graphapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class GraphStandIn {
    private final JSONObject friendsByToken;
    private final HttpServer server;

    public GraphStandIn(String dataFile) throws IOException, JSONException {
        friendsByToken = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2.0/me/invitable_friends", this::handle);
        server.start();
    }

    /** The address to give ReqTask's "facebook.graph" setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        JSONArray friends = friendsByToken.optJSONArray(String.valueOf(query.get("access_token")));
        int status = friends == null ? 400 : 200;
        JSONObject body = new JSONObject();
        try {
            if (friends == null) {
                // The error carries only message and code, where the Graph API also names a type
                // such as OAuthException.
                body.put("error", new JSONObject().put("message", "Invalid OAuth access token.").put("code", 190));
            } else {
                int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 25;
                JSONArray data = new JSONArray();
                for (int i = 0; i < Math.min(limit, friends.length()); i++) data.put(friends.get(i));
                // Only data comes back, without the paging cursors the Graph API adds, so callers
                // never see a next page.
                body.put("data", data);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
