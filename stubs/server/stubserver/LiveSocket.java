package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * socket.copernico.example: the Copernico live socket (socket.io, netty-socketio), TLS on
 * 127.0.0.1:8443 with the server's keystore. A client emits "subscribe" / "unsubscribe" with
 * {race, athlete} (a Copernico race id and an athlete id); whenever one of that athlete's passings
 * in a running race is revealed (CopernicoLive's race clock), its subscribers are sent the event
 * "athlete/{race}/{athlete}" whose argument is the athlete id.
 */
public class LiveSocket {

    static final int PORT = 8443;

    private final Dataset data;
    private final AppRaces races;
    private final CopernicoLive live;
    private final ScheduledExecutorService reveals = Executors.newSingleThreadScheduledExecutor();
    private SocketIOServer server;

    public LiveSocket(Dataset data) {
        this.data = data;
        this.races = new AppRaces(data);
        this.live = new CopernicoLive(data, races);
    }

    public void start(String keystore, String password) throws Exception {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(PORT);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStore(new FileInputStream(keystore));
        config.setKeyStorePassword(password);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> System.out.println("SOCKET connect " + client.getSessionId()));
        server.addEventListener("subscribe", Map.class, (client, request, ack) -> {
            String race = String.valueOf(request.get("race"));
            String athleteId = String.valueOf(request.get("athlete"));
            System.out.println("SOCKET subscribe " + race + " " + athleteId);
            client.joinRoom(room(race, athleteId));
        });
        server.addEventListener("unsubscribe", Map.class, (client, request, ack) -> {
            System.out.println("SOCKET unsubscribe " + request.get("race") + " " + request.get("athlete"));
            client.leaveRoom(room(String.valueOf(request.get("race")), String.valueOf(request.get("athlete"))));
        });
        server.start();
        scheduleReveals();
    }

    /** One message to the athlete's room at each passing a running race has still to reveal. */
    private void scheduleReveals() {
        long now = System.currentTimeMillis();
        for (Dataset.Race race : data.races) {
            AppRaces.AppRace app = races.race(race.id);
            if (app == null || app.copernico == null) continue;
            for (Dataset.Event e : race.events) {
                for (Dataset.Split s : e.splits) {
                    for (Dataset.Result r : data.results(e, s)) {
                        long delay = live.revealTime(e, r) - now;
                        if (delay <= 0) continue;
                        String room = room(app.copernico.id, r.athlete.id);
                        reveals.schedule(() -> server.getRoomOperations(room).sendEvent(room, r.athlete.id), delay, TimeUnit.MILLISECONDS);
                    }
                }
            }
        }
    }

    public void stop() {
        if (server != null) server.stop();
        reveals.shutdownNow();
    }

    private static String room(String race, String athleteId) {
        return "athlete/" + race + "/" + athleteId;
    }
}
