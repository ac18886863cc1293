package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * proxy-api.example: a race (GET /api/races/{id}), the option buttons of its home
 * (.../home; null when the dataset gives the race none, so the app keeps its own) and whether
 * an action needs a binding first (.../permissions/{action}: data is null when allowed, a payment
 * binding for the race's paid actions).
 */
public class ProxyApi extends HostHandler {

    private final AppRaces races;

    public ProxyApi(Dataset data) {
        super(data);
        races = new AppRaces(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        AppRaces.AppRace race = s.length >= 3 && s[0].equals("api") && s[1].equals("races") ? races.race(s[2]) : null;
        if (race == null) {
            notFound(exchange, path);
        } else if (s.length == 3) {
            json(exchange, 200, ok(races.proxyRace(race)));
        } else if (s.length == 4 && s[3].equals("home")) {
            json(exchange, 200, race.buttons);
        } else if (s.length == 5 && s[3].equals("permissions")) {
            Map<String, Object> binding = null;
            if (race.paidActions != null && race.paidActions.contains(s[4])) {
                binding = new LinkedHashMap<>();
                binding.put("action", s[4]);
                binding.put("type", "payment");
            }
            json(exchange, 200, ok(binding));
        } else {
            notFound(exchange, path);
        }
    }
}
