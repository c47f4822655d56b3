// Stand-in for the app's feed server (not reachable here): serves the files of a folder on this
// machine, to GET and POST alike. Run: java stubs/feed/FeedServer.java FOLDER [PORT] (port 8765,
// as the app's album_url and message_url name).
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {

    public static void main(String[] args) throws Exception {
        final File folder = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String name = file.getName();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                    : name.endsWith(".png") ? "image/png" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Serving " + folder + " at http://localhost:" + port + "/");
    }
}
