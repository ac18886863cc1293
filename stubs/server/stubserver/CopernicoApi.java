package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * api.copernico.example: the live race (GET /api/races/{copernicoId}).
 */
public class CopernicoApi extends HostHandler {

    private final AppRaces races;

    public CopernicoApi(Dataset data) {
        super(data);
        races = new AppRaces(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        AppRaces.AppRace race = s.length == 3 && s[0].equals("api") && s[1].equals("races") ? races.byCopernicoId(s[2]) : null;
        if (race == null) {
            notFound(exchange, path);
        } else {
            json(exchange, 200, ok(races.copernicoRace(race)));
        }
    }
}
