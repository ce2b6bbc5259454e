// Stand-in for the SDK's house-ad server (channel 5), local: answers the house-ad request from the
// data file standin/house_ads.json (its ads by placement id) and serves the creatives of
// standin/creatives/; "{server}" in the data is this server's address. It keeps the requests it got.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HouseAdServer implements AutoCloseable {

    private final HttpServer server;
    private final JsonObject placements;
    /** The bodies of the house-ad requests received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private HouseAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        placements = JsonParser.parseString(read("standin/house_ads.json")).getAsJsonObject().getAsJsonObject("placements");
        server.createContext("/ads", this::answer);
        server.createContext("/creative/", this::creative);
        server.start();
    }

    public static HouseAdServer start() throws IOException {
        return new HouseAdServer();
    }

    /** The address the strategy's adServerUrl points at. */
    public String adServerUrl() {
        return baseUrl() + "/ads";
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(body);
        JsonObject posMap = new JsonObject();
        JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        if (request.has("placementIdList")) {
            request.getAsJsonArray("placementIdList").forEach(id -> {
                if (placements.has(id.getAsString())) posMap.add(id.getAsString(), placements.get(id.getAsString()));
            });
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", posMap.size() > 0 ? 0 : 1);
        answer.addProperty("msg", posMap.size() > 0 ? "" : "no ads");
        answer.add("posMap", posMap);
        send(exchange, 200, new Gson().toJson(answer).replace("{server}", baseUrl()).getBytes(StandardCharsets.UTF_8));
    }

    private void creative(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/creative/".length());
        try (InputStream in = HouseAdServer.class.getClassLoader().getResourceAsStream("standin/creatives/" + name)) {
            if (in == null) send(exchange, 404, new byte[0]);
            else send(exchange, 200, in.readAllBytes());
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(String resource) throws IOException {
        try (InputStream in = HouseAdServer.class.getClassLoader().getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
