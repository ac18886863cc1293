package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * media.example: an athlete's photos (GET /photos/{race}/{dorsal}/{name}.png), drawn as plain
 * placeholders in a colour of the athlete's dorsal; "_sm" names are the small size. Also, over
 * plain HTTP too, the media of a race film (GET /sandbox/{film}/video/{name}), made by ffmpeg from
 * the parameters of film_media.json: lavfi test pattern and tone clips, sine audio, plain images.
 * The clip of a stream's window (GET /clips/{streamId}/{start}-{end}.mp4, epoch seconds) and the
 * stored video of an athlete's pass (GET /repeats/{race}/{location}/{dorsal}.mp4) are test pattern
 * videos made by ffmpeg, titled with the camera or athlete, dated at the window's start or the
 * pass, as long as the window. A finisher's diploma (GET /diplomas/{event}/{dorsal}.pdf or .png)
 * is the athlete's result (race and event, name, dorsal, position, official time) as a one-page PDF
 * or a PNG drawn with the machine's fonts. The external photo service is its logo
 * (GET /gallery/logo.png) and an athlete's page of race photos (GET /gallery/{race}/{dorsal}).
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
        if (s.length == 3 && s[0].equals("clips") && s[2].matches("\\d+-\\d+\\.mp4")) {
            clip(exchange, path, s[1], s[2]);
            return;
        }
        if (s.length == 4 && s[0].equals("repeats") && data.race(s[1]) != null && s[3].endsWith(".mp4")) {
            repeat(exchange, path, s[2], s[3].substring(0, s[3].length() - 4));
            return;
        }
        if (s.length == 3 && s[0].equals("diplomas") && s[2].matches("[^.]+\\.(pdf|png)")) {
            diploma(exchange, path, s[1], s[2]);
            return;
        }
        if (s.length == 2 && s[0].equals("gallery") && s[1].equals("logo.png")) {
            send(exchange, "image/png", png(64, Color.WHITE, Color.DARK_GRAY));
            return;
        }
        if (s.length == 3 && s[0].equals("gallery") && data.race(s[1]) != null) {
            gallery(exchange, path, s[2]);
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
        Color color = colour(athlete);
        send(exchange, "image/png", png(size, color, color));
    }

    private static Color colour(Dataset.Athlete athlete) {
        return Color.getHSBColor(Math.floorMod(athlete.dorsal.hashCode(), 36) / 36f, 0.5f, 0.8f);
    }

    /** A plain square PNG of one colour inside a frame of another, with these lines of text centred in black. */
    private static byte[] png(int size, Color inside, Color frame, String... lines) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(frame);
        g.fillRect(0, 0, size, size);
        g.setColor(inside);
        g.fillRect(size / 10, size / 10, size - size / 5, size - size / 5);
        g.setColor(Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, size / 20));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], (size - g.getFontMetrics().stringWidth(lines[i])) / 2, size / 3 + i * size / 10);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The clip of a stream's window, when the stream recorded then: as the clip service hands it out. */
    private void clip(HttpExchange exchange, String path, String streamId, String window) throws IOException {
        String[] times = window.substring(0, window.length() - 4).split("-");
        Instant start = Instant.ofEpochSecond(Long.parseLong(times[0]));
        Instant end = Instant.ofEpochSecond(Long.parseLong(times[1]));
        Dataset.Stream stream = null;
        for (Dataset.Stream st : data.race.streams) {
            if (st.streamId.equals(streamId) && end.isAfter(start) && st.recorded(start, end)) stream = st;
        }
        if (stream == null) {
            notFound(exchange, path);
            return;
        }
        send(exchange, "video/mp4", video(path, stream.streamId, start, end.getEpochSecond() - start.getEpochSecond()));
    }

    /** The stored video of an athlete's pass at a split: a few seconds around it. */
    private void repeat(HttpExchange exchange, String path, String location, String dorsal) throws IOException {
        Dataset.Result result = null;
        for (Dataset.Athlete a : data.athletes) {
            Dataset.Event event = data.eventOf(a);
            Dataset.Split split = data.split(event, location);
            if (a.dorsal.equals(dorsal) && split != null) result = data.result(event, split, a);
        }
        repeat(exchange, path, result);
    }

    /** The video of an athlete's pass (null: none), titled with the athlete and split, from 2 s before it. */
    void repeat(HttpExchange exchange, String path, Dataset.Result result) throws IOException {
        if (result == null) {
            notFound(exchange, path);
            return;
        }
        send(exchange, "video/mp4", video(path, result.athlete.fullName() + " " + result.split.name, Instant.ofEpochMilli(result.rawTime - 2000), 4));
    }

    /** A finisher's diploma: the result as a PDF or, for a drawn diploma, as a PNG. */
    private void diploma(HttpExchange exchange, String path, String eventId, String name) throws IOException {
        Dataset.Event event = data.event(eventId);
        String dorsal = name.substring(0, name.indexOf('.'));
        Dataset.Athlete athlete = event == null ? null : data.athleteByDorsal(event, dorsal);
        if (athlete == null || !data.finished(event, athlete)) {
            notFound(exchange, path);
            return;
        }
        Dataset.Result result = data.result(event, data.lastSplit(event), athlete);
        String[] lines = {data.race.name + " - " + event.name, "Diploma of " + athlete.fullName(),
                "Dorsal " + athlete.dorsal + ", position " + result.pos, "Time " + Dataset.formatDuration(result.officialMs)};
        if (name.endsWith(".png")) {
            send(exchange, "image/png", png(480, Color.WHITE, colour(athlete), lines));
            return;
        }
        send(exchange, "application/pdf", pdf(lines));
    }

    /** A one-page PDF of lines of text in Helvetica. */
    private static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 20 Tf 72 720 Td");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj 0 -32 Td");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** The external photo service's page of an athlete: the athlete's race photos. */
    private void gallery(HttpExchange exchange, String path, String dorsal) throws IOException {
        StringBuilder html = new StringBuilder();
        for (Dataset.Athlete a : data.athletes) {
            if (!a.dorsal.equals(dorsal)) continue;
            html.append("<html><body><h1>Photos of ").append(a.fullName()).append("</h1>");
            for (Dataset.Split s : data.eventOf(a).splits) {
                if (a.times.containsKey(s.location)) html.append("<img src=\"/photos/").append(data.race.id).append('/').append(a.dorsal).append('/').append(s.location).append(".png\">");
            }
            html.append("</body></html>");
        }
        if (html.length() == 0) {
            notFound(exchange, path);
            return;
        }
        send(exchange, "text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A test pattern video of the given length, titled and dated in its metadata, made once per address. */
    private synchronized byte[] video(String path, String title, Instant date, long seconds) throws IOException {
        byte[] bytes = filmMedia.get(path);
        if (bytes == null) {
            bytes = ffmpeg(".mp4", List.of("-f", "lavfi", "-i", "testsrc=size=160x120:rate=5:duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p",
                    "-metadata", "title=" + title, "-metadata", "creation_time=" + date, "-f", "mp4"));
            filmMedia.put(path, bytes);
        }
        return bytes;
    }

    /** Runs ffmpeg with these arguments on a temporary output file and answers its bytes. */
    private static byte[] ffmpeg(String suffix, List<String> arguments) throws IOException {
        java.nio.file.Path file = java.nio.file.Files.createTempFile("media", suffix);
        List<String> command = new java.util.ArrayList<>(List.of("ffmpeg", "-nostdin", "-v", "error", "-y"));
        command.addAll(arguments);
        command.add(file.toString());
        try {
            if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IOException("ffmpeg failed: " + command);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        byte[] bytes = java.nio.file.Files.readAllBytes(file);
        java.nio.file.Files.delete(file);
        return bytes;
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
            List<String> command = new java.util.ArrayList<>();
            String kind = media.get("kind").getAsString();
            if (kind.equals("image")) {
                command.addAll(List.of("-f", "lavfi", "-i", "color=c=" + media.get("color").getAsString() + ":s=" + media.get("size").getAsString(), "-frames:v", "1", "-f", "image2"));
            } else {
                String sine = "sine=frequency=" + media.get("frequency").getAsInt() + ":duration=" + media.get("seconds").getAsInt();
                if (kind.equals("video")) {
                    command.addAll(List.of("-f", "lavfi", "-i", "testsrc=size=" + media.get("size").getAsString() + ":rate=24:duration=" + media.get("seconds").getAsInt(),
                            "-f", "lavfi", "-i", sine, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", "-f", "mp4"));
                } else {
                    command.addAll(List.of("-f", "lavfi", "-i", sine, "-f", "mp3"));
                }
            }
            bytes = ffmpeg(name, command);
            filmMedia.put(film + "/" + name, bytes);
        }
        send(exchange, name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }
}
