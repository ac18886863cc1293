package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * api.copernico.example: the live race (GET /api/races/{copernicoId}) and, for a race of the
 * dataset (each race of app_races.json with a Copernico id), under /api/races/{copernicoId}:
 * /events/{event}/intervals, /athletes, /athletes/{id}, /athletes/{id}/rankings?event=,
 * /athletes/{id}/card, /chips/{chip}/distance and /photos/{bib}; and the video of an athlete's
 * revealed pass (GET .../video/{location}/{athleteId}/{rawTime or official time}), made as
 * media.example's stored videos are.
 */
public class CopernicoApi extends HostHandler {

    private final AppRaces races;
    private final CopernicoLive live;
    private final MediaHost media;

    public CopernicoApi(Dataset data) {
        super(data);
        races = new AppRaces(data);
        live = new CopernicoLive(data, races);
        media = new MediaHost(data);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        AppRaces.AppRace race = s.length >= 3 && s[0].equals("api") && s[1].equals("races") ? races.byCopernicoId(s[2]) : null;
        if (race == null) {
            notFound(exchange, path);
            return;
        }
        Dataset.Race dataRace = live.race(s[2]);
        if (s.length == 3) {
            Map<String, Object> answer = races.copernicoRace(race);
            if (dataRace != null) {
                answer.put("competitionId", dataRace.competitionId);
                for (Object e : (Object[]) answer.get("events")) {
                    Map<String, Object> event = (Map<String, Object>) e;
                    live.addEventDetail(event, data.event(dataRace, (String) event.get("name")));
                }
            }
            json(exchange, 200, ok(answer));
            return;
        }
        if (dataRace != null && s.length == 7 && s[3].equals("video")) {
            media.repeat(exchange, path, pass(dataRace, s[4], s[5], s[6]));
            return;
        }
        Object answer = dataRace == null ? null : answer(dataRace, s, query);
        if (answer == null) {
            notFound(exchange, path);
        } else {
            json(exchange, 200, ok(answer));
        }
    }

    private Object answer(Dataset.Race race, String[] s, Map<String, String> query) {
        if (s.length == 6 && s[3].equals("events") && s[5].equals("intervals")) {
            Dataset.Event event = data.event(race, s[4]);
            return event == null ? null : live.intervals(event);
        }
        if (s.length == 6 && s[3].equals("chips") && s[5].equals("distance")) {
            for (Dataset.Athlete a : live.entries(race)) {
                if (a.dorsal.equals(s[4])) {
                    List<Dataset.Split> passings = live.passings(a);
                    return passings.isEmpty() ? 0 : passings.get(passings.size() - 1).distance;
                }
            }
            return null;
        }
        if (s.length == 5 && s[3].equals("photos")) {
            // A race photo is an athlete's finish photo, by its bib number.
            for (Dataset.Athlete a : live.entries(race)) {
                if (a.dorsal.equals(s[4])) return Map.of("original", "https://media.example/photos/" + race.id + "/" + a.dorsal + "/md.png");
            }
            return null;
        }
        if (s.length < 4 || !s[3].equals("athletes")) return null;
        if (s.length == 4) return live.athletes(race);
        List<Dataset.Athlete> entries = data.entries(race, s[4]);
        if (entries.isEmpty()) return null;
        Dataset.Athlete athlete = entries.get(0);
        if (s.length == 5) return live.athlete(race, s[4]);
        if (s.length == 6 && s[5].equals("rankings")) {
            Dataset.Event event = data.event(race, query.get("event"));
            for (Dataset.Athlete a : entries) {
                if (event == data.eventOf(a)) return live.rankings(event, a);
            }
            return null;
        }
        if (s.length == 6 && s[5].equals("card")) {
            Dataset.Event event = data.eventOf(athlete);
            return List.of(card("dorsal", athlete.dorsal), card("club", athlete.club), card("category", data.category(event, athlete).name));
        }
        return null;
    }

    /** The athlete's pass at the location revealed so far at that time (raw, or official); null when none. */
    private Dataset.Result pass(Dataset.Race race, String location, String athleteId, String time) {
        for (Dataset.Athlete a : data.entries(race, athleteId)) {
            Dataset.Split split = data.split(data.eventOf(a), location);
            for (Dataset.Result r : split == null ? List.<Dataset.Result>of() : live.results(data.eventOf(a), split)) {
                if (r.athlete == a && (time.equals(String.valueOf(r.rawTime)) || time.equals(String.valueOf(r.officialMs)))) return r;
            }
        }
        return null;
    }

    private static Map<String, Object> card(String key, String value) {
        return Map.of("key", Map.of("literal", key), "value", Map.of("literal", value));
    }
}
