// Stand-in for the app-list server that the exit screen fetches its grid from, which can't be had
// here. Serves the apps named in a list file, one name a line, read again on each request, as
// {"data": [{"app_name": "..."}, ...]} at http://localhost:PORT/apps (the default of
// Utils.strURLExitHalf when PORT is 8080).
// Run: java stubs/AppListServer.java <list file> [port]
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class AppListServer {

    public static void main(String[] args) throws Exception {
        Path listFile = Path.of(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/apps", exchange -> {
            byte[] reply = toJson(Files.readAllLines(listFile, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println("Serving " + listFile + " at http://localhost:" + port + "/apps");
    }

    static String toJson(List<String> lines) {
        List<String> apps = new ArrayList<>();
        for (String line : lines) {
            if (!line.isBlank()) {
                apps.add("{\"app_name\": \"" + escape(line.strip()) + "\"}");
            }
        }
        return "{\"data\": [" + String.join(", ", apps) + "]}";
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
