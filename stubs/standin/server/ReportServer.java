// Stand-in for the statistics and tracking servers: a local HTTP server on 127.0.0.1 (free port)
// that records every request it receives (gzip bodies unzipped) in requests(). A path containing
// "fail" answers 500; the upload path answers 200; any other path answers 200 with the statistics
// config (the upload URL on this server), which a track link's sender ignores.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class ReportServer {
    /** The path of the statistics upload that the config answer names. */
    public static final String UPLOAD_PATH = "/st/upload";

    /** One request received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:port, the host to hand the SDK through its settings. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Cloud-config data (a file for TangramConfigCtrl.dataFile) that names this server as the statistics
     * host of every region, under the statistics config's release and test product ids.
     */
    public File cloudConfigData() throws IOException {
        String rows = "[{\"region\": \"DEFAULT\", \"host\": \"" + url() + "\"}]";
        File data = File.createTempFile("tangramconfig", ".json");
        data.deleteOnExit();
        Files.writeString(data.toPath(), "{\"YOUR_PRODUCT_ID\": {\"000seidb_global_host_config\": " + rows
                + "}, \"YOUR_TEST_PRODUCT_ID\": {\"osp_host_config_t1\": " + rows + "}}");
        return data;
    }

    public List<Request> requests() {
        return requests;
    }

    /** Waits up to [timeoutMs] until [done] holds for the requests received. */
    public boolean await(java.util.function.Predicate<List<Request>> done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.test(requests)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
        int code = 200;
        String answer = "";
        if (path.contains("fail")) {
            code = 500;
        } else if (!path.equals(UPLOAD_PATH)) {
            answer = "{\"uploadUrl\":\"" + url() + UPLOAD_PATH + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
