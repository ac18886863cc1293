package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Dataset.Stream;

/**
 * functions.clipservice.example: POST /generateClipUrlFromAsset {streamId, startTime, endTime}
 * answers {clipUrl}, the clip of that window of the stream; "" when the stream recorded nothing
 * then.
 */
public class ClipServiceApi extends HostHandler {

    public ClipServiceApi(Dataset data) {
        super(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!path.equals("/generateClipUrlFromAsset") || !exchange.getRequestMethod().equals("POST")) {
            notFound(exchange, path);
            return;
        }
        JsonObject body = GSON.fromJson(body(exchange), JsonObject.class);
        String streamId = body == null || !body.has("streamId") ? null : body.get("streamId").getAsString();
        Stream stream = null;
        for (Stream s : data.race.streams) {
            if (s.streamId.equals(streamId)) stream = s;
        }
        if (stream == null) {
            notFound(exchange, "stream " + streamId);
            return;
        }
        Instant start, end;
        try {
            start = Instant.parse(body.get("startTime").getAsString());
            end = Instant.parse(body.get("endTime").getAsString());
        } catch (DateTimeParseException | NullPointerException e) {
            error(exchange, 400, "startTime and endTime must be ISO-8601 instants");
            return;
        }
        if (!end.isAfter(start)) {
            error(exchange, 400, "endTime must be after startTime");
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("clipUrl", stream.recorded(start, end)
                ? "https://media.example/clips/" + stream.streamId + "/" + start.getEpochSecond() + "-" + end.getEpochSecond() + ".mp4"
                : "");
        json(exchange, 200, m);
    }
}
