// Stand-in for every server the app talks to: its own backend (Backend) and the music services' web APIs (Music),
// served under their real host names (stubs/hosts for jdk.net.hosts.file, certificate from stubs/make-certs.sh).
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final String PASS = "changeit";
    static Path root;
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443, args.length > 1 ? Integer.parseInt(args[1]) : 80);
        Thread.currentThread().join();
    }

    public static void start() { ensureStarted(); }

    public static void ensureStarted() { start(443, 80); }

    /** Binds once per JVM; when another process already holds the HTTPS port, that server is used. */
    public static synchronized void start(int httpsPort, int httpPort) {
        if (started) return;
        try {
            root = findRoot();
            Path certs = Paths.get(System.getProperty("stubs.certs", root.resolve("target/stubs-certs").toString()));
            if (!Files.exists(certs.resolve("server.p12")))
                exec("sh", root.resolve("stubs/make-certs.sh").toString(), certs.toString());
            if (System.getProperty("javax.net.ssl.trustStore") == null)
                System.setProperty("javax.net.ssl.trustStore", certs.resolve("truststore.p12").toString());
            reload();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(certs.resolve("server.p12"))) { ks.load(in, PASS.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, PASS.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            Throwable[] err = new Throwable[1];
            // Started from a daemon thread, so the servers' dispatcher threads are daemons too and never hold the JVM.
            Thread t = new Thread(() -> {
                try {
                    HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 64);
                    s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    serve(s);
                    try { serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 64)); }
                    catch (IOException e) { System.err.println("stub server: http port " + httpPort + " not bound: " + e); }
                    System.err.println("stub server: https on " + httpsPort + ", data " + root.resolve("stubs/data"));
                } catch (BindException e) {
                    System.err.println("stub server: port " + httpsPort + " in use, using the server already there");
                } catch (Throwable e) { err[0] = e; }
            });
            t.setDaemon(true);
            t.start();
            t.join();
            if (err[0] != null) throw err[0];
            started = true;
        } catch (Throwable e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** Re-reads stubs/data (seed.json, catalog.json) and drops all issued tokens and state. */
    public static synchronized void reload() throws IOException {
        if (root == null) root = findRoot();
        Path d = root.resolve("stubs/data");
        Backend.load(JsonParser.parseString(Files.readString(d.resolve("seed.json"))).getAsJsonObject());
        Music.load(JsonParser.parseString(Files.readString(d.resolve("catalog.json"))).getAsJsonObject());
    }

    private static Path findRoot() {
        String p = System.getProperty("stubs.root");
        if (p != null) return Paths.get(p).toAbsolutePath();
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.exists(d.resolve("stubs/data/seed.json"))) return d;
        throw new IllegalStateException("stubs/data not found; set -Dstubs.root");
    }

    private static void exec(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("failed: " + String.join(" ", cmd));
    }

    private static void serve(HttpServer s) {
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        s.start();
    }

    private static void handle(HttpExchange x) {
        Res res;
        try {
            res = route(new Req(x));
        } catch (Throwable e) {
            e.printStackTrace();
            res = Res.text(500, "error");
        }
        try (x) {
            x.getResponseHeaders().set("Content-Type", res.type);
            x.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
            if (res.body.length > 0) x.getResponseBody().write(res.body);
        } catch (IOException ignored) { }
    }

    private static Res route(Req r) throws IOException {
        String p = r.path;
        // Every .jpg, .jpeg or .png path, on any host and with any method, gets the same generated
        // 64 by 64 PNG labelled image/png, so a .jpg request receives PNG bytes; a real image host
        // instead serves the stored picture for that path and answers 404 for one it lacks.
        if (p.matches(".*\\.(jpg|jpeg|png)")) return Res.bytes(200, "image/png", Media.PNG);
        // Every .mp3, .m4a or .wav path gets the same one second of silent 8-bit WAV labelled
        // audio/wav, whatever format the name asks for; a real media server streams the actual
        // track in its own format and rejects unknown paths.
        if (p.matches(".*\\.(mp3|m4a|wav)")) return Res.bytes(200, "audio/wav", Media.WAV);
        switch (r.host) {
            case "api-server.example": return Backend.route(r);
            case "server.example":
            case "accounts.spotify.com": return p.startsWith("/api/v1/") ? Backend.route(r) : Music.spotifyAccounts(r);
            case "api.spotify.com": return Music.spotify(r);
            case "www.googleapis.com":
            case "oauth2.googleapis.com": return Music.youtube(r);
            case "api.audius.co": return Res.json(200, o("data", a(List.of("https://" + Music.AUDIUS_HOST))));
            case Music.AUDIUS_HOST: return Music.audius(r);
            case "api.deezer.com": return Music.deezer(r);
            case "itunes.apple.com": return Music.itunes(r);
            case "api.music.apple.com": return Music.apple(r);
            case "www.popup-site.example": return page(r);
            default: return Res.html("<html><head><title>" + r.host + "</title></head><body><p>" + r.host + p + "</p></body></html>");
        }
    }

    /** A web page kept as stubs/data/pages/<host><path>.html; 404 where there is none. */
    private static Res page(Req r) throws IOException {
        Path f = root.resolve("stubs/data/pages/" + r.host + r.path + ".html");
        return Files.isRegularFile(f) ? Res.html(Files.readString(f)) : Res.text(404, "not found");
    }

    // ---- small helpers shared by Backend and Music ----

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonArray a(Iterable<?> items) {
        JsonArray j = new JsonArray();
        for (Object v : items) j.add(el(v));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) return a((Iterable<?>) v);
        throw new IllegalArgumentException(String.valueOf(v));
    }

    static String str(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String fmt(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    static Long parseDate(String s) {
        if (s != null) for (String p : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"})
            try { return new SimpleDateFormat(p, Locale.US).parse(s).getTime(); } catch (Exception ignored) { }
        return null;
    }

    static final class Req {
        final String method, host, path, body;
        final Headers headers;
        final Map<String, String> q = new LinkedHashMap<>();

        Req(HttpExchange x) throws IOException {
            method = x.getRequestMethod();
            headers = x.getRequestHeaders();
            String h = headers.getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = x.getRequestURI().getPath();
            body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parseForm(x.getRequestURI().getRawQuery());
            String ct = headers.getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parseForm(body);
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        JsonObject json() {
            try { return JsonParser.parseString(body).getAsJsonObject(); } catch (Exception e) { return null; }
        }

        String bearer() {
            String a = headers.getFirst("Authorization");
            return a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : null;
        }

        int num(String k, int def) {
            try { return Integer.parseInt(q.get(k)); } catch (Exception e) { return def; }
        }
    }

    static final class Res {
        final int code;
        final String type;
        final byte[] body;

        Res(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }

        static Res json(int code, JsonElement j) { return new Res(code, "application/json; charset=utf-8", G.toJson(j).getBytes(StandardCharsets.UTF_8)); }
        static Res text(int code, String s) { return new Res(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
        static Res html(String s) { return new Res(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
        static Res bytes(int code, String type, byte[] b) { return new Res(code, type, b); }
    }

    static final class Media {
        static final byte[] PNG, WAV;
        static {
            try {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x3050a0 + (x * 2 << 8) + y * 2);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", out);
                PNG = out.toByteArray();
            } catch (IOException e) { throw new UncheckedIOException(e); }
            int n = 8000; // one second of 8 kHz, 8-bit mono silence
            java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
            while (b.hasRemaining()) b.put((byte) 0x80);
            WAV = b.array();
        }
    }
}
