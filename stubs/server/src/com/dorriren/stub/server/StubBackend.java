// Stand-in for the estate's HTTP backend (SERVLET_URL .../hxcloud/) and its image host (FILE_URL .../images/),
// on the JDK's own HTTP server, bound to 127.0.0.1. Data lives in memory, seeded from seed.json.
package com.dorriren.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubBackend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final Api api;
    /** Uploaded files by path under /images/. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Bodies that answer a call (e.g. "appcity/deleteMyUnit") as they are, in place of the API: answers the app can't read. */
    public final Map<String, String> rawAnswers = new ConcurrentHashMap<>();

    private StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String seed = new String(read("seed.json"), StandardCharsets.UTF_8)
                .replace("${REQUEST_ADDRESS}", requestAddress()).replace("${FILE_ADDRESS}", fileAddress());
        store = new Store(GSON.<Map<String, List<Map<String, Object>>>>fromJson(seed,
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType()));
        api = new Api(store, files);
        server.createContext("/hxcloud/", this::handleApi);
        server.createContext("/images/", this::handleImage);
        server.setExecutor(pool);
        server.start();
    }

    public static StubBackend start(int port) throws IOException {
        return new StubBackend(port);
    }

    public String requestAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hxcloud/";
    }

    public String fileAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/images/";
    }

    public List<Map<String, Object>> table(String name) {
        return store.table(name);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        try {
            StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
            System.out.println("Stub backend: " + b.requestAddress() + "  files: " + b.fileAddress());
            Thread.currentThread().join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/hxcloud/".length());
        if (path.endsWith(".do")) path = path.substring(0, path.length() - 3);
        if (rawAnswers.containsKey(path)) {
            send(ex, 200, "text/html;charset=UTF-8", rawAnswers.get(path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object answer;
        try {
            Req req = new Req(ex);
            synchronized (store) {
                answer = api.handle(path, req);
            }
        } catch (RuntimeException e) {
            answer = Api.fail("500", "服务器错误：" + e);
        }
        if (answer == null) {
            send(ex, 404, "application/json", GSON.toJson(Api.fail("404", "接口不存在：" + path)).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleImage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/images/".length());
        byte[] body;
        synchronized (store) {
            body = files.get(path);
        }
        if (body == null && !path.contains("..")) {
            try {
                body = read("images/" + path);
            } catch (IOException e) {
                body = null;
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html;charset=UTF-8" : "image/jpeg", body);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A resource beside the server: from the class path, else from stubs/server/resources in the working directory. */
    static byte[] read(String name) throws IOException {
        InputStream in = StubBackend.class.getResourceAsStream("/" + name);
        if (in == null) {
            File f = new File("stubs/server/resources/" + name);
            if (!f.isFile()) throw new IOException("missing " + name);
            in = new FileInputStream(f);
        }
        try (InputStream stream = in) {
            return readAll(stream);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The parameters of one call: query, urlencoded form or multipart fields, and an uploaded file if any. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        byte[] file;
        String fileName;

        Req(HttpExchange ex) throws IOException {
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) parse(q.replace("+", "%2B"));
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type == null || body.length == 0) return;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.ISO_8859_1));
            } else if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        private void parse(String s) throws IOException {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, sep, 0);
            while (start >= 0) {
                int from = start + sep.length + 2;
                int next = indexOf(body, sep, from);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
                String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
                byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                String fname = attr(head, "filename");
                if (fname != null) {
                    if (file == null) {
                        file = value;
                        fileName = fname;
                    }
                } else if (name != null) {
                    params.put(name, new String(value, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) i = head.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int from = i + key.length() + 3;
            return head.substring(from, head.indexOf('"', from));
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** The parameter's text, or null when absent. */
        String p(String name) {
            return params.get(name);
        }

        /** An id parameter: null when absent, "", "0" or "null". */
        String id(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() || v.equals("0") || v.equals("null") ? null : v;
        }
    }
}
