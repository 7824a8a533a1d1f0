package com.common.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's servers (config, events, pay, update, share, feedback, ...), which are
 * not part of the SDK: one small HTTP server on this machine's loopback address. Each service is
 * a handler under its own path; it answers from what it is sent and what it holds, and keeps what
 * it receives so that a run or a test can show it. The app reaches it through the domains in the
 * asset game-domain-config.json. Start it alone with
 * {@code java -cp app/target/classes com.common.stub.server.LocalServer [port]}.
 */
public class LocalServer {
    public static final int DEFAULT_PORT = 18520;
    private static LocalServer running;

    private final HttpServer server;
    private final List<String> received = new ArrayList<>();

    /** One service of the server: answers a request to its path. */
    public interface Service {
        /** The reply body; the status is 200 unless the service throws. */
        String answer(String path, String query, String body) throws Exception;
    }

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
    }

    /** Starts the server on the port (once; later calls return the running one). */
    public static synchronized LocalServer start(int port) throws IOException {
        if (running == null) {
            running = new LocalServer(port);
            // each service of the stand-in, one line each
            running.serve("/DbtRemoteConfig/getParameter/", new RemoteConfigService());
            running.serve("/PayServer", new PayService());
            running.serve("/PayServer/givenGift", new GivenGiftService());
            StatisticService.serveOn(running);
            UpdateService.install(running, port);
            running.serveRaw(AdImageService.PATH, new AdImageService());
            running.serve("/ShareServ/getShare.do", new ShareService());
            running.serve("/sensitive/v1", new SensitiveWordService());
            running.serve("/announcement/v1/getInfo", new AnnouncementService());
            running.serve("/FeedbackServer/feedback/", new FeedbackService());
            running.serve("/adsapi/", new HouseAdService(port));
        }
        return running;
    }

    public static synchronized LocalServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** Serves a path (and everything under it) with a service. */
    public LocalServer serve(String path, final Service service) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                synchronized (received) {
                    received.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);
                }
                System.out.println("server <- " + exchange.getRequestMethod() + " " + path);
                int status = 200;
                String reply;
                try {
                    reply = service.answer(path, query, body);
                } catch (Exception e) {
                    status = 500;
                    reply = String.valueOf(e.getMessage());
                }
                byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        return this;
    }

    /** Serves a path with a handler that writes the reply itself (files, partial content). */
    public LocalServer serveRaw(String path, HttpHandler handler) {
        server.createContext(path, handler);
        return this;
    }

    /** Every request received so far: "METHOD path?query body". */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("local server on http://127.0.0.1:" + port);
    }
}
