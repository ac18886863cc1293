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
 * placeholders in a colour of the athlete's dorsal; "_sm" names are the small size.
 */
public class MediaHost extends HostHandler {

    public MediaHost(Dataset data) {
        super(data);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        Dataset.Athlete athlete = null;
        if (s.length == 4 && s[0].equals("photos") && data.race(s[1]) != null && s[3].endsWith(".png")) {
            for (Dataset.Athlete a : data.athletes) {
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
}
