// Stand-in for the app's API and static-file servers (api.mall-a/b.example, static.mall-a/b.example), for tests
// and local runs only. It is an HTTP proxy on 127.0.0.1: CONNECT is relayed to its own TLS endpoint, whose
// self-signed certificate names the API hosts; absolute-form http requests are answered directly.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** One API endpoint: returns a Map (sent as JSON) or a String (sent as is); throws ApiError for status 0. */
    public interface Handler { Object handle(Req r) throws Exception; }

    /** Answered as {"status":0,"msg":message}. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public ApiError(String message) { super(message); }
    }

    /** One request to /mall/index.php/...: query and form fields, first value wins for a repeated name. */
    public static class Req {
        public final String method, path, ip, contentType;
        public final byte[] body;
        public final Map<String, List<String>> params;
        public final State state;
        public final Map<String, String> headers; // names in lower case

        Req(String method, String path, String ip, String contentType, byte[] body, Map<String, List<String>> params, State state,
            Map<String, String> headers) {
            this.method = method; this.path = path; this.ip = ip; this.contentType = contentType;
            this.body = body; this.params = params; this.state = state; this.headers = headers;
        }
        public String get(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }
        public String str(String name) { String v = get(name); return v == null ? "" : v; }
        public String need(String name, String msg) {
            String v = str(name).trim();
            if (v.isEmpty()) throw new ApiError(msg);
            return v;
        }
        public int num(String name, int def) {
            try { return Integer.parseInt(str(name).trim()); } catch (NumberFormatException e) { return def; }
        }
    }

    static final class Resp {
        final int code; final String type; final byte[] body;
        Resp(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    public static final Set<String> API_HOSTS = Set.of("api.mall-a.example", "api.mall-b.example");
    public static final Set<String> STATIC_HOSTS = Set.of("static.mall-a.example", "static.mall-b.example");
    static final String API_PREFIX = "/mall/index.php/", API_STATIC = "/mall/static/", LOOPBACK = "127.0.0.1";
    static final String[] PROXY_PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static final char[] PASS = "stubpass".toCharArray();
    private static KeyStore keyStore; // one key per JVM, so a certificate the app cached stays valid across restarts

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> hostRoutes = new ConcurrentHashMap<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final Map<String, String> savedProps = new HashMap<>();
    private final Path home;
    private State state;
    private ServerSocket proxy;
    private HttpsServer https;
    private ExecutorService pool;

    private StubServer(Path home) {
        this.home = home;
        this.state = State.load(home.resolve("data"));
        route("cert/get_cert", this::getCert);
        AccountApi.register(this);
        PayApi.register(this);
        BackgroundApi.register(this);
        MainPageApi.register(this);
        WalletApi.register(this);
        OrdersApi.register(this);
        MallApi.register(this);
        CreditApi.register(this);
        UserApi.register(this);
        AssistantsApi.register(this);
        LolOrdersApi.register(this);
    }

    /** Starts the proxy and the TLS endpoint on free ports of 127.0.0.1. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer(findHome());
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            InetAddress lo = InetAddress.getByName(LOOPBACK);
            SSLContext ssl;
            KeyManagerFactory kmf;
            try { // the JDK's own TLS, even where a test host (Robolectric) has put another provider first
                ssl = SSLContext.getInstance("TLS", "SunJSSE");
                kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            } catch (GeneralSecurityException e) {
                ssl = SSLContext.getInstance("TLS");
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            }
            kmf.init(keyStore(), PASS);
            ssl.init(kmf.getKeyManagers(), null, null);
            initJdkTls(ssl);
            s.https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.https.createContext("/", s::onHttps);
            s.https.setExecutor(s.pool);
            Thread starter = new Thread(s.https::start); // its dispatcher thread inherits daemon, so no stop() is needed to exit
            starter.setDaemon(true);
            starter.start();
            starter.join();
            s.proxy = new ServerSocket(0, 50, lo);
            s.pool.execute(s::acceptLoop);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /**
     * The JDK's TLS sets up its named groups once per JVM through the first "EC" AlgorithmParameters provider;
     * a test host that put Conscrypt first (Robolectric) makes that fail. So it runs once here with the JDK's
     * providers alone, and the provider list is put back as it was.
     */
    static synchronized void initJdkTls(SSLContext ssl) {
        java.security.Provider[] before = java.security.Security.getProviders();
        List<java.security.Provider> moved = new ArrayList<>();
        for (java.security.Provider p : before) {
            if (p.getName().startsWith("Conscrypt")) {
                java.security.Security.removeProvider(p.getName());
                moved.add(p);
            }
        }
        try {
            ssl.createSSLEngine();
        } finally {
            for (java.security.Provider p : moved) {
                java.security.Security.insertProviderAt(p, Arrays.asList(before).indexOf(p) + 1);
            }
        }
    }

    public int proxyPort() { return proxy.getLocalPort(); }

    /** Adds or replaces an endpoint under /mall/index.php/ (names match case-insensitively). */
    public void route(String name, Handler h) { routes.put(name.toLowerCase(Locale.ROOT), h); }

    /** Answers every plain-http request to another host (absolute form through the proxy); Req.path is the whole path. */
    public void routeHost(String host, Handler h) { hostRoutes.put(host.toLowerCase(Locale.ROOT), h); }

    public synchronized State state() { return state; }

    /** State back to the seed files. */
    public synchronized void reset() { state = State.load(home.resolve("data")); }

    /** The last code sent to this phone (there is no SMS), or null. */
    public synchronized String lastVcode(String phone) {
        State.Vcode v = state.vcodes.get(phone);
        return v == null ? null : v.code;
    }

    /** Points this JVM's standard proxy properties at this server; stop() puts the old values back. */
    public synchronized void pointJvmAtMe() {
        for (String k : PROXY_PROPS) {
            if (!savedProps.containsKey(k)) savedProps.put(k, System.getProperty(k));
        }
        String port = String.valueOf(proxyPort());
        System.setProperty("http.proxyHost", LOOPBACK);
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", LOOPBACK);
        System.setProperty("https.proxyPort", port);
    }

    public synchronized void stop() {
        String port = String.valueOf(proxyPort());
        if (port.equals(System.getProperty("http.proxyPort")) || port.equals(System.getProperty("https.proxyPort"))) {
            for (Map.Entry<String, String> e : savedProps.entrySet()) {
                if (e.getValue() == null) System.clearProperty(e.getKey()); else System.setProperty(e.getKey(), e.getValue());
            }
        }
        savedProps.clear();
        try { proxy.close(); } catch (IOException ignored) { }
        for (Socket s : sockets) { try { s.close(); } catch (IOException ignored) { } }
        https.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println(s.proxyPort());
        System.err.println("stub server: proxy on 127.0.0.1:" + s.proxyPort() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    // ---- JSON helpers for the API classes ----

    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("msg", msg);
        return m;
    }

    // ---- certificate ----

    static synchronized KeyStore keyStore() throws Exception {
        if (keyStore == null) {
            Path dir = Files.createTempDirectory("stubserver");
            Path file = dir.resolve("stub.p12");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "400", "-dname", "CN=api.mall-b.example",
                    "-ext", "SAN=dns:api.mall-a.example,dns:api.mall-b.example",
                    "-keystore", file.toString(), "-storetype", "PKCS12",
                    "-storepass", new String(PASS), "-keypass", new String(PASS))
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) { ks.load(in, PASS); }
            Files.delete(file);
            Files.delete(dir);
            keyStore = ks;
        }
        return keyStore;
    }

    static X509Certificate certificate() {
        try { return (X509Certificate) keyStore().getCertificate("stub"); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** This server's certificate as PEM text. */
    public static String certPem() {
        try {
            return "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(certificate().getEncoded())
                    + "\n-----END CERTIFICATE-----\n";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The app caches the PEM until "expire"; the date has digits only, as DateUtil.parseMillis needs.
    private Object getCert(Req r) {
        long end = Math.min(System.currentTimeMillis() + 365L * 86400000L, certificate().getNotAfter().getTime() - 86400000L);
        return ok("cert", certPem(), "expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)));
    }

    // ---- routing ----

    Resp dispatch(String method, String host, String target, String contentType, byte[] body, String ip, Map<String, String> headers) {
        host = hostOf(host);
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? "" : target.substring(q + 1);
        Resp res;
        if (API_HOSTS.contains(host) && path.startsWith(API_PREFIX)) {
            res = api(method, path.substring(API_PREFIX.length()), query, contentType, body, ip, headers);
        } else if (API_HOSTS.contains(host) && path.startsWith(API_STATIC)) {
            res = file(path.substring(API_STATIC.length()));
        } else if (STATIC_HOSTS.contains(host)) {
            res = file(path.substring(1));
        } else if (hostRoutes.containsKey(host)) {
            res = call(hostRoutes.get(host), method, path, query, contentType, body, ip, headers);
        } else {
            res = text(404, "no such host or path: " + host + path);
        }
        if (Boolean.getBoolean("stubserver.verbose")) System.err.println("[stub] " + method + " " + host + target + " -> " + res.code);
        return res;
    }

    private Resp api(String method, String name, String query, String contentType, byte[] body, String ip, Map<String, String> headers) {
        while (name.endsWith("/")) name = name.substring(0, name.length() - 1);
        Handler h = routes.get(name.toLowerCase(Locale.ROOT));
        if (h == null) return json(404, GSON.toJson(fail("no such api: " + name)));
        return call(h, method, name, query, contentType, body, ip, headers);
    }

    private Resp call(Handler h, String method, String name, String query, String contentType, byte[] body, String ip,
                      Map<String, String> headers) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        parseForm(query, params);
        if (contentType == null || contentType.isEmpty() || contentType.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Object out;
        synchronized (this) {
            try {
                out = h.handle(new Req(method, name, ip, contentType, body, params, state, headers));
            } catch (ApiError e) {
                out = fail(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return json(500, GSON.toJson(fail("stub error: " + e)));
            }
        }
        return json(200, out instanceof String ? (String) out : GSON.toJson(out));
    }

    static void parseForm(String s, Map<String, List<String>> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private Resp file(String rel) {
        Path base = home.resolve("static").toAbsolutePath().normalize();
        Path f = base.resolve(URLDecoder.decode(rel, StandardCharsets.UTF_8)).normalize();
        if (!f.startsWith(base) || !Files.isRegularFile(f)) return text(404, "not found: " + rel);
        String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = n.endsWith(".json") ? "application/json; charset=utf-8"
                : n.endsWith(".html") || n.endsWith(".htm") ? "text/html; charset=utf-8"
                : n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".txt") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        try { return new Resp(200, type, Files.readAllBytes(f)); }
        catch (IOException e) { return text(500, e.toString()); }
    }

    private static Resp json(int code, String s) { return new Resp(code, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    private static Resp text(int code, String s) { return new Resp(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static String hostOf(String hostPort) {
        if (hostPort == null) return "";
        int c = hostPort.lastIndexOf(':');
        return (c > 0 && hostPort.indexOf(']') < c ? hostPort.substring(0, c) : hostPort).toLowerCase(Locale.ROOT);
    }

    static Path findHome() {
        String p = System.getProperty("stubserver.home");
        if (p != null) return Paths.get(p).toAbsolutePath();
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.isDirectory(d.resolve("stubs/server/data"))) return d.resolve("stubs/server");
        }
        throw new IllegalStateException("stubs/server/data not found above " + Paths.get("").toAbsolutePath()
                + "; set -Dstubserver.home=<path to stubs/server>");
    }

    // ---- TLS endpoint (reached through CONNECT) ----

    private void onHttps(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            URI uri = ex.getRequestURI();
            String target = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            Map<String, String> hdr = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> { if (!v.isEmpty()) hdr.put(k.toLowerCase(Locale.ROOT), v.get(0)); });
            Resp r = dispatch(ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Host"), target,
                    ex.getRequestHeaders().getFirst("Content-Type"), body, ex.getRemoteAddress().getAddress().getHostAddress(), hdr);
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) ex.getResponseBody().write(r.body);
        } finally {
            ex.close();
        }
    }

    // ---- proxy ----

    private void acceptLoop() {
        while (!proxy.isClosed()) {
            try {
                Socket c = proxy.accept();
                sockets.add(c);
                pool.execute(() -> serveProxy(c));
            } catch (IOException | RejectedExecutionException e) {
                if (proxy.isClosed()) return;
            }
        }
    }

    private void serveProxy(Socket c) {
        try (c) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            while (true) {
                List<String> head = readHead(in);
                if (head == null) return;
                String[] line = head.get(0).split(" ");
                if (line.length < 3) return;
                Map<String, String> hdr = new HashMap<>();
                for (String h : head.subList(1, head.size())) {
                    int i = h.indexOf(':');
                    if (i > 0) hdr.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
                }
                if (line[0].equalsIgnoreCase("CONNECT")) {
                    // Unlike an ordinary HTTP proxy, CONNECT is refused with 502 for any host
                    // outside API_HOSTS, and an accepted one is tunnelled to this server's own TLS
                    // endpoint whatever host or port it named, so the client meets this server's
                    // self-signed certificate rather than one from the named host.
                    if (!API_HOSTS.contains(hostOf(line[1]))) {
                        out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        return;
                    }
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    relay(in, out);
                    return;
                }
                // Only chunked and Content-Length bodies are read; a request with neither is taken
                // to have an empty body, and an Expect: 100-continue header gets no interim 100
                // answer here.
                byte[] body = readBody(in, hdr);
                String target = line[1], host = hdr.get("host");
                Resp res;
                try {
                    if (!target.startsWith("/")) {
                        URI u = new URI(target);
                        host = u.getHost();
                        target = (u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath())
                                + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
                    }
                    res = dispatch(line[0], host, target, hdr.get("content-type"), body, c.getInetAddress().getHostAddress(), hdr);
                } catch (URISyntaxException e) {
                    res = text(400, "bad request target");
                }
                boolean close = "close".equalsIgnoreCase(hdr.get("connection")) || line[2].equals("HTTP/1.0");
                // Every status other than 200 goes out with the reason phrase Error, and the reply
                // carries only Content-Type, Content-Length and Connection, with no Date or Server
                // header as a usual HTTP server would add.
                out.write(("HTTP/1.1 " + res.code + (res.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + res.type
                        + "\r\nContent-Length: " + res.body.length + "\r\nConnection: " + (close ? "close" : "keep-alive")
                        + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!line[0].equalsIgnoreCase("HEAD")) out.write(res.body);
                out.flush();
                if (close) return;
            }
        } catch (IOException ignored) {
        } finally {
            sockets.remove(c);
        }
    }

    private void relay(InputStream clientIn, OutputStream clientOut) throws IOException {
        try (Socket up = new Socket(InetAddress.getByName(LOOPBACK), https.getAddress().getPort())) {
            sockets.add(up);
            pool.execute(() -> {
                try {
                    clientIn.transferTo(up.getOutputStream());
                    up.shutdownOutput();
                } catch (IOException ignored) { }
            });
            try {
                up.getInputStream().transferTo(clientOut);
            } catch (IOException ignored) { }
            sockets.remove(up);
        }
    }

    private static List<String> readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream cur = new ByteArrayOutputStream();
        int b, total = 0;
        while ((b = in.read()) != -1) {
            if (++total > 65536) throw new IOException("head too long");
            if (b == '\n') {
                String s = cur.toString(StandardCharsets.ISO_8859_1);
                if (s.endsWith("\r")) s = s.substring(0, s.length() - 1);
                cur.reset();
                if (s.isEmpty()) {
                    if (lines.isEmpty()) continue; // stray blank line between requests
                    return lines;
                }
                lines.add(s);
            } else {
                cur.write(b);
            }
        }
        return null;
    }

    private static byte[] readBody(InputStream in, Map<String, String> hdr) throws IOException {
        if ("chunked".equalsIgnoreCase(hdr.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in).split(";")[0].trim();
                int n = Integer.parseInt(size, 16);
                if (n == 0) {
                    while (!readLine(in).isEmpty()) { } // trailers
                    return body.toByteArray();
                }
                body.write(in.readNBytes(n));
                readLine(in);
            }
        }
        String len = hdr.get("content-length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream cur = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') if (b != '\r') cur.write(b);
        if (b == -1) throw new EOFException();
        return cur.toString(StandardCharsets.ISO_8859_1);
    }
}
