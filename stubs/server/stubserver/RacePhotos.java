/*
 * Looks up the race from the third path segment, then acts on the segment count and the method. A
 * five-segment path returns a stored image as JPEG. A POST parses the multipart body byte by byte,
 * then numbers the photo from the race's list size while holding a lock on that list. Any other
 * request lists the race's entries. Entries and images share the key made of the race id and the
 * photo number.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The photos users send of a race (api.sportmaniacs.example, race by id or Copernico id):
 * POST /api/races/{race}/photos takes a multipart form (type, hashtag, comment, nickName and the
 * image) and keeps it among the race's photos, answering the new photo's URL; GET
 * /api/races/{race}/photos lists them and GET .../photos/{n} gives one's image. Kept while the
 * server runs.
 */
public class RacePhotos extends HostHandler {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final AppRaces races;
    private final Map<String, List<Map<String, Object>>> photos = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    public RacePhotos(Dataset data) {
        super(data);
        races = new AppRaces(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        AppRaces.AppRace race = races.byIdOrCopernicoId(s[2]);
        if (race == null) {
            notFound(exchange, "race " + s[2]);
            return;
        }
        List<Map<String, Object>> list = photos.computeIfAbsent(race.id, id -> new ArrayList<>());
        if (s.length == 5) {
            byte[] image = images.get(race.id + "/" + s[4]);
            if (image == null) {
                notFound(exchange, path);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        } else if (exchange.getRequestMethod().equals("POST")) {
            Map<String, Object> photo = new LinkedHashMap<>();
            byte[] image = null;
            for (Map.Entry<String, byte[]> part : multipart(exchange).entrySet()) {
                if (part.getKey().equals("image")) image = part.getValue();
                else photo.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
            }
            if (image == null || image.length == 0) {
                error(exchange, 400, "No image");
                return;
            }
            synchronized (list) {
                String url = "https://api.sportmaniacs.example/api/races/" + race.id + "/photos/" + (list.size() + 1);
                images.put(race.id + "/" + (list.size() + 1), image);
                photo.put("url", url);
                photo.put("bytes", image.length);
                list.add(photo);
                json(exchange, 200, ok(url));
            }
        } else {
            json(exchange, 200, ok(list));
        }
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) break;
            String rest = new String(body, headersStart, next - headersStart, StandardCharsets.ISO_8859_1);
            int headersEnd = rest.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(rest.substring(0, headersEnd));
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headersStart + headersEnd + 4, next - 2));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
