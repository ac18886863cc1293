/*
 * Answers a path of the form competitions/{id}, when data.race finds that id, with the race's name
 * and streams as JSON under a "data" key; any other path goes to notFound.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Dataset.Stream;

/** streams.videofeed.example: the video streams of a competition (GET /competitions/{competitionId}). */
public class VideoFeedApi extends HostHandler {

    public VideoFeedApi(Dataset data) {
        super(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        if (s.length == 2 && s[0].equals("competitions") && data.race(s[1]) != null) {
            List<Object> streams = new ArrayList<>();
            for (Stream st : data.race.streams) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("streamId", st.streamId);
                m.put("name", st.name);
                m.put("from", st.from);
                m.put("to", st.to);
                streams.add(m);
            }
            Map<String, Object> competition = new LinkedHashMap<>();
            competition.put("id", data.race.competitionId);
            competition.put("name", data.race.name);
            competition.put("streams", streams);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("data", competition);
            json(exchange, 200, body);
            return;
        }
        notFound(exchange, path);
    }
}
