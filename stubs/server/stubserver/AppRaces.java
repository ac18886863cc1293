package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The races the app opens (stubs/data/app_races.json): the race home's data of each race (event
 * statuses, Copernico live race, brand, option buttons, paid actions). An entry for the demo race
 * of race.json takes its name and its events' names and starts from there.
 * Event status: 1 not started, 2 started, 3 finished, 5 finished with rankings, 10 hidden.
 */
public class AppRaces {

    public static class AppRace {
        public String id, name, externalInscriptions, competitionId;
        public Boolean showRankings;
        public List<AppEvent> events;
        public Copernico copernico;
        public Map<String, String> brand;
        public List<Map<String, String>> buttons;
        public List<String> paidActions;
    }

    public static class AppEvent {
        public String id, name, start;
        public Integer status;
        public Boolean virtual;
        public List<Dataset.Category> categories;
    }

    public static class Copernico {
        public String id;
        public boolean finished;
    }

    private final List<AppRace> races;

    public AppRaces(Dataset data) {
        try (Reader r = Files.newBufferedReader(data.dir.resolve("app_races.json"), StandardCharsets.UTF_8)) {
            races = Arrays.asList(new Gson().fromJson(r, AppRace[].class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (AppRace race : races) {
            Dataset.Race base = data.race(race.id);
            if (base == null) continue;
            if (race.name == null) race.name = base.name;
            race.competitionId = base.competitionId;
            for (AppEvent e : race.events) {
                Dataset.Event be = data.event(e.id);
                if (be == null) continue;
                if (e.name == null) e.name = be.name;
                if (e.start == null) e.start = be.start;
                e.categories = be.categories;
            }
        }
    }

    /** The race by its id (also its slug); null when unknown. */
    public AppRace race(String id) {
        return races.stream().filter(r -> r.id.equals(id)).findFirst().orElse(null);
    }

    public AppRace byCopernicoId(String id) {
        return races.stream().filter(r -> r.copernico != null && r.copernico.id.equals(id)).findFirst().orElse(null);
    }

    /** The race by its id or its Copernico id; null when unknown. */
    public AppRace byIdOrCopernicoId(String id) {
        AppRace race = race(id);
        return race != null ? race : byCopernicoId(id);
    }

    /** The proxy API's view of a race: the race and its live (Copernico) id. */
    public Map<String, Object> proxyRace(AppRace race) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("name", race.name);
        r.put("showRankings", race.showRankings);
        r.put("externalInscriptions", race.externalInscriptions);
        r.put("events", race.events.stream().map(e -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.id);
            m.put("name", e.name);
            m.put("status", e.status);
            m.put("virtual", e.virtual);
            return m;
        }).toArray());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("race", r);
        if (race.copernico != null) answer.put("live", Map.of("copernico", Map.of("id", race.copernico.id)));
        return answer;
    }

    /**
     * The Copernico API's view of a race: its events with their start times, finished or not, and
     * categories; the competition id of its rankings.
     */
    public Map<String, Object> copernicoRace(AppRace race) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", race.copernico.id);
        r.put("name", race.name);
        r.put("finished", race.copernico.finished);
        r.put("events", race.events.stream().map(e -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", e.name);
            if (e.start != null) m.put("startTime", COPERNICO_TIME.format(Instant.parse(e.start)));
            m.put("finished", e.status != null && (e.status == 3 || e.status == 5));
            if (e.categories != null) {
                m.put("categories", e.categories.stream().map(c -> Map.of("name", c.name, "gender", c.gender)).toArray());
            }
            return m;
        }).toArray());
        if (race.competitionId != null) r.put("competitionId", race.competitionId);
        return r;
    }

    private static final DateTimeFormatter COPERNICO_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);
}
