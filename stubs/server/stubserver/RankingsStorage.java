/*
 * Answers six-segment rankings paths of a known race with the NewRankings payload, and not found
 * otherwise.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * rankings-storage.example: the payload of one ranking, at the URI its descriptor gives (GET
 * /rankings/{race}/{event}/{type}/{typeValue}/{split}). See NewRankings.
 */
public class RankingsStorage extends HostHandler {

    private final NewRankings rankings;

    public RankingsStorage(Dataset data) {
        super(data);
        rankings = new NewRankings(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        Map<String, Object> payload = s.length == 6 && s[0].equals("rankings") && data.race(s[1]) != null
                ? rankings.payload(s[2], s[3], s[4], s[5])
                : null;
        if (payload == null) {
            notFound(exchange, path);
        } else {
            json(exchange, 200, payload);
        }
    }
}
