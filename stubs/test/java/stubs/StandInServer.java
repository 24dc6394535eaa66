// Stand-in, on loopback, for two servers that cannot be reached here: the identity service
// (https://identity.example/) and the account API (https://uapi.dranotix.com). start() points
// every https URL of this JVM at it, so the SDK keeps its own URLs. It issues tokens for a member
// as the login page does, refreshes them, and answers the member's account for a token it issued.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public final class StandInServer {
    private static final String PORT_PROPERTY = "stubs.standin.port";
    private static final Map<String, String> MEMBERS_BY_ACCESS_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, String> MEMBERS_BY_REFRESH_TOKEN = new ConcurrentHashMap<>();
    private static HttpServer sServer;

    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sServer.createContext("/", StandInServer::handle);
        sServer.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(sServer.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT_PROPERTY), url.getFile()).openConnection();
                }
            } : null);
        } catch (Error alreadySet) {
            // An earlier copy of this class set the factory; it reads the port property too.
        }
    }

    /**
     * What the login page hands to the app once the member has logged in: new tokens, as JSON.
     */
    public static String logIn(String memberId) {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        MEMBERS_BY_ACCESS_TOKEN.put(accessToken, memberId);
        MEMBERS_BY_REFRESH_TOKEN.put(refreshToken, memberId);
        return String.format("{\"access_token\":\"%s\",\"refresh_token\":\"%s\",\"expires_in\":3600}", accessToken, refreshToken);
    }

    /**
     * Runs the main looper, where Volley delivers, until done or 10 seconds have passed.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        String body = "{\"message\":\"not found\"}";
        if (path.equals("/v1/me/refresh")) {
            String memberId = take(MEMBERS_BY_REFRESH_TOKEN, exchange.getRequestHeaders().getFirst("SORTC"));
            status = memberId == null ? 400 : 200;
            body = memberId == null
                    ? "{\"statusCode\":400,\"serviceName\":\"identity\",\"type\":\"error\",\"errorId\":\"refresh\",\"message\":\"invalid_grant: unknown refresh token\"}"
                    : logIn(memberId);
        } else if (path.equals("/tmx/v1/member/account/details.json")) {
            String token = exchange.getRequestHeaders().getFirst("Access-Token-Host");
            if (token == null) {
                token = exchange.getRequestHeaders().getFirst("Access-Token-Archtics");
            }
            String memberId = token == null ? null : MEMBERS_BY_ACCESS_TOKEN.get(token);
            status = memberId == null ? 401 : 200;
            String account = String.format("{\"member_id\":\"%1$s\",\"email\":\"%1$s@example.com\",\"first_name\":\"%1$s\"}", memberId);
            body = memberId == null ? "{\"message\":\"unknown access token\"}"
                    : "{\"archtics\":" + account + ",\"host\":" + account + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String take(Map<String, String> map, String key) {
        return key == null ? null : map.remove(key);
    }
}
