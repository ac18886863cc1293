package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Dataset.Event;

/**
 * rankings-api.example: the ranking descriptors of a competition (GET
 * /api/competition/{id}/rankings), of one of its events (.../rankings/{eventName}) and of its
 * finish lines (.../summary). See NewRankings. An event with only the classic rankings has none: its
 * own request answers 200 with the status "no_rankings".
 */
public class RankingsApi extends HostHandler {

    private final NewRankings rankings;

    public RankingsApi(Dataset data) {
        super(data);
        rankings = new NewRankings(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        if (s.length < 4 || !s[0].equals("api") || !s[1].equals("competition") || data.race(s[2]) == null) {
            notFound(exchange, path);
            return;
        }
        List<Object> list = new ArrayList<>();
        if (s.length == 4 && (s[3].equals("rankings") || s[3].equals("summary"))) {
            for (Event e : data.race.events) {
                if (!e.classicRankings) list.addAll(rankings.descriptors(e, s[3].equals("summary")));
            }
        } else if (s.length == 5 && s[3].equals("rankings") && data.event(s[4]) != null) {
            if (data.event(s[4]).classicRankings) {
                json(exchange, 200, Map.of("status", "no_rankings", "data", list));
                return;
            }
            list.addAll(rankings.descriptors(data.event(s[4]), false));
        } else {
            notFound(exchange, path);
            return;
        }
        json(exchange, 200, ok(list));
    }
}
