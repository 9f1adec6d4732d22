/*
 * Stand-in for the app's backend servers, which can't be had here (see README): one small
 * server on loopback answering every URL the code names. The JVM reaches it through the code's
 * own host names, mapped to loopback by stubs/backend/hosts (-Djdk.net.hosts.file); the https
 * names are served with the build-made self-signed certificate (target/backend.p12).
 * Each part of the app registers its endpoints from its own class; answers are computed from
 * the request and the small data files beside this one.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** One endpoint: answers a request, returning the status and body bytes. */
    public interface Endpoint {
        Reply answer(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        /** Query and form parameters together. */
        public final Map<String, String> params;
        public final byte[] body;
        public final Headers headers;
        /** Whether it came over TLS. */
        public final boolean secure;

        Request(String method, String host, String path, Map<String, String> params, byte[] body, Headers headers, boolean secure) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
            this.headers = headers;
            this.secure = secure;
        }
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json;charset=utf-8",
                    JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Endpoints by path; the same path on any host. */
    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    /** Every request seen, newest last, for tests that check what the app sent. */
    public static final List<Request> REQUESTS = java.util.Collections.synchronizedList(new ArrayList<>());
    private static boolean started;

    private Backend() {
    }

    public static void register(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /** Starts the servers once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        StatsApi.register();
        BrowserApi.register();
        LogApi.register();
        PushApi.register();
        HttpHandler handler = Backend::handle;
        // The http names and the https names each resolve to one loopback address (the hosts file);
        // port 443 speaks https on both.
        InetAddress http = InetAddress.getByName("www.webshell.example");
        InetAddress https = InetAddress.getByName("api.example");
        try {
            for (int port : new int[]{80, 8089, 8880}) {
                serve(HttpServer.create(new InetSocketAddress(http, port), 0), handler);
            }
            SSLContext ssl = sslContext();
            for (InetSocketAddress address : new InetSocketAddress[]{new InetSocketAddress(https, 443),
                    new InetSocketAddress(https, 8089), new InetSocketAddress(http, 443)}) {
                HttpsServer server = HttpsServer.create(address, 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                serve(server, handler);
            }
        } catch (BindException e) {
            // Another copy of this class (another Robolectric sandbox in this JVM) serves already.
        }
        started = true;
    }

    private static void serve(HttpServer server, HttpHandler handler) {
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || contentType.contains("form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            Request request = new Request(exchange.getRequestMethod(), host == null ? "" : host.replaceAll(":\\d+$", ""),
                    exchange.getRequestURI().getPath(), params, body, exchange.getRequestHeaders(), exchange instanceof HttpsExchange);
            REQUESTS.add(request);
            Endpoint endpoint = ENDPOINTS.get(request.path);
            Reply reply = endpoint != null ? endpoint.answer(request) : file(request.path);
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Serves a file under stubs/backend/files, by the request path's last part. */
    private static Reply file(String path) throws IOException {
        File file = new File(dir(), "files/" + new File(path).getName());
        if (!file.isFile()) {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    public static File dir() {
        return new File(System.getProperty("backend.dir", "stubs/backend"));
    }

    /** Reads one of the data files beside this class. */
    public static JSONObject data(String name) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(new File(dir(), name).toPath()), StandardCharsets.UTF_8));
    }
}
