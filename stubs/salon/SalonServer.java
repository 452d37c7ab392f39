// Stand-in for the salon's back end, which can't be had here: a small HTTP server on the JDK's
// com.sun.net.httpserver that answers the app's start-up check of notices and its sign-up and
// login, keeping clients in memory.
// Start: java stubs/salon/SalonServer.java PORT "notice" "message"
package salon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SalonServer {

    /** Method and path of every request, in the order they came. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final HttpServer server;

    public SalonServer(int port, final String notice, final String message) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.add(exchange.getRequestMethod() + " " + path);
            Map<String, String> form = form(exchange);
            String email = form.get("email");
            String password = form.get("password");
            if (path.equals("/settings/noauth_notifications")) {
                answer(exchange, 200, "{\"notifications\":[{\"text\":" + quote(notice)
                        + "},{\"text\":" + quote(message) + "}]}");
            } else if (path.equals("/signup") && email != null && password != null) {
                if (passwords.putIfAbsent(email, password) == null) {
                    answer(exchange, 200, "{\"email\":" + quote(email) + "}");
                } else {
                    answer(exchange, 409, "{\"error\":\"email already registered\"}");
                }
            } else if (path.equals("/login")) {
                if (password != null && password.equals(passwords.get(email))) {
                    answer(exchange, 200, "{\"barber_token\":" + quote(UUID.randomUUID().toString()) + "}");
                } else {
                    answer(exchange, 401, "{\"error\":\"wrong email or password\"}");
                }
            } else {
                answer(exchange, 404, "{\"error\":\"not found\"}");
            }
        });
        server.start();
    }

    /** The base address to give the app as server.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SalonServer server = new SalonServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Salon stand-in on " + server.url());
    }
}
