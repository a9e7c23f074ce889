/*
 * A stand-in for the app's ad-settings server and the ad network's servers, for local runs and
 * tests; not the real service. Serves stubs/config.json, the ads in stubs/ads/ and the files in
 * stubs/files/ (paths relative to the working directory), and logs every request.
 * Run: java stubs/AdServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class AdServer {
    private static final Pattern POS_ID = Pattern.compile("\"posId\"\\s*:\\s*\"([^\"]*)\"");
    private static final Path DIR = Path.of("stubs");

    private final HttpServer server;
    private final ExecutorService executor;
    // "METHOD uri" of every request, in order
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private AdServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static AdServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        AdServer ad = new AdServer(server, executor);
        server.setExecutor(executor);
        server.createContext("/", ad::handle);
        server.start();
        return ad;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private String text(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8).replace("{{BASE}}", base());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String line = method + " " + ex.getRequestURI();
            log.add(line);
            System.out.println("AdServer: " + line);
            if (path.startsWith("/report") || path.startsWith("/stat")) {
                send(ex, 200, null, new byte[0]);
            } else if (path.equals("/config") && method.equals("GET")) {
                send(ex, 200, "application/json; charset=utf-8", text(DIR.resolve("config.json")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ad") && method.equals("POST")) {
                String json;
                try {
                    json = new String(Base64.getDecoder().decode(new String(body, StandardCharsets.US_ASCII)), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    send(ex, 400, null, new byte[0]);
                    return;
                }
                System.out.println("AdServer: request " + json);
                Matcher m = POS_ID.matcher(json);
                String posId = m.find() ? m.group(1) : "";
                Path file = DIR.resolve("ads").resolve(posId + ".json");
                String reply = Files.isRegularFile(file) ? text(file)
                        : "{\"code\":\"404\",\"msg\":\"no ad for posId " + posId + "\"}";
                send(ex, 200, "text/plain; charset=utf-8", Base64.getEncoder().encode(reply.getBytes(StandardCharsets.UTF_8)));
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                String name = path.substring(7);
                Path file = DIR.resolve("files").resolve(name);
                if (!Files.isRegularFile(file)) {
                    send(ex, 404, null, new byte[0]);
                } else if (name.endsWith(".html")) {
                    send(ex, 200, "text/html; charset=utf-8", text(file).getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = name.endsWith(".png") ? "image/png"
                            : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(file));
                }
            } else {
                send(ex, 404, null, new byte[0]);
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer ad = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("AdServer: listening on " + ad.base());
    }
}
