/*
 * Stands in for the app's species server (the species_server_url setting, res/values/specvm6.xml;
 * unnamed/SpeciesRegionApi.kt and unnamed/RegionsApi.kt), which can't be had: a small HTTP server on
 * 127.0.0.1 that answers from the data file beside it, species.json (a few species, each with its
 * regulations in one or both of two regulation regions drawn as polygons):
 *   GET v1/species/regions?lat=..&lon=..         the regions that contain the point (none outside them)
 *   GET v1/species/regions?ids=a&ids=b            the regions of these ids
 *   GET v1/species?region_id=..                   the species regulated in the region (list form)
 *   GET v1/species/{id or slug}?lat=..&lon=..     a species' details; its detection_regions are the
 *                                                 regions it is regulated in, the one at the point first
 *   GET v1/species/{id}/regulations?region_id=..  its regulations in that region (or in the region at
 *                                                 lat/lon when no region is named)
 *   POST v1/species/reports (form fields)        a user's report (type missing_species or
 *                                                 incorrect_regulation, with a message): 201, or 400
 *   PUT v1/species/{id}/favourite                 keeps the species as a favourite of the account of the
 *                                                 request's Bearer token (DELETE: no more); 401 without one
 * The list and the details tell each species' "favourite" for the Bearer token's account; the
 * favourites are kept by account while the server runs, and in the file keepIn(file) names.
 * A region answers in the app's SpeciesRegionDataDTO form: its bounding box ("box(lng lat,lng lat)"),
 * its area in km² and its polygon as a GeoJSON string (data_points) are computed from the file. A
 * season's dates are given in the file as month-day and answered for the current year. An unknown
 * species answers 404; failWith(code) is for a test's own call only.
 */
package com.melvenix.fishingpoints.stubs.speciesserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.melvenix.fishingpoints.stubs.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Year;
import java.util.Arrays;
import java.util.List;

public final class LocalSpeciesServer extends LocalHttpServer {

    /** The port that the app's setting species_server_url names (res/values/specvm6.xml). */
    public static final int DEFAULT_PORT = 8736;
    private static final String DATA_FILE = "species.json";
    private static final String DATA_PATH = "stubs/com/melvenix/fishingpoints/stubs/speciesserver/" + DATA_FILE;

    private static LocalSpeciesServer shared;

    private final JsonArray regions;
    private final JsonArray species;
    /** By account (uid): the ids of its favourite species. */
    private JsonObject favourites = new JsonObject();
    private File file;

    private LocalSpeciesServer(int port) throws IOException {
        super("local-species-server", port);
        JsonObject data = new Gson().fromJson(readData(), JsonObject.class);
        regions = data.getAsJsonArray("regions");
        species = data.getAsJsonArray("species");
    }

    /** The server on DEFAULT_PORT, started once per process, for runs that use the default setting. */
    public static synchronized LocalSpeciesServer startDefault() throws IOException {
        if (shared == null || shared.isClosed()) shared = new LocalSpeciesServer(DEFAULT_PORT);
        return shared;
    }

    /** Keeps the favourites in this JSON file as well, starting from what it holds, so that another run finds them. */
    public synchronized void keepIn(File file) throws IOException {
        this.file = file;
        favourites = file.isFile() ? JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject() : new JsonObject();
    }

    private static String readData() throws IOException {
        InputStream in = LocalSpeciesServer.class.getResourceAsStream(DATA_FILE);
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
        String[] parts = request.path.replaceAll("^/+|/+$", "").split("/");
        if (request.method.equals("POST") && String.join("/", parts).equals("v1/species/reports")) return report(request.bodyText());
        if (parts.length == 4 && parts[3].equals("favourite") && findSpecies(parts[2]) != null
                && (request.method.equals("PUT") || request.method.equals("DELETE"))) {
            return favourite(bearerUid(request), parts[2], request.method.equals("PUT"));
        }
        if (!request.method.equals("GET")) return Response.error(405, "method not allowed");
        if (parts.length < 2 || !parts[0].equals("v1") || !parts[1].equals("species")) return Response.error(404, "not found");
        JsonArray liked = favouritesOf(bearerUid(request));
        if (parts.length == 2) return speciesList(request.query.get("region_id"), liked);
        if (parts.length == 3 && parts[2].equals("regions")) {
            String ids = request.query.get("ids");
            if (ids != null) return Response.json(200, regionsById(Arrays.asList(ids.split(","))));
            Double lat = request.number("lat"), lon = request.number("lon");
            if (lat == null || lon == null) return Response.error(400, "lat and lon, or ids, are required");
            return Response.json(200, regionsAt(lat, lon));
        }
        JsonObject item = findSpecies(parts[2]);
        if (item == null) return Response.error(404, "no species " + parts[2]);
        if (parts.length == 3) return Response.json(200, details(item, request.number("lat"), request.number("lon"), liked));
        if (parts.length == 4 && parts[3].equals("regulations")) {
            String regionId = request.query.get("region_id");
            if (regionId == null && request.number("lat") != null && request.number("lon") != null) {
                JsonArray here = regionsAt(request.number("lat"), request.number("lon"));
                regionId = here.size() == 0 ? null : here.get(0).getAsJsonObject().get("id").getAsString();
            }
            return Response.json(200, regulations(item, regionId));
        }
        return Response.error(404, "not found");
    }

    /** Takes a report when it names its type and has a message; the request log keeps what was sent. */
    private static Response report(String form) {
        JsonObject fields = new JsonObject();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.addProperty(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String type = fields.has("type") ? fields.get("type").getAsString() : "";
        if (!type.equals("missing_species") && !type.equals("incorrect_regulation")) return Response.error(400, "unknown report type");
        if (!fields.has("message") || fields.get("message").getAsString().isEmpty()) return Response.error(400, "message is required");
        return Response.json(201, fields);
    }

    /** Makes the species a favourite of the account (or no more); 401 without an account. */
    private synchronized Response favourite(String uid, String sid, boolean favourite) throws IOException {
        if (uid == null) return Response.error(401, "no valid backend token");
        JsonArray liked = favouritesOf(uid);
        liked.remove(new JsonPrimitive(sid));
        if (favourite) liked.add(sid);
        favourites.add(uid, liked);
        if (file != null) Files.writeString(file.toPath(), favourites.toString());
        return Response.json(200, "{}");
    }

    /** A copy of the account's favourite species ids (none without an account). */
    private synchronized JsonArray favouritesOf(String uid) {
        return uid != null && favourites.has(uid) ? favourites.getAsJsonArray(uid).deepCopy() : new JsonArray();
    }

    private Response speciesList(String regionId, JsonArray liked) {
        JsonArray out = new JsonArray();
        for (JsonElement e : species) {
            JsonObject s = e.getAsJsonObject();
            if (regionId == null || !s.getAsJsonObject("regulations").has(regionId)) continue;
            JsonObject item = new JsonObject();
            for (String key : new String[]{"sid", "common_name", "latin_name", "list_name", "water_type", "synonyms", "iucn"}) {
                if (s.has(key)) item.add(key, s.get(key));
            }
            item.addProperty("favourite", liked.contains(s.get("sid")));
            out.add(item);
        }
        return Response.json(200, out);
    }

    private JsonObject findSpecies(String idOrSlug) {
        for (JsonElement e : species) {
            if (e.getAsJsonObject().get("sid").getAsString().equals(idOrSlug)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject details(JsonObject s, Double lat, Double lon, JsonArray liked) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"sid", "common_name", "latin_name", "water_type", "description_short", "habitat", "length_type"}) {
            if (s.has(key)) out.add(key, s.get(key));
        }
        out.addProperty("favourite", liked.contains(s.get("sid")));
        out.add("slug", s.get("sid"));
        String here = null;
        if (lat != null && lon != null) {
            JsonArray at = regionsAt(lat, lon);
            if (at.size() > 0) here = at.get(0).getAsJsonObject().get("id").getAsString();
        }
        JsonArray detection = new JsonArray();
        for (String regionId : s.getAsJsonObject("regulations").keySet()) {
            JsonObject region = region(regionId);
            JsonObject item = new JsonObject();
            item.addProperty("region_id", regionId);
            item.add("region_display_name", region.get("display_name"));
            if (regionId.equals(here)) {
                JsonArray first = new JsonArray();
                first.add(item);
                first.addAll(detection);
                detection = first;
            } else {
                detection.add(item);
            }
        }
        out.add("detection_regions", detection);
        return out;
    }

    private JsonObject regulations(JsonObject s, String regionId) {
        JsonArray list = new JsonArray();
        JsonObject given = regionId == null ? null : s.getAsJsonObject("regulations").getAsJsonObject(regionId);
        if (given != null) {
            JsonObject region = region(regionId);
            JsonObject regulation = new JsonObject();
            regulation.addProperty("region_id", regionId);
            regulation.add("region_display_name", region.get("display_name"));
            regulation.add("federal", region.get("federal"));
            JsonArray seasons = new JsonArray();
            for (JsonElement e : given.getAsJsonArray("fishing_season")) {
                JsonObject season = e.getAsJsonObject().deepCopy();
                JsonArray timelines = new JsonArray();
                for (JsonElement t : season.getAsJsonArray("timelines")) {
                    JsonObject timeline = t.getAsJsonObject();
                    JsonObject dated = new JsonObject();
                    dated.addProperty("date_from", Year.now() + "-" + timeline.get("from").getAsString());
                    dated.addProperty("date_to", Year.now() + "-" + timeline.get("to").getAsString());
                    dated.add("season_type", timeline.get("season_type"));
                    timelines.add(dated);
                }
                season.add("timelines", timelines);
                seasons.add(season);
            }
            regulation.add("fishing_season", seasons);
            regulation.add("bag_limit", given.getAsJsonArray("bag_limit"));
            list.add(regulation);
        }
        JsonObject out = new JsonObject();
        out.add("regulations", list);
        return out;
    }

    private JsonObject region(String id) {
        for (JsonElement e : regions) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    private JsonArray regionsAt(double lat, double lon) {
        JsonArray out = new JsonArray();
        for (JsonElement e : regions) {
            JsonObject r = e.getAsJsonObject();
            if (contains(r.getAsJsonArray("polygon"), lat, lon)) out.add(answer(r));
        }
        return out;
    }

    private JsonArray regionsById(List<String> ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : regions) {
            if (ids.contains(e.getAsJsonObject().get("id").getAsString())) out.add(answer(e.getAsJsonObject()));
        }
        return out;
    }

    /** A region in the app's SpeciesRegionDataDTO form. */
    private static JsonObject answer(JsonObject r) {
        JsonArray ring = r.getAsJsonArray("polygon");
        double minLon = 180, minLat = 90, maxLon = -180, maxLat = -90;
        for (JsonElement p : ring) {
            double x = p.getAsJsonArray().get(0).getAsDouble(), y = p.getAsJsonArray().get(1).getAsDouble();
            minLon = Math.min(minLon, x);
            maxLon = Math.max(maxLon, x);
            minLat = Math.min(minLat, y);
            maxLat = Math.max(maxLat, y);
        }
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "display_name", "description", "type", "federal"}) out.add(key, r.get(key));
        out.addProperty("area_size", Math.round(areaKm2(ring)));
        out.addProperty("bbox", "box(" + minLon + " " + minLat + "," + maxLon + " " + maxLat + ")");
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Polygon");
        JsonArray rings = new JsonArray();
        rings.add(ring);
        geometry.add("coordinates", rings);
        out.addProperty("data_points", geometry.toString());
        return out;
    }

    /** Even-odd ray casting over the ring of [lon, lat] positions. */
    static boolean contains(JsonArray ring, double lat, double lon) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double xi = ring.get(i).getAsJsonArray().get(0).getAsDouble(), yi = ring.get(i).getAsJsonArray().get(1).getAsDouble();
            double xj = ring.get(j).getAsJsonArray().get(0).getAsDouble(), yj = ring.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) inside = !inside;
        }
        return inside;
    }

    /** The ring's area on the sphere (km²), by the shoelace formula on an equal-area projection. */
    private static double areaKm2(JsonArray ring) {
        double sum = 0;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double xi = Math.toRadians(ring.get(i).getAsJsonArray().get(0).getAsDouble());
            double yi = Math.sin(Math.toRadians(ring.get(i).getAsJsonArray().get(1).getAsDouble()));
            double xj = Math.toRadians(ring.get(j).getAsJsonArray().get(0).getAsDouble());
            double yj = Math.sin(Math.toRadians(ring.get(j).getAsJsonArray().get(1).getAsDouble()));
            sum += xj * yi - xi * yj;
        }
        return Math.abs(sum) / 2 * 6371.0 * 6371.0;
    }
}
