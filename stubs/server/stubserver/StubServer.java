package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stub server: stands in for the app's remote APIs (Sportmaniacs API, race data API, video feed,
 * clip service, rankings API and storage, proxy, assets and Copernico APIs, and the media host),
 * which can't be reached here. HTTPS on 127.0.0.1:443 for every host of stubs/hosts, dispatching on the Host
 * header, plain HTTP on 127.0.0.1:80 for media.example (the race film's media URLs are http), and
 * the Copernico live socket on 127.0.0.1:8443 (LiveSocket); every answer is computed
 * from the demo race in stubs/data.
 *
 * Started by the build before the tests (see pom.xml). It stops when its run file is deleted, when
 * the process that started it (Maven) exits, or after an hour without requests; it then writes the
 * file "stopped" beside the run file.
 *
 * Usage: StubServer dataDir keystore.p12 storePassword runFile
 */
public class StubServer {

    /** The API hosts this server answers, one handler each. A new host is one line here. */
    static Map<String, HostHandler> hosts(Dataset data) {
        Map<String, HostHandler> hosts = new LinkedHashMap<>();
        hosts.put("api.sportmaniacs.example", new SportmaniacsApi(data));
        hosts.put("public-api.racedata.example", new RaceDataApi(data));
        hosts.put("streams.videofeed.example", new VideoFeedApi(data));
        hosts.put("functions.clipservice.example", new ClipServiceApi(data));
        hosts.put("rankings-api.example", new RankingsApi(data));
        hosts.put("rankings-storage.example", new RankingsStorage(data));
        hosts.put("proxy-api.example", new ProxyApi(data));
        hosts.put("assets-api.example", new AssetsApi(data));
        hosts.put("api.copernico.example", new CopernicoApi(data));
        hosts.put("media.example", new MediaHost(data));
        return hosts;
    }

    private static final long IDLE_LIMIT_MS = 60 * 60 * 1000L;
    private static volatile long lastRequest = System.currentTimeMillis();

    public static void main(String[] args) throws Exception {
        Path runFile = Paths.get(args[3]);
        PrintStream log = new PrintStream(Files.newOutputStream(runFile.resolveSibling("server.log")), true, "UTF-8");
        System.setOut(log);
        System.setErr(log);

        // Idle connections are kept 90 s, longer than the app's client keeps them pooled (1 min), as
        // web servers do: a connection the server closed unseen would leave the client waiting.
        System.setProperty("sun.net.httpserver.idleInterval", "90");
        Map<String, HostHandler> hosts = hosts(new Dataset(Paths.get(args[0])));
        HttpsServer server = bind(new InetSocketAddress("127.0.0.1", 443));
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[1], args[2].toCharArray())));
        server.createContext("/", exchange -> dispatch(hosts, exchange));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        com.sun.net.httpserver.HttpServer media = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        media.createContext("/", exchange -> dispatch(Map.of("media.example", hosts.get("media.example")), exchange));
        media.setExecutor(Executors.newFixedThreadPool(2));
        media.start();
        CopernicoLive.startClock();
        LiveSocket socket = new LiveSocket(new Dataset(Paths.get(args[0])));
        socket.start(args[1], args[2]);
        Files.write(runFile, String.valueOf(ProcessHandle.current().pid()).getBytes());
        System.out.println("Serving " + hosts.keySet() + " on 127.0.0.1:443");

        ProcessHandle parent = ProcessHandle.current().parent().orElse(null);
        while (Files.exists(runFile)
                && (parent == null || parent.isAlive())
                && System.currentTimeMillis() - lastRequest < IDLE_LIMIT_MS) {
            Thread.sleep(500);
        }
        System.out.println("Stopping");
        server.stop(0);
        media.stop(0);
        socket.stop();
        Files.deleteIfExists(runFile);
        Files.write(runFile.resolveSibling("stopped"), new byte[0]);
        System.exit(0);
    }

    /** Binds the port, waiting up to 20 minutes while another run's server (another checkout's tests) holds it. */
    private static HttpsServer bind(InetSocketAddress address) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return HttpsServer.create(address, 50);
            } catch (BindException e) {
                if (i >= 1200) throw e;
                if (i == 0) System.out.println("Port busy, waiting: " + e.getMessage());
                Thread.sleep(1000);
            }
        }
    }

    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void dispatch(Map<String, HostHandler> hosts, HttpExchange exchange) throws IOException {
        lastRequest = System.currentTimeMillis();
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        URI uri = exchange.getRequestURI();
        System.out.println(exchange.getRequestMethod() + " " + host + uri);
        try {
            HostHandler handler = hosts.get(host);
            if (handler == null) {
                HostHandler.notFound(exchange, "host " + host);
            } else {
                handler.handle(exchange, uri.getPath(), HostHandler.query(uri.getRawQuery()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            HostHandler.error(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }
}
