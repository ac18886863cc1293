package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The demo race of stubs/data (race.json, athletes.json) and what every host computes from it:
 * split results, positions, rankings. Nothing here is a stored answer. The other races of the
 * app (races.json) have their athletes in athletes.json too; an athlete in two events has one
 * entry per event, under one id.
 */
public class Dataset {

    public static class Race {
        public String id, slug, name, competitionId;
        public List<Event> events;
        public List<Stream> streams;
        /** The photo service outside the race's own photos: urlLogo, urlAction ({dorsal} for the athlete). */
        public Map<String, String> externalAthletePhotoService;
    }

    public static class Event {
        public String id, name, start;
        public int distance;
        public List<Split> splits;
        public List<Category> categories;
        /** True for an event with only the classic rankings: the newer rankings API has none. */
        public boolean classicRankings;
    }

    public static class Split {
        public String name, location;
        public int distance;
    }

    public static class Category {
        public String key, name, gender;
    }

    public static class Stream {
        public String streamId, name, from, to;

        /** Whether the stream recorded any of this window. */
        public boolean recorded(Instant start, Instant end) {
            return start.isBefore(Instant.parse(to)) && end.isAfter(Instant.parse(from));
        }
    }

    public static class Athlete {
        public String id, dorsal, name, surname, gender, club, event;
        /** The type of a finisher's diploma: "canvas" (drawn by the app), else "link". */
        public String diploma;
        public int startDelay;
        public Map<String, String> times;

        public String fullName() {
            return name + " " + surname;
        }
    }

    /** One athlete's passing at one split, with its positions among the athletes of the event. */
    public static class Result {
        public Athlete athlete;
        public Split split;
        public long officialMs, realMs, rawTime;
        public int pos, posGender, posCategory;
        public Category category;
    }

    /** The data folder, where the other hosts' data files sit too. */
    public final Path dir;
    public final Race race;
    /** The demo race's athletes. */
    public final List<Athlete> athletes;
    /** Every race: the demo race, then those of races.json. */
    public final List<Race> races = new ArrayList<>();
    /** The athletes of every race, one entry per athlete and event. */
    public final List<Athlete> entries;

    public Dataset(Path dir) throws IOException {
        this.dir = dir;
        Gson gson = new Gson();
        try (Reader r = Files.newBufferedReader(dir.resolve("race.json"), StandardCharsets.UTF_8)) {
            race = gson.fromJson(r, Race.class);
        }
        try (Reader r = Files.newBufferedReader(dir.resolve("athletes.json"), StandardCharsets.UTF_8)) {
            entries = Arrays.asList(gson.fromJson(r, Athlete[].class));
        }
        races.add(race);
        try (Reader r = Files.newBufferedReader(dir.resolve("races.json"), StandardCharsets.UTF_8)) {
            races.addAll(Arrays.asList(gson.fromJson(r, Race[].class)));
        }
        athletes = entries.stream().filter(a -> event(a.event) != null).collect(Collectors.toList());
    }

    /** The race by its id, slug or competition id; null when unknown. */
    public Race race(String key) {
        return key != null && (key.equals(race.id) || key.equals(race.slug) || key.equals(race.competitionId)) ? race : null;
    }

    /** Any race by its id; null when unknown. */
    public Race raceById(String id) {
        return races.stream().filter(r -> r.id.equals(id)).findFirst().orElse(null);
    }

    public Race raceOf(Event event) {
        return races.stream().filter(r -> r.events.contains(event)).findFirst().orElse(null);
    }

    /** The event by id or name; null when unknown. */
    public Event event(String key) {
        return event(race, key);
    }

    /** The event of a race by id or name; null when unknown. */
    public Event event(Race race, String key) {
        for (Event e : race.events) {
            if (e.id.equals(key) || e.name.equals(key)) return e;
        }
        return null;
    }

    public List<Athlete> athletes(Event event) {
        return entries.stream().filter(a -> a.event.equals(event.id)).collect(Collectors.toList());
    }

    /** The entries of a race's athlete, one per event; empty when the race has no such athlete. */
    public List<Athlete> entries(Race race, String id) {
        return entries.stream().filter(a -> a.id.equals(id) && event(race, a.event) != null).collect(Collectors.toList());
    }

    public Athlete athleteByDorsal(Event event, String dorsal) {
        return athletes(event).stream().filter(a -> a.dorsal.equals(dorsal)).findFirst().orElse(null);
    }

    public Athlete athleteById(String id) {
        return athletes.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
    }

    public Event eventOf(Athlete athlete) {
        for (Race r : races) {
            Event e = event(r, athlete.event);
            if (e != null) return e;
        }
        return null;
    }

    public Split split(Event event, String nameOrLocation) {
        for (Split s : event.splits) {
            if (s.name.equals(nameOrLocation) || s.location.equals(nameOrLocation)) return s;
        }
        return null;
    }

    public Split lastSplit(Event event) {
        return event.splits.get(event.splits.size() - 1);
    }

    public Category category(Event event, Athlete athlete) {
        for (Category c : event.categories) {
            if (c.gender.equals(athlete.gender)) return c;
        }
        return null;
    }

    public boolean finished(Event event, Athlete athlete) {
        return athlete.times.containsKey(lastSplit(event).location);
    }

    /** The results at one split, fastest first, positioned overall, by gender and by category. */
    public List<Result> results(Event event, Split split) {
        List<Result> list = new ArrayList<>();
        for (Athlete a : athletes(event)) {
            String t = a.times.get(split.location);
            if (t == null) continue;
            Result r = new Result();
            r.athlete = a;
            r.split = split;
            r.officialMs = parseDuration(t);
            r.realMs = r.officialMs - a.startDelay * 1000L;
            r.rawTime = Instant.parse(event.start).toEpochMilli() + r.officialMs;
            r.category = category(event, a);
            list.add(r);
        }
        list.sort(Comparator.comparingLong(r -> r.officialMs));
        Map<String, Integer> byGender = new LinkedHashMap<>();
        Map<String, Integer> byCategory = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            Result r = list.get(i);
            r.pos = i + 1;
            r.posGender = byGender.merge(r.athlete.gender, 1, Integer::sum);
            r.posCategory = byCategory.merge(r.category.key, 1, Integer::sum);
        }
        return list;
    }

    public Result result(Event event, Split split, Athlete athlete) {
        for (Result r : results(event, split)) {
            if (r.athlete == athlete) return r;
        }
        return null;
    }

    /** The latest passing of the event, as epoch ms: when its results last changed. */
    public long lastModification(Event event) {
        long last = Instant.parse(event.start).toEpochMilli();
        for (Split s : event.splits) {
            for (Result r : results(event, s)) last = Math.max(last, r.rawTime);
        }
        return last;
    }

    public static long parseDuration(String hms) {
        String[] p = hms.split(":");
        return ((Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60 + Long.parseLong(p[2])) * 1000L;
    }

    public static String formatDuration(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Minutes and seconds per km, e.g. "3:35 min/km". */
    public static String pace(long ms, int meters) {
        long secPerKm = Math.round(ms / 1000.0 / (meters / 1000.0));
        return String.format("%d:%02d min/km", secPerKm / 60, secPerKm % 60);
    }
}
