/*
 * Stands in for the app's water station server (the water_server_url setting, by default
 * http://127.0.0.1:8737/), which can't be had: a small HTTP server on 127.0.0.1 that answers the
 * water station screens (StationRemoteSource), the map's station markers (MarkerLoader) and the
 * overlays sheet's count (WaterOverlayPresenter):
 *   GET    v1/water/stations?lat=&lon=&query=&page=&favourites=   a page (20) of the stations within 100 km
 *          of the place, nearest first (with a query: those whose name holds it; favourites=true: the
 *          favourites only), with their distance and latest readings: {"stations": [...], "total_pages": n}
 *   GET    v1/water/stations/{id}                  the station with its latest readings
 *   GET    v1/water/stations/{id}/measurements?type=height|flow&hours=&resolution=30m|1h
 *          its readings of the last hours, at most one per resolution step, oldest first
 *   GET    v1/water/stations/map?min_lat=&min_lon=&max_lat=&max_lon=   the stations inside the area
 *   GET    v1/water/stations/count?bbox=w,s,e,n    how many stations are inside the area
 *   PUT    v1/water/stations/{id}/favourite        keeps the station as a favourite (DELETE: no more)
 *   POST   v1/reports/water-stations               takes a report (kept for the tests)
 * Stations and their readings can't be made up here: the run or test gives them (serveStation,
 * serveReading, or serveFrom(file) with a list of stations, each with "height_readings" and
 * "flow_readings" lists of {"time": epoch seconds, "value": cm or m³/s}). The latest readings,
 * distances, areas and pages are computed; the favourites are kept while the server runs.
 */
package com.melvenix.fishingpoints.stubs.waterserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.fishingpoints.stubs.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalWaterServer extends LocalHttpServer {

    /** The port of the app's default water station server URL (the water_server_url setting). */
    public static final int DEFAULT_PORT = 8737;
    private static final int PAGE_SIZE = 20;
    private static final double NEARBY_KM = 100;

    private static LocalWaterServer shared;

    /** The stations given, by id, in the order given; each with its readings by type ("height", "flow"): time (s) to value. */
    private final Map<String, JsonObject> stations = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Map<String, TreeMap<Long, Double>>> readings = new ConcurrentHashMap<>();
    private final Set<String> favourites = ConcurrentHashMap.newKeySet();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    private LocalWaterServer(int port) throws IOException {
        super("local-water-server", port);
    }

    /** The server on DEFAULT_PORT, started once per process, for runs that use the default setting. */
    public static synchronized LocalWaterServer startDefault() throws IOException {
        if (shared == null || shared.isClosed()) shared = new LocalWaterServer(DEFAULT_PORT);
        return shared;
    }

    /**
     * A station: "id", "name", "lat", "lon" and optionally "water_body", "type" (freshwater, saltwater,
     * mixed), "status" (NORMAL, ABOVE_NORMAL, REGIONAL_FLOOD ...), "trend" (RISING, FALLING, CONSTANT),
     * "warning_height", "alarm_height", "max_height" (cm), "height_readings", "flow_readings".
     */
    public void serveStation(JsonObject station) {
        JsonObject copy = station.deepCopy();
        String id = copy.get("id").getAsString();
        for (String type : new String[]{"height", "flow"}) {
            JsonElement list = copy.remove(type + "_readings");
            if (list != null)
                for (JsonElement reading : list.getAsJsonArray())
                    serveReading(id, type, reading.getAsJsonObject().get("time").getAsLong(), reading.getAsJsonObject().get("value").getAsDouble());
        }
        stations.put(id, copy);
    }

    /** A reading of a station: its type ("height" in cm or "flow" in m³/s), time (epoch seconds) and value. */
    public void serveReading(String id, String type, long time, double value) {
        Map<String, TreeMap<Long, Double>> byType = readings.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
        TreeMap<Long, Double> series = byType.computeIfAbsent(type, k -> new TreeMap<>());
        synchronized (series) {
            series.put(time, value);
        }
    }

    /** Serves the stations of a JSON file: a list of stations as serveStation takes them. */
    public void serveFrom(File file) throws IOException {
        JsonArray list = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonArray.class);
        for (JsonElement station : list) serveStation(station.getAsJsonObject());
    }

    /** For a test's own call: forgets the stations, readings, favourites and reports given so far. */
    public void clear() {
        stations.clear();
        readings.clear();
        favourites.clear();
        reports.clear();
    }

    /** The ids of the stations kept as favourites. */
    public Set<String> favourites() {
        return new java.util.HashSet<>(favourites);
    }

    /** The reports sent so far (their JSON bodies). */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    @Override
    protected Response handle(Request request) {
        String path = request.path;
        if (request.method.equals("POST") && path.equals("/v1/reports/water-stations")) {
            reports.add(request.bodyText());
            return Response.json(200, "{}");
        }
        if (!path.startsWith("/v1/water/stations")) return Response.error(404, "not found");
        String[] parts = path.substring("/v1/water/stations".length()).split("/");
        // parts: [""] for the list, ["", id], ["", id, "measurements"|"favourite"]
        if (parts.length == 3 && parts[2].equals("favourite")) {
            if (!stations.containsKey(parts[1])) return Response.error(404, "no such station");
            if (request.method.equals("PUT")) favourites.add(parts[1]);
            else if (request.method.equals("DELETE")) favourites.remove(parts[1]);
            else return Response.error(405, "method not allowed");
            return Response.json(200, "{}");
        }
        if (!request.method.equals("GET")) return Response.error(405, "method not allowed");
        if (parts.length <= 1) return list(request);
        if (parts.length == 2 && parts[1].equals("count")) {
            double[] box = bbox(request.query.get("bbox"));
            if (box == null) return Response.error(400, "bbox needed");
            JsonObject out = new JsonObject();
            out.addProperty("count", inside(box).size());
            return Response.json(200, out);
        }
        if (parts.length == 2 && parts[1].equals("map")) {
            Double minLat = request.number("min_lat"), minLon = request.number("min_lon");
            Double maxLat = request.number("max_lat"), maxLon = request.number("max_lon");
            if (minLat == null || minLon == null || maxLat == null || maxLon == null) return Response.error(400, "area needed");
            JsonArray out = new JsonArray();
            for (JsonObject station : inside(new double[]{minLon, minLat, maxLon, maxLat})) out.add(withLatest(station, null, null));
            return Response.json(200, out);
        }
        JsonObject station = stations.get(parts[1]);
        if (station == null) return Response.error(404, "no such station");
        if (parts.length == 2) return Response.json(200, withLatest(station, null, null));
        if (parts.length == 3 && parts[2].equals("measurements")) return measurements(parts[1], request);
        return Response.error(404, "not found");
    }

    private Response list(Request request) {
        Double lat = request.number("lat"), lon = request.number("lon");
        String query = request.query.get("query");
        boolean favouritesOnly = "true".equals(request.query.get("favourites"));
        Double pageNumber = request.number("page");
        int page = pageNumber != null ? pageNumber.intValue() : 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject station : snapshot()) {
            String id = station.get("id").getAsString();
            if (favouritesOnly && !favourites.contains(id)) continue;
            if (query != null && !query.isEmpty()) {
                if (!station.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) continue;
            } else if (!favouritesOnly && lat != null && lon != null && distance(station, lat, lon) > NEARBY_KM) {
                continue;
            }
            found.add(station);
        }
        if (lat != null && lon != null) found.sort(Comparator.comparingDouble(s -> distance(s, lat, lon)));
        else found.sort(Comparator.comparing(s -> s.get("name").getAsString()));
        JsonArray pageItems = new JsonArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < found.size() && i < (page + 1) * PAGE_SIZE; i++)
            pageItems.add(withLatest(found.get(i), lat, lon));
        JsonObject out = new JsonObject();
        out.add("stations", pageItems);
        out.addProperty("total_pages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return Response.json(200, out);
    }

    /** The readings of the last hours, the latest of each resolution step, oldest first. */
    private Response measurements(String id, Request request) {
        String type = request.query.getOrDefault("type", "height");
        Double hours = request.number("hours");
        long step = "1h".equals(request.query.get("resolution")) ? 3600 : 1800;
        long now = System.currentTimeMillis() / 1000;
        long from = now - (long) ((hours != null ? hours : 24) * 3600);
        TreeMap<Long, Double> series = series(id, type);
        // The last reading of each step, by step.
        TreeMap<Long, Map.Entry<Long, Double>> bySteps = new TreeMap<>();
        synchronized (series) {
            for (Map.Entry<Long, Double> reading : series.subMap(from, false, now, true).entrySet())
                bySteps.put(Math.floorDiv(reading.getKey(), step), reading);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Double> last : bySteps.values()) {
            JsonObject reading = new JsonObject();
            reading.addProperty("time", last.getKey());
            reading.addProperty("value", last.getValue());
            list.add(reading);
        }
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.add("measurements", list);
        return Response.json(200, out);
    }

    /** The station with its favourite flag, its latest height and flow (up to now) and its distance from a place. */
    private JsonObject withLatest(JsonObject station, Double lat, Double lon) {
        JsonObject out = station.deepCopy();
        String id = station.get("id").getAsString();
        out.addProperty("is_favourite", favourites.contains(id));
        long now = System.currentTimeMillis() / 1000;
        Long latest = null;
        for (String type : new String[]{"height", "flow"}) {
            TreeMap<Long, Double> series = series(id, type);
            synchronized (series) {
                Map.Entry<Long, Double> last = series.floorEntry(now);
                if (last == null) continue;
                out.addProperty(type, last.getValue());
                out.addProperty(type + "_time", last.getKey());
                latest = latest == null ? last.getKey() : Math.max(latest, last.getKey());
            }
        }
        if (latest != null) out.addProperty("time", latest);
        if (lat != null && lon != null) out.addProperty("distance", distance(station, lat, lon) * 1000);
        return out;
    }

    private TreeMap<Long, Double> series(String id, String type) {
        Map<String, TreeMap<Long, Double>> byType = readings.get(id);
        TreeMap<Long, Double> series = byType != null ? byType.get(type) : null;
        return series != null ? series : new TreeMap<>();
    }

    private List<JsonObject> inside(double[] box) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject station : snapshot()) {
            double lat = station.get("lat").getAsDouble(), lon = station.get("lon").getAsDouble();
            boolean inLon = box[0] <= box[2] ? lon >= box[0] && lon <= box[2] : lon >= box[0] || lon <= box[2];
            if (lat >= box[1] && lat <= box[3] && inLon) out.add(station);
        }
        return out;
    }

    private List<JsonObject> snapshot() {
        synchronized (stations) {
            return new ArrayList<>(stations.values());
        }
    }

    private static double distance(JsonObject station, double lat, double lon) {
        return distanceKm(lat, lon, station.get("lat").getAsDouble(), station.get("lon").getAsDouble());
    }

    /** "west,south,east,north" as numbers, or null. */
    private static double[] bbox(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        if (parts.length != 4) return null;
        try {
            double[] box = new double[4];
            for (int i = 0; i < 4; i++) box[i] = Double.parseDouble(parts[i].trim());
            return box;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
