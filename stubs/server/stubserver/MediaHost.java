package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * media.example: an athlete's photos (GET /photos/{race}/{dorsal}/{name}.png), drawn as plain
 * placeholders in a colour of the athlete's dorsal; "_sm" names are the small size. Also, over
 * plain HTTP too, the media of a race film (GET /sandbox/{film}/video/{name}), made by ffmpeg from
 * the parameters of film_media.json: lavfi test pattern and tone clips, sine audio, plain images.
 */
public class MediaHost extends HostHandler {

    public MediaHost(Dataset data) {
        super(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        if (s.length == 4 && s[0].equals("sandbox") && s[2].equals("video")) {
            filmMedia(exchange, path, s[1], s[3]);
            return;
        }
        Dataset.Athlete athlete = null;
        if (s.length == 4 && s[0].equals("photos") && data.raceById(s[1]) != null && s[3].endsWith(".png")) {
            for (Dataset.Athlete a : data.entries) {
                if (a.dorsal.equals(s[2])) athlete = a;
            }
        }
        if (athlete == null) {
            notFound(exchange, path);
            return;
        }
        int size = s[3].endsWith("_sm.png") ? 80 : 480;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(athlete.dorsal.hashCode(), 36) / 36f, 0.5f, 0.8f));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private final Map<String, byte[]> filmMedia = new java.util.HashMap<>();

    private synchronized void filmMedia(HttpExchange exchange, String path, String film, String name) throws IOException {
        byte[] bytes = filmMedia.get(film + "/" + name);
        if (bytes == null) {
            com.google.gson.JsonObject films;
            try (java.io.Reader reader = java.nio.file.Files.newBufferedReader(data.dir.resolve("film_media.json"))) {
                films = GSON.fromJson(reader, com.google.gson.JsonObject.class);
            }
            com.google.gson.JsonObject media = films.has(film) ? films.getAsJsonObject(film).getAsJsonObject(name) : null;
            if (media == null) {
                notFound(exchange, path);
                return;
            }
            java.nio.file.Path file = java.nio.file.Files.createTempFile("film", name);
            java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of("ffmpeg", "-nostdin", "-v", "error", "-y"));
            String kind = media.get("kind").getAsString();
            if (kind.equals("image")) {
                command.addAll(java.util.List.of("-f", "lavfi", "-i", "color=c=" + media.get("color").getAsString() + ":s=" + media.get("size").getAsString(), "-frames:v", "1", "-f", "image2"));
            } else {
                String sine = "sine=frequency=" + media.get("frequency").getAsInt() + ":duration=" + media.get("seconds").getAsInt();
                if (kind.equals("video")) {
                    command.addAll(java.util.List.of("-f", "lavfi", "-i", "testsrc=size=" + media.get("size").getAsString() + ":rate=24:duration=" + media.get("seconds").getAsInt(),
                            "-f", "lavfi", "-i", sine, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", "-f", "mp4"));
                } else {
                    command.addAll(java.util.List.of("-f", "lavfi", "-i", sine, "-f", "mp3"));
                }
            }
            command.add(file.toString());
            try {
                if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IOException("ffmpeg failed: " + command);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            bytes = java.nio.file.Files.readAllBytes(file);
            java.nio.file.Files.delete(file);
            filmMedia.put(film + "/" + name, bytes);
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
