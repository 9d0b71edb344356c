// Stands in for the app's servers (more-apps lists and ideas images) on this machine; JDK only.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST/GET /moreapps/applist.php -> {"FontView":[..]}, GET /moreapps/list.php -> {"WildPhotoEditor":[..]},
 * GET /idea/<category>/1%20(N).jpg -> a solid JPEG, GET /img/app/<package>.png -> a solid PNG.
 * The app list comes from stubs/server/apps.json (or the file named by -Dstub.apps).
 */
public class StubServer {
    static final Map<String, Integer> IDEA_COUNTS = new HashMap<>();
    static {
        IDEA_COUNTS.put("English", 144);
        IDEA_COUNTS.put("hug", 144);
        IDEA_COUNTS.put("Hindi", 60);
        IDEA_COUNTS.put("love", 90);
    }
    static final Pattern ENTRY = Pattern.compile("\\{[^}]*\\}");
    static final Pattern IDEA = Pattern.compile("/idea/([^/]+)/1 \\((\\d+)\\)\\.jpg");
    static final Pattern APP_IMAGE = Pattern.compile("/img/app/([^/]+)\\.png");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); stop it with server.stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                handle(exchange, base);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange, String base) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Matcher m;
        if (path.equals("/moreapps/applist.php") && (method.equals("POST") || method.equals("GET"))) {
            send(exchange, 200, "application/json; charset=utf-8", appList("FontView", base));
        } else if (path.equals("/moreapps/list.php") && method.equals("GET")) {
            send(exchange, 200, "application/json; charset=utf-8", appList("WildPhotoEditor", base));
        } else if ((m = IDEA.matcher(path)).matches() && IDEA_COUNTS.containsKey(m.group(1))) {
            long n = Long.parseLong(m.group(2));
            if (n < 1 || n > IDEA_COUNTS.get(m.group(1))) {
                send(exchange, 404, "text/plain", "no such idea".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/jpeg", solidImage(m.group(1) + "/" + n, "jpg"));
            }
        } else if ((m = APP_IMAGE.matcher(path)).matches()) {
            send(exchange, 200, "image/png", solidImage(m.group(1), "png"));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {"key":[{"name","logo","package","image"}, ...]} from the catalogue's name and package. */
    static byte[] appList(String key, String base) throws IOException {
        String catalogue = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.apps", "stubs/server/apps.json"))), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder("{\"" + key + "\":[");
        Matcher entry = ENTRY.matcher(catalogue);
        while (entry.find()) {
            String name = field(entry.group(), "name");
            String pkg = field(entry.group(), "package");
            String image = base + "/img/app/" + pkg + ".png";
            if (sb.charAt(sb.length() - 1) != '[') {
                sb.append(',');
            }
            sb.append("{\"name\":\"").append(name).append("\",\"logo\":\"").append(image)
                    .append("\",\"package\":\"").append(pkg).append("\",\"image\":\"").append(image).append("\"}");
        }
        return sb.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The raw (still JSON-escaped) string value of a field in one flat catalogue entry. */
    static String field(String entry, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(entry);
        return m.find() ? m.group(1) : "";
    }

    /** A 240 x 240 image of one colour taken from the hash of what was asked. */
    static byte[] solidImage(String what, String format) throws IOException {
        int size = 240;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, what.hashCode() & 0xFFFFFF);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
