/*
 * Stand-in for the maker's cross-promotion feed server, which can't be had here. Serves the feed
 * file and the images kept in stubs/feedserver/www on 127.0.0.1; "{base}" in the feed becomes
 * this server's own address, so the icon URLs point back at it.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FeedServer {

    public static final File FOLDER = new File("stubs/feedserver/www");

    private final HttpServer server;

    public FeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(1);
                File file = new File(FOLDER, name);
                byte[] body;
                if (name.isEmpty() || name.contains("..") || !file.isFile()) {
                    body = ("Not found: " + name).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(404, body.length);
                } else {
                    body = Files.readAllBytes(file.toPath());
                    if (name.endsWith(".json")) {
                        body = new String(body, StandardCharsets.UTF_8).replace("{base}", url(""))
                                .getBytes(StandardCharsets.UTF_8);
                        exchange.getResponseHeaders().set("Content-Type", "application/json");
                    } else {
                        exchange.getResponseHeaders().set("Content-Type", "image/png");
                    }
                    exchange.sendResponseHeaders(200, body.length);
                }
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** The address of a file that this server serves, e.g. url("feed.json"). */
    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }
}
