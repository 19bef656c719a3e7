/*
 * Stands in for the reverse geocoding service the app asks for place names (OpenStreetMap's
 * Nominatim, the setting geocoder_server_url, res/values/geocoder_server.xml), which is not to be
 * called from runs and tests: a small HTTP server on 127.0.0.1 that answers
 *   GET reverse?format=json&addressdetails=1&lat=..&lon=..   (re/NominatimService, unnamed/GeocoderService)
 * with the nearest named place of the data file beside it, places.json, in Nominatim's form:
 *   {"lat": "..", "lon": "..", "name": "Name", "display_name": "Name, State, Country",
 *    "address": {"city"|"town": "Name", "state": "..", "country": "..", "country_code": ".."}}
 * A point farther than 50 km from every place has no name: {"error": "Unable to geocode"} (status
 * 200, as Nominatim answers). Missing coordinates give 400. failWith(code) is for a test's own call.
 * It also answers the forward search, GET search?format=json&q=.. (the Places stand-in's place
 * search), with the list of the places whose name holds the text, in the same form.
 */
package com.melvenix.fishingpoints.stubs.geocoderserver;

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
import java.util.Locale;

public final class LocalGeocoderServer extends LocalHttpServer {

    /** The port that the app's setting geocoder_server_url names (res/values/geocoder_server.xml). */
    public static final int DEFAULT_PORT = 8734;
    static final double MAX_DISTANCE_KM = 50.0;
    private static final String DATA_FILE = "places.json";
    private static final String DATA_PATH = "stubs/com/melvenix/fishingpoints/stubs/geocoderserver/" + DATA_FILE;

    private static LocalGeocoderServer shared;

    private final JsonArray places;

    private LocalGeocoderServer(int port) throws IOException {
        super("local-geocoder-server", port);
        places = new Gson().fromJson(readData(), JsonObject.class).getAsJsonArray("places");
    }

    /** The server on DEFAULT_PORT, started once per process, for runs that use the default setting. */
    public static synchronized LocalGeocoderServer startDefault() throws IOException {
        if (shared == null || shared.isClosed()) shared = new LocalGeocoderServer(DEFAULT_PORT);
        return shared;
    }

    private static String readData() throws IOException {
        InputStream in = LocalGeocoderServer.class.getResourceAsStream(DATA_FILE);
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
    protected Response handle(Request request) {
        if (!request.method.equals("GET")) return Response.error(405, "method not allowed");
        if (request.path.equals("/search")) return search(request.query.get("q"));
        if (!request.path.equals("/reverse")) return Response.error(404, "not found");
        Double lat = request.number("lat");
        Double lon = request.number("lon");
        if (lat == null || lon == null) return Response.json(400, error("lat and lon are required"));

        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            double d = distanceKm(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble());
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest == null || best > MAX_DISTANCE_KM) return Response.json(200, error("Unable to geocode"));
        return Response.json(200, describe(nearest));
    }

    /** The places whose name holds the text, ignoring case, in the data file's order. */
    private Response search(String text) {
        if (text == null || text.trim().isEmpty()) return Response.json(400, error("q is required"));
        JsonArray found = new JsonArray();
        for (JsonElement e : places) {
            String name = e.getAsJsonObject().get("name").getAsString();
            if (name.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT))) found.add(describe(e.getAsJsonObject()));
        }
        return Response.json(200, found);
    }

    /** A place of the data file in Nominatim's form. */
    private static JsonObject describe(JsonObject place) {
        String name = place.get("name").getAsString();
        String state = place.get("state").getAsString();
        String country = place.get("country").getAsString();
        JsonObject address = new JsonObject();
        address.addProperty(place.get("kind").getAsString(), name);
        address.addProperty("state", state);
        address.addProperty("country", country);
        address.addProperty("country_code", place.get("country_code").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("lat", place.get("lat").getAsString());
        out.addProperty("lon", place.get("lon").getAsString());
        out.addProperty("name", name);
        out.addProperty("display_name", name + ", " + state + ", " + country);
        out.add("address", address);
        return out;
    }

    private static JsonObject error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("error", message);
        return out;
    }
}
