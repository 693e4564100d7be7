/*
 * Stand-in for the app's ad / cross-promotion servers (adserver.example, ads-service.example),
 * which are not rebuilt: a loopback HTTP server that answers the app's requests with JSON of the
 * formats the app parses, read from the data files beside this one (getadsdata.json, the splash's
 * feed; bannerService.json, the more-apps banner list), and with the pictures they name (icons/,
 * banners/). The JVM reaches it under the servers' names with
 * -Djdk.net.hosts.file=stubs/adserver/hosts (see the README).
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServer {
    private final HttpServer server;

    private AdServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on 127.0.0.1:port, the data files read from folder dataDir. */
    public static AdServer start(int port, final File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The splash screen POSTs its package name as the form field pkg_id.
        server.createContext("/www/serverdata/getadsdata.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                if (!"POST".equals(exchange.getRequestMethod()) || !body.matches("(.*&)?pkg_id=[^&]+.*")) {
                    answer(exchange, 400, "pkg_id expected");
                } else {
                    answer(exchange, 200, new String(Files.readAllBytes(new File(dataDir, "getadsdata.json").toPath()),
                            StandardCharsets.UTF_8));
                }
            }
        });
        // The more-apps page GETs its banner list.
        server.createContext("/www/CustomBannerService/bannerService.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    answer(exchange, 405, "GET expected");
                } else {
                    answer(exchange, 200, new String(Files.readAllBytes(new File(dataDir, "bannerService.json").toPath()),
                            StandardCharsets.UTF_8));
                }
            }
        });
        // The feed's and the banner list's icon_url and banner_url pictures: plain placeholders in icons/ and banners/.
        HttpHandler pictures = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(dataDir, exchange.getRequestURI().getPath());
                if (!file.isFile()) {
                    answer(exchange, 404, "no such picture");
                    return;
                }
                byte[] bytes = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        };
        server.createContext("/icons/", pictures);
        server.createContext("/banners/", pictures);
        server.start();
        return new AdServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves until killed: java -cp target/classes adserver.AdServer [port]. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80, new File("stubs/adserver"));
    }
}
