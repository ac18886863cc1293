/*
 * Routes requests first by path. Photo paths go to RacePhotos, other /api/races/ paths return the
 * race, and the fixed paths in the switch resolve their query parameters (event, dorsal, race,
 * slug, shortRanking) through Dataset. Every reply is a JSON tree of LinkedHashMaps, so keys keep
 * their insertion order. Athlete records, photo lists and ranking entries walk the event's splits
 * and keep only those where Dataset has a result for the athlete. rankingData treats the results
 * at the event's last split as the finishers and lists the other athletes after them unless only
 * the podium is asked for; it passes the same finishers to summaries for the charts. Media,
 * diploma and replay URLs are all built on one fixed media host from the race or event id, the
 * dorsal and the split location.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Dataset.Athlete;
import stubserver.Dataset.Category;
import stubserver.Dataset.Event;
import stubserver.Dataset.Result;
import stubserver.Dataset.Split;

/**
 * api.sportmaniacs.example: a race with its events and external photo service, an athlete of an
 * event by dorsal and the athlete's photos, the athletes of a race, the rankings (all / summary) of
 * an event and when they last changed; the photos users send of a race (RacePhotos).
 */
public class SportmaniacsApi extends HostHandler {

    private static final String MEDIA = "https://media.example/";

    private final RacePhotos racePhotos;

    public SportmaniacsApi(Dataset data) {
        super(data);
        racePhotos = new RacePhotos(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.matches("/api/races/[^/]+/photos(/[^/]+)?")) {
            racePhotos.handle(exchange, path, query);
            return;
        }
        if (path.startsWith("/api/races/")) {
            Dataset.Race race = data.race(path.substring("/api/races/".length()));
            if (race == null) {
                notFound(exchange, path);
            } else {
                json(exchange, 200, ok(race(race)));
            }
            return;
        }
        switch (path) {
            case "/api/athletes": {
                Event event = data.event(query.get("event"));
                Athlete athlete = event == null ? null : data.athleteByDorsal(event, query.get("dorsal"));
                if (athlete == null) {
                    notFound(exchange, "athlete " + query.get("dorsal") + " of event " + query.get("event"));
                } else {
                    json(exchange, 200, ok(athlete(event, athlete)));
                }
                return;
            }
            case "/api/services/rankings/athletes": {
                if (data.race(query.get("slug")) == null) {
                    notFound(exchange, "race " + query.get("slug"));
                    return;
                }
                List<Object> list = new ArrayList<>();
                for (Athlete a : data.athletes) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", a.id);
                    m.put("dorsal", a.dorsal);
                    m.put("name", a.fullName());
                    m.put("event", a.event);
                    list.add(m);
                }
                json(exchange, 200, ok(list));
                return;
            }
            case "/api/photos": {
                Event event = data.event(query.get("event"));
                if (event != null && data.race(query.get("race")) != null && query.getOrDefault("dorsal", "").isEmpty()) {
                    // Without a dorsal: the photos of every athlete of the event.
                    List<Object> all = new ArrayList<>();
                    for (Athlete a : data.athletes(event)) all.addAll((List<?>) photos(event, a).get("photos"));
                    json(exchange, 200, ok(Map.of("photos", all)));
                    return;
                }
                Athlete athlete = event == null || data.race(query.get("race")) == null ? null : data.athleteByDorsal(event, query.get("dorsal"));
                if (athlete == null) {
                    notFound(exchange, "athlete " + query.get("dorsal") + " of event " + query.get("event") + " in race " + query.get("race"));
                } else {
                    json(exchange, 200, ok(photos(event, athlete)));
                }
                return;
            }
            case "/api/services/rankings/all":
            case "/api/services/rankings/summary":
            case "/api/services/rankings/lastModification": {
                Event event = data.event(query.get("event"));
                if (event == null) {
                    notFound(exchange, "event " + query.get("event"));
                } else if (path.endsWith("lastModification")) {
                    json(exchange, 200, ok(data.lastModification(event)));
                } else if (path.endsWith("summary")) {
                    json(exchange, 200, ok(rankingData(event, true, true)));
                } else {
                    json(exchange, 200, ok(rankingData(event, false, "true".equals(query.get("shortRanking")))));
                }
                return;
            }
            default:
                notFound(exchange, path);
        }
    }

    /** A race with its events, all of them competitive. */
    private static Map<String, Object> race(Dataset.Race race) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", race.id);
        m.put("slug", race.slug);
        m.put("name", race.name);
        List<Object> events = new ArrayList<>();
        for (Event e : race.events) {
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("id", e.id);
            event.put("name", e.name);
            event.put("competitive", true);
            events.add(event);
        }
        m.put("events", events);
        m.put("externalAthletePhotoService", race.externalAthletePhotoService);
        return m;
    }

    /** The athlete's record in the event: identity, category, results at each split and at the finish. */
    private Map<String, Object> athlete(Event event, Athlete a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("dorsal", a.dorsal);
        m.put("name", a.name);
        m.put("surname", a.surname);
        m.put("complete_name", a.fullName());
        m.put("gender", a.gender);
        m.put("club", a.club);
        Category c = data.category(event, a);
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("key", c.key);
        category.put("name", c.name);
        m.put("category", category);
        m.put("event", event.id);
        m.put("event_name", event.name);
        m.put("raceCompetitive", true);
        m.put("raceMultiDiscipline", false);
        boolean finisher = data.finished(event, a);
        m.put("finisher", finisher);
        m.put("status", finisher ? "finished" : "retired");
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("md", MEDIA + "photos/" + data.race.id + "/" + a.dorsal + "/md.png");
        photo.put("sm", MEDIA + "photos/" + data.race.id + "/" + a.dorsal + "/sm.png");
        m.put("user_photo", photo);

        List<Object> splits = new ArrayList<>();
        Result last = null;
        for (Split s : event.splits) {
            Result r = data.result(event, s, a);
            if (r == null) continue;
            last = r;
            Map<String, Object> split = new LinkedHashMap<>();
            split.put("split_name", s.name);
            split.put("location", s.location);
            split.put("distance", s.distance);
            split.put("time", Dataset.formatDuration(r.officialMs));
            split.put("realTime", Dataset.formatDuration(r.realMs));
            split.put("splitTimeInMs", r.officialMs);
            split.put("position", String.valueOf(r.pos));
            split.put("average", Dataset.pace(r.officialMs, s.distance));
            split.put("videoRepeat", MEDIA + "repeats/" + data.race.id + "/" + s.location + "/" + a.dorsal + ".mp4");
            splits.add(split);
        }
        m.put("splits", splits);
        if (last != null) {
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("split", last.split.name);
            meta.put("overallPosition", String.valueOf(last.pos));
            meta.put("genderPosition", String.valueOf(last.posGender));
            meta.put("categoryPosition", String.valueOf(last.posCategory));
            meta.put("splitTime", Dataset.formatDuration(last.officialMs));
            meta.put("realTime", Dataset.formatDuration(last.realMs));
            meta.put("average", Dataset.pace(last.officialMs, last.split.distance));
            m.put("meta", meta);
        }
        if (finisher) {
            Map<String, Object> diploma = new LinkedHashMap<>();
            boolean canvas = "canvas".equals(a.diploma);
            diploma.put("type", canvas ? "canvas" : "link");
            diploma.put("url", MEDIA + "diplomas/" + event.id + "/" + a.dorsal + (canvas ? ".png" : ".pdf"));
            m.put("diploma", diploma);
        }
        return m;
    }

    /** The athlete's race photos: one at each split the athlete passed, full size and resized. */
    private Map<String, Object> photos(Event event, Athlete a) {
        List<Object> photos = new ArrayList<>();
        for (Split s : event.splits) {
            if (data.result(event, s, a) == null) continue;
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("url", MEDIA + "photos/" + data.race.id + "/" + a.dorsal + "/" + s.location + ".png");
            photo.put("resize", MEDIA + "photos/" + data.race.id + "/" + a.dorsal + "/" + s.location + "_sm.png");
            photos.add(photo);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("photos", photos);
        return m;
    }

    /**
     * The rankings of an event at its finish: categories, the finishers in order then the others,
     * each with its position in every category, and the summaries (charts) of the event. The
     * summary keeps only the podium of each category; a short ranking leaves out the splits.
     */
    private Map<String, Object> rankingData(Event event, boolean podiumOnly, boolean shortRanking) {
        Split finish = data.lastSplit(event);
        List<Result> results = data.results(event, finish);

        List<Object> categories = new ArrayList<>();
        categories.add(category("general", "General"));
        for (Category c : event.categories) categories.add(category(c.key, c.name));

        List<Object> rankings = new ArrayList<>();
        for (Result r : results) {
            if (podiumOnly && r.pos > 3 && r.posCategory > 3) continue;
            Map<String, Object> m = rankingEntry(event, r.athlete, shortRanking);
            m.put("officialTime", Dataset.formatDuration(r.officialMs));
            m.put("realTime", Dataset.formatDuration(r.realMs));
            Map<String, String> positions = new LinkedHashMap<>();
            positions.put("general", String.valueOf(r.pos));
            positions.put(r.category.key, String.valueOf(r.posCategory));
            m.put("positions", positions);
            rankings.add(m);
        }
        if (!podiumOnly) {
            for (Athlete a : data.athletes(event)) {
                if (!data.finished(event, a)) rankings.add(rankingEntry(event, a, shortRanking));
            }
        }

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("event", event.id);
        m.put("categories", categories);
        m.put("rankings", rankings);
        m.put("summary", summaries(event, results));
        return m;
    }

    private Map<String, Object> rankingEntry(Event event, Athlete a, boolean shortRanking) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("dorsal", a.dorsal);
        m.put("name", a.fullName());
        m.put("club", a.club);
        m.put("gender", a.gender);
        m.put("category", data.category(event, a).key);
        m.put("status", data.finished(event, a) ? "finished" : "retired");
        if (!shortRanking) {
            Map<String, String> splits = new LinkedHashMap<>();
            for (Split s : event.splits) {
                Result r = data.result(event, s, a);
                if (r != null) splits.put(s.name, Dataset.formatDuration(r.officialMs));
            }
            m.put("splits", splits);
        }
        return m;
    }

    private static Map<String, Object> category(String key, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("value", value);
        return m;
    }

    /**
     * Pie charts of the participants by gender, by status and by club, bar chart of the mean finish time by
     * category (with its number of finishers), pyramid of the finishers per 5-minute interval of finish time.
     */
    private List<Object> summaries(Event event, List<Result> finishers) {
        List<Athlete> athletes = data.athletes(event);
        Set<String> genders = new LinkedHashSet<>();
        for (Athlete a : athletes) genders.add(a.gender);

        List<Object> byGender = new ArrayList<>();
        for (String g : genders) {
            byGender.add(Arrays.asList(g, (double) athletes.stream().filter(a -> a.gender.equals(g)).count()));
        }
        Map<String, Double> clubs = new LinkedHashMap<>();
        for (Athlete a : athletes) clubs.merge(a.club.isEmpty() ? "No club" : a.club, 1.0, Double::sum);
        List<Object> byClub = new ArrayList<>();
        for (Map.Entry<String, Double> e : clubs.entrySet()) byClub.add(Arrays.asList(e.getKey(), e.getValue()));
        List<Object> byStatus = new ArrayList<>();
        byStatus.add(Arrays.asList("finished", (double) finishers.size()));
        byStatus.add(Arrays.asList("retired", (double) (athletes.size() - finishers.size())));
        List<Object> averages = new ArrayList<>();
        for (Category c : event.categories) {
            long sum = 0;
            int n = 0;
            for (Result r : finishers) {
                if (r.category == c) {
                    sum += r.officialMs;
                    n++;
                }
            }
            if (n == 0) continue;
            long s = sum / n / 1000;
            averages.add(Arrays.asList(c.name, Arrays.asList((double) (s / 3600), (double) (s / 60 % 60), (double) (s % 60)), (double) n));
        }

        Map<Long, Integer> perInterval = new java.util.TreeMap<>();
        for (Result r : finishers) perInterval.merge(r.officialMs / 300000, 1, Integer::sum);
        List<Object> intervals = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : perInterval.entrySet()) {
            intervals.add(Arrays.asList(Dataset.formatDuration(e.getKey() * 300000) + " - " + Dataset.formatDuration((e.getKey() + 1) * 300000),
                    (double) e.getValue()));
        }

        List<Object> list = new ArrayList<>();
        list.add(summary("participants-gender", "Participants by gender", "PieChart", byGender));
        list.add(summary("participants-status", "Finishers", "PieChart", byStatus));
        list.add(summary("participants-club", "Participants by club", "PieChart", byClub));
        list.add(summary("averages-category", "Mean time by category", "BarChart", averages));
        list.add(summary("intervals-finish", "Finishers by finish time", "Pyramid", intervals));
        return list;
    }

    private static Map<String, Object> summary(String id, String name, String type, List<Object> rows) {
        Map<String, Object> rowsHolder = new LinkedHashMap<>();
        rowsHolder.put("rows", rows);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("type", type);
        m.put("data", rowsHolder);
        return m;
    }
}
