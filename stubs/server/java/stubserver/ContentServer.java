// Stand-in for the app's content server (getAllData, about_us, images), which can't be had here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS server on 127.0.0.1:443 that answers the app's calls to its content server from the data
 * directory ({@code stub.data}, default {@code stubs/server/data}): {@code content.json} and
 * {@code images/*.png}.
 *
 * <ul>
 *   <li>POST /android/api/getAllData (app_name, package_name, lang, currentDBVersion): always
 *       {@code status} and {@code currentDBVersion}; {@code fail} with {@code message} for another
 *       package; {@code updated} when the posted version is the data's; else {@code success} with
 *       {@code content} (every row of every language) and the ad ids.</li>
 *   <li>POST /android/api/about_us (app_name, lang, package_name): {@code success} with
 *       {@code description}, or {@code fail} with {@code message}.</li>
 *   <li>GET /images/&lt;file&gt;.png: the image; anything else: 404.</li>
 * </ul>
 *
 * TLS: PKCS12 key store at system property {@code stub.keystore}, password {@code stub.storepass};
 * the SSLContext comes from SunJSSE explicitly, since Robolectric may put Conscrypt first.
 *
 * <p>The tests' runner loads this package outside Robolectric's sandboxes, so one server serves them all.
 */
public final class ContentServer {

    private static final String HOST = "127.0.0.1";
    private static final int PORT = 443;
    private static final String GET_ALL_DATA = "/android/api/getAllData";
    private static final String ABOUT_US = "/android/api/about_us";
    private static final String IMAGES = "/images/";
    private static final Pattern IMAGE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*\\.png");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpsServer server;
    private static ExecutorService executor;
    private static volatile Path dataDir;
    private static volatile JsonObject data;
    private static volatile JsonArray content;

    private ContentServer() {
    }

    /** Starts the server unless it is already running in this JVM. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            dataDir = Paths.get(System.getProperty("stub.data", "stubs/server/data")).toAbsolutePath();
            data = JsonParser.parseString(
                    Files.readString(dataDir.resolve("content.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            content = buildContent();

            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext("/", ContentServer::handle);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-content-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.start();
            server = s;
            executor = pool;
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            throw new IllegalStateException("stub content server did not start on " + HOST + ":" + PORT
                    + " (stub.data=" + dataDir + ", stub.keystore=" + System.getProperty("stub.keystore") + ")", e);
        }
    }

    /** Stops the server if it runs, so that the app's next call fails with a network error. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        String path = System.getProperty("stub.keystore");
        String pass = System.getProperty("stub.storepass");
        if (path == null || pass == null) {
            throw new IllegalStateException("system properties stub.keystore and stub.storepass must be set");
        }
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("PKCS12", "SUN");
        } catch (GeneralSecurityException e) {
            keyStore = KeyStore.getInstance("PKCS12");
        }
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            keyStore.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, pass.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(method) && GET_ALL_DATA.equals(path)) {
                sendJson(exchange, getAllData(readForm(exchange)));
            } else if ("POST".equals(method) && ABOUT_US.equals(path)) {
                sendJson(exchange, aboutUs(readForm(exchange)));
            } else if ("GET".equals(method) && path.startsWith(IMAGES)) {
                sendImage(exchange, path.substring(IMAGES.length()));
            } else {
                sendNotFound(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static JsonObject getAllData(Map<String, String> form) {
        String version = data.get("version").getAsString();
        JsonObject reply = new JsonObject();
        if (!servesPackage(form)) {
            reply.addProperty("status", "fail");
            reply.addProperty("currentDBVersion", version);
            reply.addProperty("message", message("not_registered"));
        } else if (version.equals(form.get("currentDBVersion"))) {
            reply.addProperty("status", "updated");
            reply.addProperty("currentDBVersion", version);
        } else {
            reply.addProperty("status", "success");
            reply.addProperty("currentDBVersion", version);
            reply.add("content", content);
            for (Map.Entry<String, JsonElement> ad : data.getAsJsonObject("ads").entrySet()) {
                reply.add(ad.getKey(), ad.getValue().deepCopy());
            }
        }
        return reply;
    }

    private static JsonObject aboutUs(Map<String, String> form) {
        JsonObject about = data.getAsJsonObject("about");
        String lang = form.get("lang");
        JsonObject reply = new JsonObject();
        if (!servesPackage(form)) {
            reply.addProperty("status", "fail");
            reply.addProperty("message", message("not_registered"));
        } else if (lang == null || !about.has(lang)) {
            reply.addProperty("status", "fail");
            reply.addProperty("message", message("no_description"));
        } else {
            reply.addProperty("status", "success");
            reply.addProperty("description", about.get(lang).getAsString());
        }
        return reply;
    }

    private static boolean servesPackage(Map<String, String> form) {
        return data.get("package_name").getAsString().equals(form.get("package_name"));
    }

    private static String message(String key) {
        return data.getAsJsonObject("messages").get(key).getAsString();
    }

    /** Every row of the data file as an object keyed by the file's column names. */
    private static JsonArray buildContent() {
        JsonArray columns = data.getAsJsonArray("columns");
        JsonArray content = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("rows")) {
            JsonArray row = element.getAsJsonArray();
            if (row.size() != columns.size()) {
                throw new IllegalStateException("row " + row + " does not have the " + columns.size() + " columns");
            }
            JsonObject object = new JsonObject();
            for (int i = 0; i < columns.size(); i++) {
                object.add(columns.get(i).getAsString(), row.get(i).deepCopy());
            }
            content.add(object);
        }
        return content;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.putIfAbsent(key, value);
        }
        return form;
    }

    private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendImage(HttpExchange exchange, String name) throws IOException {
        Path file = dataDir.resolve("images").resolve(name);
        if (!IMAGE_NAME.matcher(name).matches() || !Files.isRegularFile(file)) {
            sendNotFound(exchange);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static void sendNotFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
