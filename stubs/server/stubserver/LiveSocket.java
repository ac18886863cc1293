package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * socket.copernico.example: the Copernico live socket (socket.io, netty-socketio), TLS on
 * 127.0.0.1:8443 with the server's keystore. A client emits "subscribe" / "unsubscribe" with
 * {race, athlete} (a Copernico race id and an athlete id); after subscribing it is sent the
 * athlete's passings of stubs/data again, one every REPLAY_STEP_MS in course order, each as the
 * event "athlete/{race}/{athlete}" whose argument is the athlete id.
 */
public class LiveSocket {

    static final int PORT = 8443;
    static final long REPLAY_STEP_MS = 1000;

    private final Dataset data;
    private final CopernicoLive live;
    private final ScheduledExecutorService replays = Executors.newSingleThreadScheduledExecutor();
    private SocketIOServer server;

    public LiveSocket(Dataset data) {
        this.data = data;
        this.live = new CopernicoLive(data, new AppRaces(data));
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
            String room = room(race, athleteId);
            client.joinRoom(room);
            Dataset.Race dataRace = live.race(race);
            if (dataRace == null) return;
            List<Dataset.Split> passings = new ArrayList<>();
            for (Dataset.Athlete athlete : data.entries(dataRace, athleteId)) passings.addAll(live.passings(athlete));
            for (int i = 0; i < passings.size(); i++) {
                replays.schedule(() -> server.getRoomOperations(room).sendEvent(room, athleteId),
                        (i + 1) * REPLAY_STEP_MS, TimeUnit.MILLISECONDS);
            }
        });
        server.addEventListener("unsubscribe", Map.class, (client, request, ack) -> {
            System.out.println("SOCKET unsubscribe " + request.get("race") + " " + request.get("athlete"));
            client.leaveRoom(room(String.valueOf(request.get("race")), String.valueOf(request.get("athlete"))));
        });
        server.start();
    }

    public void stop() {
        if (server != null) server.stop();
        replays.shutdownNow();
    }

    private static String room(String race, String athleteId) {
        return "athlete/" + race + "/" + athleteId;
    }
}
