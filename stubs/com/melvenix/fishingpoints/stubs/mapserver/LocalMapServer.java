/*
 * Stands in for the app's map server (the map_server_url setting, by default http://127.0.0.1:8733/),
 * which can't be had: a small HTTP server on 127.0.0.1 that answers the requests of the map layers
 * (unnamed/MapLayerApi, MapLayerState) and of the points of interest (PoiMapLoader,
 * MapOverlayPresenter, PoiRepository):
 *   GET  v1/geo/layers?lat=&lon=          the layers given, with this server's tile URL (MapLayerDataDTO form)
 *   GET  v1/geo/tiles?layer=&style=&z=&x=&y=&size=   the tile image given for that layer
 *   GET  v1/poi/types?lat=&lon=           the types of the POIs given within 100 km of the place
 *   GET  v1/poi/elements?bbox=w,s,e,n&types=BR,MR    the POIs given of those types in the area, by type
 *   GET  v1/poi/counts?bbox=&types=       how many POIs given of each of those types are in the area
 *   GET  v1/poi/elements/{id}             the details of a POI given: id, name, type and its other fields
 *   POST v1/poi/report                    takes a POI report (kept for the tests)
 * Layers and POIs can't be made up here: the run or test gives them (serveLayer, servePoi, or
 * serveFrom(dir) with layers/{layer}.png and pois.json, whose entries may carry more fields, such
 * as "street", "city", "phone"). The areas and distances are computed.
 * Until a layer is given, the layer list answers 404.
 */
package com.melvenix.fishingpoints.stubs.mapserver;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalMapServer extends LocalHttpServer {

    /** The port of the app's default map server URL (the map_server_url setting). */
    public static final int DEFAULT_PORT = 8733;

    private static LocalMapServer shared;

    private final Map<String, byte[]> layerTiles = new ConcurrentHashMap<>();
    private final List<JsonObject> pois = Collections.synchronizedList(new ArrayList<>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    private LocalMapServer(int port) throws IOException {
        super("local-map-server", port);
    }

    /** The server on DEFAULT_PORT, started once per process, for runs that use the default setting. */
    public static synchronized LocalMapServer startDefault() throws IOException {
        if (shared == null || shared.isClosed()) shared = new LocalMapServer(DEFAULT_PORT);
        return shared;
    }

    /** A map layer ("mangroves", "seagrass_all", "oysters_all", "lake_depths", "species") and its tile image. */
    public void serveLayer(String layer, byte[] tile) {
        layerTiles.put(layer, tile);
    }

    /** A point of interest of a type (its code, e.g. "BR" boat ramp) at a place. */
    public void servePoi(String type, String id, String name, double latitude, double longitude) {
        servePoi(type, id, name, latitude, longitude, new JsonObject());
    }

    /** The same, with the details that the POI server keeps of it by key ("street", "city", "open_hours", ...). */
    public void servePoi(String type, String id, String name, double latitude, double longitude, JsonObject fields) {
        JsonObject poi = new JsonObject();
        poi.add("fields", fields);
        poi.addProperty("type", type);
        poi.addProperty("id", id);
        poi.addProperty("name", name);
        poi.addProperty("lat", latitude);
        poi.addProperty("lon", longitude);
        pois.add(poi);
    }

    /** Serves layers and POIs kept in a directory: layers/{layer}.png and pois.json (type, id, name, lat, lon). */
    public void serveFrom(File dir) throws IOException {
        File[] tiles = new File(dir, "layers").listFiles((d, name) -> name.endsWith(".png"));
        if (tiles != null) {
            for (File tile : tiles) serveLayer(tile.getName().replace(".png", ""), Files.readAllBytes(tile.toPath()));
        }
        File poiFile = new File(dir, "pois.json");
        if (poiFile.isFile()) {
            JsonArray list = new Gson().fromJson(new String(Files.readAllBytes(poiFile.toPath()), StandardCharsets.UTF_8), JsonArray.class);
            for (JsonElement e : list) {
                JsonObject poi = e.getAsJsonObject();
                JsonObject fields = poi.deepCopy();
                for (String key : new String[]{"type", "id", "name", "lat", "lon"}) fields.remove(key);
                servePoi(poi.get("type").getAsString(), poi.get("id").getAsString(), poi.get("name").getAsString(),
                        poi.get("lat").getAsDouble(), poi.get("lon").getAsDouble(), fields);
            }
        }
    }

    /** The POI reports sent so far (their JSON bodies). */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    @Override
    protected Response handle(Request request) {
        String path = request.path;
        if (request.method.equals("POST") && path.equals("/v1/poi/report")) {
            reports.add(request.bodyText());
            return Response.json(200, "{}");
        }
        if (!request.method.equals("GET")) return Response.error(405, "method not allowed");
        if (path.startsWith("/v1/poi/elements/")) {
            String id = path.substring("/v1/poi/elements/".length());
            for (JsonObject poi : snapshot()) {
                if (poi.get("id").getAsString().equals(id)) {
                    JsonObject details = poi.deepCopy();
                    details.remove("lat");
                    details.remove("lon");
                    return Response.json(200, details);
                }
            }
            return Response.error(404, "no such POI");
        }
        switch (path) {
            case "/v1/geo/layers":
                return layers();
            case "/v1/geo/tiles": {
                String layer = request.query.get("layer");
                byte[] tile = layer != null ? layerTiles.get(layer.replace("fp:", "")) : null;
                return tile != null ? Response.bytes("image/png", tile) : Response.error(404, "no such layer");
            }
            case "/v1/poi/types": {
                Double lat = request.number("lat");
                Double lon = request.number("lon");
                if (lat == null || lon == null) return Response.error(400, "lat and lon needed");
                JsonArray types = new JsonArray();
                for (JsonObject poi : snapshot()) {
                    String type = poi.get("type").getAsString();
                    if (distanceMeters(lat, lon, poi.get("lat").getAsDouble(), poi.get("lon").getAsDouble()) <= 100_000
                            && !types.contains(poi.get("type")))
                        types.add(type);
                }
                JsonObject out = new JsonObject();
                out.add("types", types);
                return Response.json(200, out);
            }
            case "/v1/poi/elements":
            case "/v1/poi/counts": {
                double[] box = bbox(request.query.get("bbox"));
                if (box == null) return Response.error(400, "bbox needed");
                List<String> types = Arrays.asList(request.query.getOrDefault("types", "").split(","));
                Map<String, JsonArray> byType = new LinkedHashMap<>();
                for (String type : types) if (!type.isEmpty()) byType.put(type, new JsonArray());
                for (JsonObject poi : snapshot()) {
                    JsonArray list = byType.get(poi.get("type").getAsString());
                    if (list != null && inside(box, poi.get("lat").getAsDouble(), poi.get("lon").getAsDouble())) {
                        JsonObject element = poi.deepCopy();
                        element.remove("type");
                        element.remove("fields");
                        list.add(element);
                    }
                }
                JsonArray out = new JsonArray();
                for (Map.Entry<String, JsonArray> entry : byType.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", entry.getKey());
                    if (path.endsWith("counts")) item.addProperty("count", entry.getValue().size());
                    else item.add("elements", entry.getValue());
                    out.add(item);
                }
                return Response.json(200, out);
            }
            default:
                return Response.error(404, "not found");
        }
    }

    private Response layers() {
        if (layerTiles.isEmpty()) return Response.error(404, "no map layers given");
        JsonObject urls = new JsonObject();
        urls.addProperty("geo", baseUrl() + "v1/geo/tiles");
        urls.add("ext", com.google.gson.JsonNull.INSTANCE);
        JsonArray list = new JsonArray();
        for (String layer : layerTiles.keySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("layer_id", "fp:" + layer);
            item.addProperty("type", "GEO");
            JsonArray sizes = new JsonArray();
            sizes.add(256);
            item.add("sizes", sizes);
            JsonArray styles = new JsonArray();
            styles.add("default");
            item.add("styles", styles);
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("urls", urls);
        out.add("layers", list);
        return Response.json(200, out);
    }

    private List<JsonObject> snapshot() {
        synchronized (pois) {
            return new ArrayList<>(pois);
        }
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

    private static boolean inside(double[] box, double lat, double lon) {
        if (lat < box[1] || lat > box[3]) return false;
        return box[0] <= box[2] ? lon >= box[0] && lon <= box[2] : lon >= box[0] || lon <= box[2];
    }

    /** The great-circle distance on the earth's sphere. */
    private static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371009.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
