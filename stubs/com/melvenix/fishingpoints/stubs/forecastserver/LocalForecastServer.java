/*
 * Stands in for the app's forecast server (the base URL in unnamed/ForecastApis.kt), which can't be
 * had: a small HTTP server on 127.0.0.1 that answers the tide and weather requests the app makes,
 *   GET other/tidestations_fp.json           (unnamed/TideStationsApi.kt: the station list)
 *   GET v1/tides/raw?latitude=..&longitude=.. (ForecastApis.TideApi: the nearest station's constituents)
 *   GET v1/weather?latitude=..&longitude=..   (ForecastApis.WeatherApi: the weather forecast)
 *   GET v1/waves?latitude=..&longitude=..     (ForecastApis.MarineApi: the marine wave forecast)
 * from the data file beside it, tide-stations.json: real stations with their published harmonic
 * constants (amplitude, Greenwich phase) and datums. It does the server's part of the work: it picks
 * the nearest station and turns each constituent into the complex amplitude the app's JSON_TideData
 * carries. The tide itself is computed by the app on the device.
 *
 * Constituent convention: real = H cos g, imaginary = -H sin g (H amplitude in metres, g Greenwich
 * phase), so that a constituent adds Re[f (real + i imaginary) e^(i(V0 + u + speed t))] =
 * f H cos(V0 + u + speed t - g) to the height; magnitude = H and phase = g (degrees) travel along.
 * Datum heights are in metres above station datum, named in lower case (msl, mllw, lat, ...).
 *
 * A point farther than 100 km from every station has no tide station: 404 with {"status":404,...}.
 * Missing coordinates give 400. failWith(code) is for a test's own call only: every request then
 * answers that status until failWith(0).
 *
 * A weather forecast can't be computed here: the run or test gives it with serveWeather(json), in the
 * app's JSON_Weather form (currently, hourly.data, daily.data ...), and v1/weather answers it for any
 * place asked. Until one is given, v1/weather answers 404. Wave forecasts likewise: serveWaves(json),
 * in the app's JSON_MarineData form (meta {lat, lng}, timeDt in seconds, hours[] of an ISO time and,
 * per measure, values by source such as "waveHeight":[{"source":"sg","value":1.2}]), answered by
 * v1/waves for any place asked; 404 until one is given.
 *
 * Radar frames and their tiles can't be computed here either: serveRadar(json, dir) gives the frame
 * list GET v2/tiles/weather answers (RadarTileApi; {"radar":[{"time":seconds,"path":"/v2/tiles/
 * weather/radar/..."}],"satellite":[...]}, the app's RadarResponse form) and the folder whose PNG
 * files answer the tile requests under the frames' paths ({path}/{zoom}/{x}/{y}.png, found as
 * dir/{path}/{zoom}/{x}/{y}.png); a tile the folder lacks answers 404. Until frames are given,
 * v2/tiles/weather answers 404.
 */
package com.melvenix.fishingpoints.stubs.forecastserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.fishingpoints.stubs.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public final class LocalForecastServer extends LocalHttpServer {

    /** The port that the app's setting forecast_server_url names (res/values/forecast_server.xml). */
    public static final int DEFAULT_PORT = 8731;
    static final double MAX_DISTANCE_KM = 100.0;
    private static final String DATA_FILE = "tide-stations.json";
    private static final String DATA_PATH = "stubs/com/melvenix/fishingpoints/stubs/forecastserver/" + DATA_FILE;

    private static LocalForecastServer shared;

    private final JsonArray stations;
    private volatile JsonObject weather;
    private volatile JsonObject waves;
    private volatile JsonObject radarFrames;
    private volatile File radarTiles;

    private LocalForecastServer(int port) throws IOException {
        super("local-forecast-server", port);
        stations = new Gson().fromJson(readData(), JsonObject.class).getAsJsonArray("stations");
    }

    /** Starts a server on the given port (0: any free port). */
    public static LocalForecastServer start(int port) throws IOException {
        return new LocalForecastServer(port);
    }

    /** The server on DEFAULT_PORT, started once per process, for runs that use the default setting. */
    public static synchronized LocalForecastServer startDefault() throws IOException {
        if (shared == null || shared.isClosed()) shared = new LocalForecastServer(DEFAULT_PORT);
        return shared;
    }

    /** The weather forecast v1/weather answers from now on (JSON_Weather form); null serves none. */
    public void serveWeather(String json) {
        weather = json == null ? null : new Gson().fromJson(json, JsonObject.class);
    }

    /** The wave forecast v1/waves answers from now on (JSON_MarineData form); null serves none. */
    public void serveWaves(String json) {
        waves = json == null ? null : new Gson().fromJson(json, JsonObject.class);
    }

    /** The radar frames v2/tiles/weather answers, and the folder of their tiles; null serves none. */
    public void serveRadar(String framesJson, File tilesDir) {
        radarFrames = framesJson == null ? null : new Gson().fromJson(framesJson, JsonObject.class);
        radarTiles = tilesDir;
    }

    private Response radarTile(String path) throws IOException {
        File dir = radarTiles;
        if (dir == null || !path.endsWith(".png")) return Response.error(404, "not found");
        File tile = new File(dir, path).getCanonicalFile();
        if (!tile.getPath().startsWith(dir.getCanonicalPath() + File.separator) || !tile.isFile()) {
            return Response.error(404, "no such tile");
        }
        return Response.bytes("image/png", Files.readAllBytes(tile.toPath()));
    }

    private static String readData() throws IOException {
        InputStream in = LocalForecastServer.class.getResourceAsStream(DATA_FILE);
        if (in != null) {
            try (InputStream stream = in) {
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The build compiles stubs/ but does not copy its data files: read it from the project.
        String base = System.getProperty("basedir", System.getProperty("user.dir"));
        return new String(Files.readAllBytes(new File(base, DATA_PATH).toPath()), StandardCharsets.UTF_8);
    }

    @Override
    protected Response handle(Request request) throws IOException {
        if (!request.method.equals("GET")) return Response.error(405, "method not allowed");
        JsonObject body;
        switch (request.path) {
            case "/other/tidestations_fp.json": body = stationList(); break;
            case "/v1/tides/raw": body = tides(request.query); break;
            case "/v1/weather": body = weather(request.query); break;
            case "/v1/waves": body = waves(request.query); break;
            case "/v2/tiles/weather":
                body = radarFrames != null ? radarFrames : error(404, "no radar frames given");
                break;
            default: return radarTile(request.path);
        }
        return Response.json(body.has("status") ? body.get("status").getAsInt() : 200, body);
    }

    private JsonObject stationList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : stations) {
            JsonObject s = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", s.get("id").getAsString());
            item.addProperty("name", s.get("name").getAsString());
            item.addProperty("lat", s.get("lat").getAsDouble());
            item.addProperty("lon", s.get("lon").getAsDouble());
            item.addProperty("country", s.get("country").getAsString());
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("stations", list);
        return out;
    }

    private JsonObject tides(Map<String, String> query) {
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("latitude"));
            lon = Double.parseDouble(query.get("longitude"));
        } catch (RuntimeException e) {
            return error(400, "latitude and longitude are required");
        }

        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : stations) {
            JsonObject s = e.getAsJsonObject();
            double d = distanceKm(lat, lon, s.get("lat").getAsDouble(), s.get("lon").getAsDouble());
            if (d < best) {
                best = d;
                nearest = s;
            }
        }
        if (nearest == null || best > MAX_DISTANCE_KM) {
            JsonObject out = error(404, "no tide station within " + (int) MAX_DISTANCE_KM + " km");
            out.addProperty("requestLat", lat);
            out.addProperty("requestLon", lon);
            return out;
        }

        JsonArray constituents = new JsonArray();
        for (JsonElement e : nearest.getAsJsonArray("constituents")) {
            JsonObject c = e.getAsJsonObject();
            double amplitude = c.get("amplitude").getAsDouble();
            double phase = c.get("phase").getAsDouble();
            double g = Math.toRadians(phase);
            JsonObject item = new JsonObject();
            item.addProperty("name", c.get("name").getAsString());
            item.addProperty("real", amplitude * Math.cos(g));
            item.addProperty("imaginary", -amplitude * Math.sin(g));
            item.addProperty("magnitude", amplitude);
            item.addProperty("phase", phase);
            constituents.add(item);
        }
        JsonArray datums = new JsonArray();
        for (Map.Entry<String, JsonElement> d : nearest.getAsJsonObject("datums").entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", d.getKey());
            item.addProperty("height", d.getValue().getAsDouble());
            datums.add(item);
        }

        // The constants don't change with time: the answer is valid from the start of this UTC day
        // for a year.
        long day = 86400L;
        long start = System.currentTimeMillis() / 1000L / day * day;
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("atlas", "station " + nearest.get("id").getAsString() + " " + nearest.get("name").getAsString());
        out.addProperty("copyright", "NOAA CO-OPS harmonic constants (public domain)");
        out.addProperty("requestLat", lat);
        out.addProperty("requestLon", lon);
        out.addProperty("responseLat", nearest.get("lat").getAsDouble());
        out.addProperty("responseLon", nearest.get("lon").getAsDouble());
        out.addProperty("start_dt", start);
        out.addProperty("end_dt", start + 365 * day);
        out.add("constituents", constituents);
        out.add("correctedConstituents", new JsonArray());
        out.add("datums", datums);
        return out;
    }

    private JsonObject weather(Map<String, String> query) {
        try {
            Double.parseDouble(query.get("latitude"));
            Double.parseDouble(query.get("longitude"));
        } catch (RuntimeException e) {
            return error(400, "latitude and longitude are required");
        }
        JsonObject forecast = weather;
        return forecast != null ? forecast : error(404, "no weather forecast given");
    }

    private JsonObject waves(Map<String, String> query) {
        try {
            Double.parseDouble(query.get("latitude"));
            Double.parseDouble(query.get("longitude"));
        } catch (RuntimeException e) {
            return error(400, "latitude and longitude are required");
        }
        JsonObject forecast = waves;
        return forecast != null ? forecast : error(404, "no wave forecast given");
    }

    private static JsonObject error(int status, String message) {
        return errorBody(status, message);
    }
}
