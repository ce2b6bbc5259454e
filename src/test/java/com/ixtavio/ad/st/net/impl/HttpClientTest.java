/*
 * Runs the SDK's synchronous HTTP call, OverseaAdNet.execSync, against a JDK HttpServer on an
 * ephemeral loopback port. The server is created before each test and stopped after it. The /echo
 * handler stores the request headers and body in the volatile fields, inflating the body first
 * when the request marks it gzip. It answers with "got:" plus that body, gzip-compressed. Each
 * test posts through post() and then checks what the server saw and what came back.
 */
package com.ixtavio.ad.st.net.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixtavio.ad.net.api.HttpMethod;
import com.ixtavio.ad.net.api.HttpRequest;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.ad.st.net.api.HttpResponse;
import com.ixtavio.ad.st.net.api.util.GZipTool;
import com.ixtavio.overseas.ad.api.net.OverseaAdNet;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's HTTP client against a local server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    /**
     * Volatile so the test thread sees what the server's handler thread wrote once execSync has
     * returned.
     */
    private volatile Headers seenHeaders;
    private volatile byte[] seenBody;

    @Before
    public void startServer() throws IOException {
        // Hands ContextHelper the Robolectric application before the client is used.
        ContextHelper.setAppContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the OS pick a free port, and post() reads the real port back through
        // getAddress().getPort(). The backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the (inflated) request body, gzip-compressed.
        server.createContext("/echo", exchange -> {
            seenHeaders = exchange.getRequestHeaders();
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Only a body marked gzip is inflated, so seenBody holds the plain text either way;
            // the small-body test relies on this.
            seenBody = "gzip".equals(seenHeaders.getFirst("Content-Encoding")) ? GZipTool.decompressGzip(body) : body;
            byte[] answer = GZipTool.compressGzip(("got:" + new String(seenBody, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // The declared length is that of the compressed bytes written next, not of the plain
            // answer.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpResponse post(String text) throws IOException {
        Map<String, String> headers = new HashMap<>();
        // Accept-Encoding asks the server for a gzip reply, and needGzipCompress(true) lets the
        // client compress the request body. The tests show this happens for a 4000-character body
        // but not for "short".
        headers.put("Accept-Encoding", "gzip");
        return OverseaAdNet.execSync(new HttpRequest.Builder("http://127.0.0.1:" + server.getAddress().getPort() + "/echo")
                .method(HttpMethod.METHOD_POST).body(text.getBytes(StandardCharsets.UTF_8))
                .addHeader(headers).needGzipCompress(true).build());
    }

    @Test
    public void sendsAndReadsGzipBothWays() throws IOException {
        // A body of 4000 identical characters is large enough for the client to compress it,
        // unlike the 5-byte body of the next test.
        char[] chars = new char[4000];
        Arrays.fill(chars, 'a');
        String text = new String(chars);
        HttpResponse response = post(text);

        assertEquals(200, response.getCode());
        assertEquals("gzip", seenHeaders.getFirst("Content-Encoding"));
        assertEquals(text, new String(seenBody, StandardCharsets.UTF_8));
        // The response body is still gzip here: the client hands back the raw bytes, and the test
        // inflates them itself.
        assertEquals("gzip", response.getHeaders().get("content-encoding").get(0));
        assertEquals("got:" + text, new String(GZipTool.decompressGzip(response.getResponseBody()), StandardCharsets.UTF_8));
    }

    @Test
    public void smallBodiesGoUncompressedWithTheDefaultUserAgent() throws IOException {
        post("short");
        assertNull(seenHeaders.getFirst("Content-Encoding"));
        assertEquals("short", new String(seenBody, StandardCharsets.UTF_8));
        // post() sets no User-Agent, so the client adds this header on its own.
        assertTrue(seenHeaders.containsKey("User-Agent"));
    }

    @Test
    public void aFailedCallThrows() {
        // With the server stopped, nothing listens on the port, so execSync surfaces the refused
        // connection as an IOException. fail() catches a call that returns instead.
        server.stop(0);
        try {
            post("nobody listens");
            fail();
        } catch (IOException expected) {
            // the connection is refused
        }
    }
}
