// Small working replacement for the weather providers' web services (Yahoo! YQL weather,
// OpenWeatherMap, WeatherUnderground), which can't be reached from here. It listens on 127.0.0.1
// and answers each provider's request form, in that provider's answer shape, from a data file of
// places: one place a line, "city,CC|latitude|longitude|temperature °C|condition|detail|humidity".
// Point the app at it with the system property weather.base.url. Run alone:
//   java stubs/weatherserver/WeatherServer.java PLACES_FILE [PORT]
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WeatherServer {
    private static final class Place {
        final String city, country, condition, detail, humidity;
        final double latitude, longitude, temperature;

        Place(String line) {
            String[] f = line.split("\\|");
            String[] name = f[0].split(",");
            city = name[0].trim();
            country = name.length > 1 ? name[1].trim() : "";
            latitude = Double.parseDouble(f[1]);
            longitude = Double.parseDouble(f[2]);
            temperature = Double.parseDouble(f[3]);
            condition = f[4];
            detail = f[5];
            humidity = f[6];
        }
    }

    private final List<Place> places = new ArrayList<>();
    private final HttpServer server;

    public WeatherServer(Path placesFile, int port) throws IOException {
        for (String line : Files.readAllLines(placesFile, StandardCharsets.UTF_8))
            if (!line.trim().isEmpty() && !line.startsWith("#"))
                places.add(new Place(line));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = new WeatherServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("weather.base.url=" + server.baseUrl());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return params;
    }

    /**
     * Any coordinates get the closest listed place by straight-line distance in degrees, however
     * far away, rather than observations for that spot.
     */
    private Place nearest(double latitude, double longitude) {
        Place best = null;
        for (Place place : places)
            if (best == null || Math.hypot(place.latitude - latitude, place.longitude - longitude)
                    < Math.hypot(best.latitude - latitude, best.longitude - longitude))
                best = place;
        return best;
    }

    private Place named(String text) {
        for (Place place : places)
            if ((place.city + "," + place.country).equalsIgnoreCase(text) || place.city.equalsIgnoreCase(text))
                return place;
        return null;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        Matcher wu = Pattern.compile("/api/([^/]+)/conditions/q/(-?[0-9.]+),(-?[0-9.]+)\\.json").matcher(path);
        if (path.equals("/v1/public/yql")) {
            // The place comes only from the text term of the YQL query, matched to a listed city
            // name; the rest of the query is not evaluated as YQL.
            Matcher text = Pattern.compile("text=\"([^\"]*)\"").matcher(params.getOrDefault("q", ""));
            Place place = text.find() ? named(text.group(1)) : null;
            boolean fahrenheit = params.getOrDefault("q", "").contains("u='f'");
            body = place == null ? "{\"query\":{\"count\":0,\"results\":null}}"
                    : String.format(Locale.US, "{\"query\":{\"count\":1,\"results\":{\"channel\":{\"location\":{\"city\":%s,\"country\":%s},"
                    + "\"item\":{\"condition\":{\"temp\":\"%.0f\",\"text\":%s}}}}}}",
                    quote(place.city), quote(place.country), fahrenheit ? place.temperature * 9 / 5 + 32 : place.temperature, quote(place.condition));
        } else if (path.equals("/data/2.5/weather")) {
            // Any non-empty appid is accepted; OpenWeatherMap itself rejects keys it does not
            // know.
            if (params.getOrDefault("appid", "").isEmpty()) {
                status = 401;
                body = "{\"cod\":401,\"message\":\"Invalid API key.\"}";
            } else {
                Place place = nearest(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lon")));
                double temperature = "imperial".equals(params.get("units")) ? place.temperature * 9 / 5 + 32
                        : "metric".equals(params.get("units")) ? place.temperature : place.temperature + 273.15;
                body = String.format(Locale.US, "{\"weather\":[{\"main\":%s,\"description\":%s}],\"main\":{\"temp\":%.2f},\"name\":%s,\"cod\":200}",
                        quote(place.condition), quote(place.detail), temperature, quote(place.city));
            }
        } else if (wu.matches()) {
            // The key captured as group 1 is never checked, unlike WeatherUnderground, which
            // checks it.
            Place place = nearest(Double.parseDouble(wu.group(2)), Double.parseDouble(wu.group(3)));
            body = String.format(Locale.US, "{\"current_observation\":{\"display_location\":{\"city\":%s},\"temp_c\":%.1f,"
                    + "\"temp_f\":%.1f,\"weather\":%s,\"relative_humidity\":%s}}",
                    quote(place.city), place.temperature, place.temperature * 9 / 5 + 32, quote(place.condition), quote(place.humidity));
        } else {
            status = 404;
            body = "{\"error\":\"not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
