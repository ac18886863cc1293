package stubserver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Copernico view of the races of stubs/data: each split is an interval of its event,
 * athletes carry their results per event, rankings give gross and net positions. Shared by the
 * Copernico API and the live socket. A race that is running (not finished in app_races.json)
 * reveals its passings over time: its clock reads the race's start when the server starts and
 * runs CLOCK_SPEED times faster than real time (system property stub.clockSpeed); a passing is
 * revealed once the clock reaches the race's start plus its time. The answers hold only the
 * passings revealed so far.
 */
public class CopernicoLive {

    static final double CLOCK_SPEED = Double.parseDouble(System.getProperty("stub.clockSpeed", "1"));
    private static long clockStart = System.currentTimeMillis();

    private final Dataset data;
    private final AppRaces races;

    public CopernicoLive(Dataset data, AppRaces races) {
        this.data = data;
        this.races = races;
    }

    /** The dataset race of a Copernico race id; null when it has none. */
    public Dataset.Race race(String copernicoId) {
        AppRaces.AppRace race = races.byCopernicoId(copernicoId);
        return race == null ? null : data.raceById(race.id);
    }

    /** Sets the clock of every running race to its start: called when the server starts. */
    public static void startClock() {
        clockStart = System.currentTimeMillis();
    }

    /** When a passing is revealed (epoch ms): at once in a finished race. */
    public long revealTime(Dataset.Event e, Dataset.Result r) {
        Dataset.Race race = data.raceOf(e);
        AppRaces.AppRace app = races.race(race.id);
        if (app == null || app.copernico == null || app.copernico.finished) return 0;
        long raceStart = race.events.stream().mapToLong(x -> Instant.parse(x.start).toEpochMilli()).min().getAsLong();
        return clockStart + (long) ((r.rawTime - raceStart) / CLOCK_SPEED);
    }

    /** The results at one split revealed so far, fastest first. */
    public List<Dataset.Result> results(Dataset.Event e, Dataset.Split s) {
        List<Dataset.Result> list = data.results(e, s);
        long now = System.currentTimeMillis();
        list.removeIf(r -> revealTime(e, r) > now);
        return list;
    }

    private Dataset.Result result(Dataset.Event e, Dataset.Split s, Dataset.Athlete a) {
        return results(e, s).stream().filter(r -> r.athlete == a).findFirst().orElse(null);
    }

    private boolean finished(Dataset.Event e, Dataset.Athlete a) {
        return result(e, data.lastSplit(e), a) != null;
    }

    /** The live timing of an event is finished once every athlete has passed its last split. */
    public boolean finished(Dataset.Event event) {
        return data.athletes(event).stream().allMatch(a -> finished(event, a));
    }

    /** What the race answer adds to, or sets live on, each event of the dataset race. */
    public void addEventDetail(Map<String, Object> event, Dataset.Event e) {
        event.put("finished", finished(e));
        event.put("type", "standard");
        event.put("showMarkerPredictive", true);
        event.put("splits", splits(e));
        event.put("intervals", intervals(e));
        event.put("waves", List.of(Map.of("name", e.name, "time", String.valueOf(Instant.parse(e.start).toEpochMilli()), "started", true)));
    }

    public List<Object> splits(Dataset.Event e) {
        List<Object> list = new ArrayList<>();
        for (Dataset.Split s : e.splits) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", s.name);
            m.put("distance", s.distance);
            m.put("physicalLocation", s.location);
            m.put("videoRepeat", data.raceOf(e).streams.stream().anyMatch(st -> st.name.equals(s.location)));
            list.add(m);
        }
        return list;
    }

    /** One interval per split, named after it: the stretch from the start to it, with a running pace. */
    public List<Object> intervals(Dataset.Event e) {
        List<Object> list = new ArrayList<>();
        List<Object> splits = splits(e);
        for (int i = 0; i < e.splits.size(); i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", e.splits.get(i).name);
            m.put("average", "run");
            m.put("splits", splits.subList(0, i + 1));
            list.add(m);
        }
        return list;
    }

    /** The athletes of a race, each once (with its first event). */
    public List<Object> athletes(Dataset.Race race) {
        List<Object> list = new ArrayList<>();
        List<String> listed = new ArrayList<>();
        for (Dataset.Athlete a : entries(race)) {
            if (listed.contains(a.id)) continue;
            listed.add(a.id);
            Map<String, Object> m = root(a);
            m.put("event", data.eventOf(a).name);
            list.add(m);
        }
        return list;
    }

    private static Map<String, Object> root(Dataset.Athlete a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("dorsal", a.dorsal);
        m.put("name", a.name);
        m.put("surname", a.surname);
        m.put("club", a.club);
        m.put("gender", a.gender);
        return m;
    }

    /** The entries of a race's athletes, one per athlete and event. */
    public List<Dataset.Athlete> entries(Dataset.Race race) {
        List<Dataset.Athlete> list = new ArrayList<>();
        for (Dataset.Event e : race.events) list.addAll(data.athletes(e));
        return list;
    }

    /** The athlete of a race with each of its events; null when the race has no such athlete. */
    public Map<String, Object> athlete(Dataset.Race race, String id) {
        List<Dataset.Athlete> entries = data.entries(race, id);
        if (entries.isEmpty()) return null;
        List<Object> events = new ArrayList<>();
        for (Dataset.Athlete a : entries) events.add(event(a));
        Map<String, Object> m = root(entries.get(0));
        m.put("event", data.eventOf(entries.get(0)).name);
        m.put("events", events);
        return m;
    }

    /** One event of the athlete: status, distance covered, last passing, leader, times, rankings. */
    private Map<String, Object> event(Dataset.Athlete a) {
        Dataset.Event e = data.eventOf(a);
        Map<String, Object> ev = new LinkedHashMap<>();
        ev.put("event", e.name);
        ev.put("category", data.category(e, a).name);
        ev.put("dorsal", a.dorsal);
        ev.put("chip", List.of(a.dorsal));
        ev.put("wave", e.name);
        ev.put("startTime", e.start);
        ev.put("status", finished(e, a) ? "finished" : "running");
        Map<String, Object> times = new LinkedHashMap<>();
        Dataset.Split last = null;
        Dataset.Result lastResult = null;
        for (Dataset.Split s : e.splits) {
            Dataset.Result r = result(e, s, a);
            if (r == null) continue;
            times.put(s.name, Map.of("time", String.valueOf(r.officialMs), "split", s.name));
            last = s;
            lastResult = r;
        }
        ev.put("times", times);
        ev.put("distance", last == null ? 0 : last.distance);
        if (last != null) ev.put("last_split_seen", last.name);
        // Before the athlete's first passing, the leader is the event's leading athlete so far: the
        // first to pass the furthest split passed.
        for (Dataset.Split s : e.splits) {
            List<Dataset.Result> passed = results(e, s);
            if (times.isEmpty() && !passed.isEmpty()) {
                last = s;
                lastResult = passed.get(0);
            }
        }
        if (last != null) {
            ev.put("leader", Map.of("average", lastResult.realMs / 1000.0 / last.distance, "rawTime", lastResult.rawTime));
        }
        ev.put("rankings", rankings(e, a));
        return ev;
    }

    /** The athlete's result per interval (split): times, pace over the interval, positions. */
    public Map<String, Object> rankings(Dataset.Event e, Dataset.Athlete a) {
        Map<String, Object> map = new LinkedHashMap<>();
        long previousMs = 0;
        int previousDistance = 0;
        for (Dataset.Split s : e.splits) {
            List<Dataset.Result> results = results(e, s);
            Dataset.Result r = results.stream().filter(x -> x.athlete == a).findFirst().orElse(null);
            if (r == null) continue;
            List<Dataset.Result> net = new ArrayList<>(results);
            net.sort(Comparator.comparingLong(x -> x.realMs));
            int posNet = 0, posGenNet = 0, posCatNet = 0;
            for (Dataset.Result x : net) {
                if (x.realMs > r.realMs) break;
                posNet++;
                if (x.athlete.gender.equals(a.gender)) posGenNet++;
                if (x.category == r.category) posCatNet++;
            }
            long intervalMs = previousMs == 0 ? r.realMs : r.officialMs - previousMs;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("location", s.location);
            m.put("time", r.officialMs);
            m.put("net", r.realMs);
            m.put("rawTime", r.rawTime);
            m.put("average", intervalMs / 1000.0 / (s.distance - previousDistance));
            m.put("pos", r.pos);
            m.put("posCat", r.posCategory);
            m.put("posGen", r.posGender);
            m.put("posNet", posNet);
            m.put("posCatNet", posCatNet);
            m.put("posGenNet", posGenNet);
            map.put(s.name, m);
            previousMs = r.officialMs;
            previousDistance = s.distance;
        }
        return map;
    }

    /** The athlete's passings revealed so far, in course order. */
    public List<Dataset.Split> passings(Dataset.Athlete a) {
        Dataset.Event e = data.eventOf(a);
        List<Dataset.Split> list = new ArrayList<>();
        for (Dataset.Split s : e.splits) {
            if (result(e, s, a) != null) list.add(s);
        }
        return list;
    }
}
