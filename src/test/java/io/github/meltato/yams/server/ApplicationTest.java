/*
 * Starts one Application for the whole class on the port read from config.json, sends HTTP
 * requests through HttpURLConnection, and checks status codes, bodies and the Server,
 * Content-Encoding and CORS headers; the server is stopped after all tests.
 */
package io.github.meltato.yams.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.github.meltato.yams.config.impl.ReadConfigFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the server as main does and calls each endpoint over HTTP.
 */
public class ApplicationTest {
    private static Application application;

    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        // Lets HttpURLConnection send headers it otherwise refuses to set, such as the Origin
        // header used by the CORS test.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        // Reads the same config file as the server, so the tests follow whatever port it sets.
        port = new ReadConfigFile().getConfig().getHTTP().getPort();
        application = new Application(new Resources());
        application.run(false);
    }

    @AfterClass
    public static void stop() throws Exception {
        application.stop();
    }

    /**
     * A null header sends the request with no extra header; the connection only contacts the
     * server when a response method is called.
     */
    private static HttpURLConnection get(String path, String header, String value) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        if (header != null) {
            connection.setRequestProperty(header, value);
        }
        return connection;
    }

    private static String body(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // Loops until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decodes as UTF-8 regardless of the charset the response declares.
        return out.toString("UTF-8");
    }

    @Test
    public void rootAnswersHelloWithoutServerHeader() throws IOException {
        HttpURLConnection connection = get("/rs/resources", null, null);
        assertEquals(200, connection.getResponseCode());
        assertEquals("Hello2", body(connection.getInputStream()));
        assertNull(connection.getHeaderField("Server"));
    }

    @Test
    public void pathResourceEchoesSegment() throws IOException {
        assertEquals("abc", body(get("/rs/resources/abc", null, null).getInputStream()));
    }

    @Test
    public void gzipOnlyWhenAccepted() throws IOException {
        HttpURLConnection gzipped = get("/rs/resources", "Accept-Encoding", "gzip");
        assertEquals("gzip", gzipped.getHeaderField("Content-Encoding"));
        // The body must be decompressed here, since HttpURLConnection does not unzip it by itself.
        assertEquals("Hello2", body(new GZIPInputStream(gzipped.getInputStream())));
        HttpURLConnection plain = get("/rs/resources", null, null);
        assertNull(plain.getHeaderField("Content-Encoding"));
        assertEquals("Hello2", body(plain.getInputStream()));
    }

    @Test
    public void corsOnlyWithOrigin() throws IOException {
        HttpURLConnection cors = get("/rs/resources", "Origin", "http://example.org");
        assertEquals("http://example.org", cors.getHeaderField("Access-Control-Allow-Origin"));
        // Without an Origin header the filter adds no CORS headers.
        assertNull(get("/rs/resources", null, null).getHeaderField("Access-Control-Allow-Origin"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void moduleNotDirectlyExtendingServerModuleIsRefused() {
        // Passing the base class itself is expected to be rejected with IllegalArgumentException.
        new Application(new ServerModule());
    }

    @Test
    public void unknownPathIsNotFound() throws IOException {
        assertEquals(404, get("/rs/unknown", null, null).getResponseCode());
    }
}
