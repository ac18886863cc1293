package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Dataset.Athlete;
import stubserver.Dataset.Event;
import stubserver.Dataset.Result;
import stubserver.Dataset.Split;

/**
 * public-api.racedata.example: the full record of one participant of a race (GET
 * /api/races/{raceId}/athlete/{athleteId}/full), with its event, its passings (times) and its
 * rankings at each split location.
 */
public class RaceDataApi extends HostHandler {

    public RaceDataApi(Dataset data) {
        super(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        if (s.length == 6 && s[0].equals("api") && s[1].equals("races") && s[3].equals("athlete") && s[5].equals("full")) {
            Athlete athlete = data.race(s[2]) == null ? null : data.athleteById(s[4]);
            if (athlete == null) {
                notFound(exchange, "athlete " + s[4] + " of race " + s[2]);
            } else {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("data", athlete(athlete));
                json(exchange, 200, body);
            }
            return;
        }
        notFound(exchange, path);
    }

    private Map<String, Object> athlete(Athlete a) {
        Event event = data.eventOf(a);
        Map<String, Object> ev = new LinkedHashMap<>();
        ev.put("event", event.name);
        ev.put("category", data.category(event, a).name);
        ev.put("dorsal", a.dorsal);
        ev.put("distance", (double) event.distance);
        ev.put("startTime", Instant.parse(event.start).plusSeconds(a.startDelay).toString());
        ev.put("status", data.finished(event, a) ? "finished" : "running");
        Map<String, Object> rankings = new LinkedHashMap<>();
        Map<String, Object> times = new LinkedHashMap<>();
        String lastSeen = null;
        for (Split s : event.splits) {
            Result r = data.result(event, s, a);
            if (r == null) continue;
            lastSeen = s.location;
            Map<String, Object> ranking = new LinkedHashMap<>();
            ranking.put("location", s.location);
            ranking.put("split", s.name);
            ranking.put("rawTime", r.rawTime);
            ranking.put("time", r.officialMs);
            ranking.put("net", r.realMs);
            ranking.put("pos", r.pos);
            ranking.put("posGen", r.posGender);
            ranking.put("posCat", r.posCategory);
            rankings.put(s.location, ranking);
            Map<String, Object> time = new LinkedHashMap<>();
            time.put("location", s.location);
            time.put("rawTime", r.rawTime);
            time.put("time", r.officialMs);
            times.put(s.location, time);
        }
        ev.put("last_split_seen", lastSeen);
        ev.put("rankings", rankings);
        ev.put("times", times);
        List<Object> events = new ArrayList<>();
        events.add(ev);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("name", a.name);
        m.put("surname", a.surname);
        m.put("gender", a.gender);
        m.put("club", a.club);
        m.put("dorsal", a.dorsal);
        m.put("event", event.name);
        m.put("category", ev.get("category"));
        m.put("status", ev.get("status"));
        m.put("startTime", ev.get("startTime"));
        m.put("last_split_seen", lastSeen);
        m.put("rankings", rankings);
        m.put("times", times);
        m.put("events", events);
        return m;
    }
}
