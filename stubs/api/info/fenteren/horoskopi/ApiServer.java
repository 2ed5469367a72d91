// Stand-in for the horoscope API server, which can't be had here: serves get_text.php from the
// signs.txt beside it (urgent|title|text, a line for each sign 1 to 12) and icons/N.png, a PNG of
// one colour for each sign, on a free loopback port.
package info.fenteren.horoskopi;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class ApiServer {

    /** Starts the server; its base address is "http://127.0.0.1:" + getAddress().getPort() + "/". */
    public static HttpServer start() throws IOException {
        List<String> signs = Files.readAllLines(Paths.get("stubs/api/signs.txt"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher text = Pattern.compile("(?:^|&)zodiac_id=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            Matcher icon = Pattern.compile(".*/icons/(\\d+)\\.png").matcher(path);
            boolean textCall = path.endsWith("/get_text.php");
            int n = textCall && text.find() ? Integer.parseInt(text.group(1))
                    : icon.matches() ? Integer.parseInt(icon.group(1)) : 0;
            boolean known = n >= 1 && n <= 12;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int status = 200;
            try {
                if (textCall) {
                    JSONObject json = new JSONObject().put("res", known ? "yes" : "no");
                    if (known) {
                        String[] line = signs.get(n - 1).split("\\|");
                        json.put("data_zodiac_id", String.valueOf(n)).put("data_date", LocalDate.now().toString())
                                .put("data_urgent", line[0]).put("data_title", line[1]).put("data_text", line[2]);
                    }
                    body.write(json.toString().getBytes(StandardCharsets.UTF_8));
                } else if (known) {
                    BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                    int[] pixels = new int[48 * 48];
                    Arrays.fill(pixels, Color.HSBtoRGB(n / 12f, 0.8f, 0.9f));
                    image.setRGB(0, 0, 48, 48, pixels, 0, 48);
                    ImageIO.write(image, "png", body);
                } else {
                    status = 404;
                }
            } catch (Exception e) {
                status = 500;
            }
            exchange.sendResponseHeaders(status, body.size() == 0 ? -1 : body.size());
            body.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        return server;
    }
}
