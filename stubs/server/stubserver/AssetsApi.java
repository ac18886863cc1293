package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * assets-api.example (race by id or Copernico id): a race's sponsor brand for a screen (GET /api/races/{id}/brand?screen=, 404
 * when the race has none), its photo watermark URL (.../watermark), and the two images
 * (.../brand.png, .../watermark.png), drawn as plain placeholders in the brand's colour.
 */
public class AssetsApi extends HostHandler {

    private static final String BASE = "https://assets-api.example/api/races/";

    private final AppRaces races;

    public AssetsApi(Dataset data) {
        super(data);
        races = new AppRaces(data);
        System.setProperty("java.awt.headless", "true");
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] s = segments(path);
        AppRaces.AppRace race = s.length == 4 && s[0].equals("api") && s[1].equals("races") ? races.byIdOrCopernicoId(s[2]) : null;
        if (race == null) {
            notFound(exchange, path);
            return;
        }
        switch (s[3]) {
            case "brand":
                if (race.brand == null) {
                    notFound(exchange, "brand of " + race.id);
                    return;
                }
                Map<String, Object> brand = new LinkedHashMap<>(race.brand);
                brand.put("image", BASE + race.id + "/brand.png");
                json(exchange, 200, brand);
                break;
            case "watermark":
                json(exchange, 200, BASE + race.id + "/watermark.png");
                break;
            case "brand.png":
                png(exchange, race.brand != null ? race.brand.get("bg_color") : "#808080", 640, 120);
                break;
            case "watermark.png":
                png(exchange, "#FFFFFF", 200, 200);
                break;
            default:
                notFound(exchange, path);
        }
    }

    private static void png(HttpExchange exchange, String color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, width, height);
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
