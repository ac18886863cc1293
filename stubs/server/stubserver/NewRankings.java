package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Dataset.Athlete;
import stubserver.Dataset.Category;
import stubserver.Dataset.Event;
import stubserver.Dataset.Result;
import stubserver.Dataset.Split;

/**
 * The rankings of the newer rankings API, shared by its two hosts: rankings-api.example lists the
 * descriptors of the rankings of an event (one per family/type/typeValue and split), each pointing
 * at its payload on rankings-storage.example, which computes the rows.
 *
 * A ranking is identified by event, type (general, category, teamtype), typeValue (a category
 * name, "club" for teams, "" for general) and split. Its payload URI is
 * https://rankings-storage.example/rankings/{race}/{event}/{type}/{typeValue or "all"}/{split location},
 * given in the descriptor's resources.uri with the event as the placeholder "{event}".
 */
public class NewRankings {

    static final String STORAGE = "https://rankings-storage.example/rankings/";

    private final Dataset data;

    NewRankings(Dataset data) {
        this.data = data;
    }

    /** The descriptors of every ranking of the event, at every split (or only the finish). */
    List<Object> descriptors(Event event, boolean finishOnly) {
        List<Object> list = new ArrayList<>();
        for (Split s : event.splits) {
            if (finishOnly && s != data.lastSplit(event)) continue;
            list.add(descriptor(event, "general", "", s));
            for (Category c : event.categories) list.add(descriptor(event, "category", c.name, s));
            list.add(descriptor(event, "teamtype", "club", s));
        }
        return list;
    }

    private Map<String, Object> descriptor(Event event, String type, String typeValue, Split split) {
        Map<String, Object> m = head(event, type, typeValue, split);
        m.put("amount", rows(event, type, typeValue, split).size());
        Map<String, Object> resources = new LinkedHashMap<>();
        resources.put("uri", STORAGE + enc(data.race.id) + "/{event}/" + type + "/" + enc(typeValue.isEmpty() ? "all" : typeValue) + "/" + enc(split.location));
        m.put("resources", resources);
        return m;
    }

    private Map<String, Object> head(Event event, String type, String typeValue, Split split) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("event", event.name);
        m.put("family", type.equals("teamtype") ? "Teams" : "Individual");
        m.put("type", type);
        m.put("typeValue", typeValue);
        m.put("split", split.name);
        List<Object> fields = new ArrayList<>();
        for (String key : type.equals("teamtype")
                ? Arrays.asList("pos", "fullName", "time", "members")
                : Arrays.asList("pos", "dorsal", "fullName", "time", "realTime", "gap", "club", "gender")) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("key", key);
            f.put("name", key);
            fields.add(f);
        }
        m.put("fields", fields);
        return m;
    }

    /**
     * The payload of one ranking, or null when its event, type, typeValue or split is unknown.
     */
    Map<String, Object> payload(String eventName, String type, String typeValue, String splitLocation) {
        Event event = data.event(eventName);
        Split split = event == null ? null : data.split(event, splitLocation);
        if (split == null) return null;
        String value = typeValue.equals("all") ? "" : typeValue;
        boolean known = type.equals("general") && value.isEmpty()
                || type.equals("teamtype") && value.equals("club")
                || type.equals("category") && event.categories.stream().anyMatch(c -> c.name.equals(value));
        if (!known) return null;
        List<Object> rows = rows(event, type, value, split);
        Map<String, Object> m = head(event, type, value, split);
        m.put("amount", rows.size());
        m.put("data", rows);
        return m;
    }

    private List<Object> rows(Event event, String type, String typeValue, Split split) {
        List<Result> results = data.results(event, split);
        List<Object> rows = new ArrayList<>();
        if (type.equals("teamtype")) {
            // A club ranks by the sum of its two best times; clubs with fewer athletes there don't.
            Map<String, List<Result>> clubs = new LinkedHashMap<>();
            for (Result r : results) {
                if (!r.athlete.club.isEmpty()) clubs.computeIfAbsent(r.athlete.club, k -> new ArrayList<>()).add(r);
            }
            List<Map.Entry<String, List<Result>>> teams = new ArrayList<>();
            for (Map.Entry<String, List<Result>> e : clubs.entrySet()) {
                if (e.getValue().size() >= 2) teams.add(e);
            }
            teams.sort((x, y) -> Long.compare(teamTime(x.getValue()), teamTime(y.getValue())));
            for (int i = 0; i < teams.size(); i++) {
                List<Result> members = teams.get(i).getValue();
                String club = teams.get(i).getKey();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("teamId", club);
                row.put("formatedFullName", club);
                row.put("data", details(
                        "pos", String.valueOf(i + 1),
                        "fullName", club,
                        "time", Dataset.formatDuration(teamTime(members)),
                        "members", members.get(0).athlete.fullName() + ", " + members.get(1).athlete.fullName()));
                rows.add(row);
            }
            return rows;
        }
        long first = -1;
        int pos = 0;
        for (Result r : results) {
            if (type.equals("category") && !r.category.name.equals(typeValue)) continue;
            if (first < 0) first = r.officialMs;
            pos++;
            Athlete a = r.athlete;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("participantId", a.id);
            row.put("formatedDorsal", a.dorsal);
            row.put("formatedFullName", a.fullName());
            row.put("data", details(
                    "pos", String.valueOf(pos),
                    "dorsal", a.dorsal,
                    "fullName", a.fullName(),
                    "time", Dataset.formatDuration(r.officialMs),
                    "realTime", Dataset.formatDuration(r.realMs),
                    "gap", "+" + Dataset.formatDuration(r.officialMs - first),
                    "club", a.club,
                    "gender", a.gender));
            rows.add(row);
        }
        return rows;
    }

    private static long teamTime(List<Result> members) {
        return members.get(0).officialMs + members.get(1).officialMs;
    }

    private static List<Object> details(String... keyValues) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("key", keyValues[i]);
            d.put("value", keyValues[i + 1]);
            list.add(d);
        }
        return list;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
