/*
 * Stand-in for the app's own API server, which is not here: the php/<name>.php endpoints under
 * ApiConfig.baseAddr, the pictures under baseAddrImage, the QR pages under baseAddrQR and the photo
 * upload socket. It runs in the tests' JVM on 127.0.0.1 (JDK HttpServer), keeps its state in memory
 * (State, loaded from seed.json) and computes every reply from that state and the request.
 * Used by the tests and the start command only; never compiled into the app.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    private static ApiServer shared;

    public final State state = State.fromSeed();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;
    /** While true every request is answered with HTTP 503, as a server that is down. */
    public volatile boolean down;
    /** The photo upload socket of util.socket.SocketClient (port 7912), while opened. */
    public final PhotoSocket photoSocket = new PhotoSocket(state);

    /** The one stand-in of this JVM, started on first use. */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            shared = new ApiServer();
            shared.start();
        }
        return shared;
    }

    private ApiServer() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        state.imageBase = imageBase();
        add(new BannerAction(state));
        add(new FormAction(state));
        add(new LoginAction(state));
        add(new UpNum(state));
        add(new UserProfile(state));
        add(new SearchAction(state));
        add(new TourAction(state));
        add(new InterestAction(state));
        add(new ArticleAction(state));
        add(new AddRec(state));
        add(new QiNiu(state));
        add(new PoiAction(state));
        add(new DiscoverAction(state));
        add(new StickerAction(state));
        add(new RptAbuse(state));
        add(new QrTourEdit(state, "Verify"));
        add(new QrTourEdit(state, "Confirm"));
        add(new QrTourEdit(state, "Cancel"));
        add(new UserMsg(state));
        add(new UpdateQuery(state));
        add(new UserDynamic(state));
        add(new AddSticker(state));
        add(new TroadAction(state));
        add(new GetItem(state));
    }

    private void add(Endpoint endpoint) {
        endpoints.put(endpoint.path, endpoint);
    }

    private void start() {
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        log("listening on " + base());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String imageBase() {
        return base() + "img/";
    }

    /** The app's setting (ApiConfig fields, one name=value a line) that points it at this stand-in. */
    public String apiConfig() {
        return "name=standin\nbaseAddr=" + base() + "\nbaseAddrImage=" + imageBase() + "\nbaseAddrQR=" + base()
                + "\nwebAddr=" + base() + "\nsocketTcp=127.0.0.1\nmqttHost=127.0.0.1\nisDebug=true";
    }

    static void log(String line) {
        System.out.println("[standin] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (down) {
                send(exchange, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("img/")) {
                byte[] image;
                synchronized (state) {
                    image = state.image(path.substring(4));
                }
                send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
                return;
            }
            if (path.startsWith("offline/") && path.endsWith(".zip")) { // an offline guide's zip (ArticleAction.zip)
                byte[] zip;
                synchronized (state) {
                    zip = ArticleAction.zip(state, path.substring("offline/".length(), path.length() - ".zip".length()));
                }
                send(exchange, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            Req req = new Req(exchange, path);
            String body;
            synchronized (state) {
                body = endpoint == null ? Reply.envelope(404, null, "no such page " + path) : endpoint.dispatch(req);
            }
            log(exchange.getRequestMethod() + " " + path + " " + req.submit() + " -> " + abbreviate(body));
            send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String abbreviate(String body) {
        return body.length() > 300 ? body.substring(0, 300) + "..." : body;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The user a request names by its token, for tests that act as another client. */
    public JsonObject userOf(String token) {
        synchronized (state) {
            return state.userOfToken(token);
        }
    }
}
