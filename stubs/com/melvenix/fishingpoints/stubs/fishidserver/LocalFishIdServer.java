/*
 * Stands in for the app's fish identification server (the setting fishid_server_url, by default
 * http://127.0.0.1:8738/), which can't be had: its models find the fish in a photo and name their
 * species. A small HTTP server on 127.0.0.1 that answers the requests of unnamed/FishIdApi.kt:
 *   POST v1/fishid/detect    form id, lat, lon, image   {"id": id, "detections": {tag: {confidence, polygon, bbox}}}
 *   POST v1/fishid/predict   form id, source (the detection's id), model, lat, lon, image (the fish cut out)
 *                            {"id": id, "detection_id": source, "predictions": [species...]}
 *   POST v1/fishid/reports   a report of a wrong prediction (JSON), kept in reports(); answers {}
 * Neither answer can be computed here: the run or test gives them (serveDetections, servePredictions, or
 * serveFrom(file) with {"detections": {...}, "predictions": [...]}). Polygons and boxes are x, y pixels of
 * the image as the app sends it (the photo scaled to at most 768 px on its longer side). With nothing
 * given, a photo has no fish and a fish no species (the app's no-fish state).
 */
package com.melvenix.fishingpoints.stubs.fishidserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.fishingpoints.stubs.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalFishIdServer extends LocalHttpServer {

    /** The port of the app's fish ID server setting (fishid_server_url). */
    public static final int DEFAULT_PORT = 8738;

    private static LocalFishIdServer shared;

    private volatile JsonObject detections = new JsonObject();
    private volatile JsonArray predictions = new JsonArray();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    private LocalFishIdServer(int port) throws IOException {
        super("local-fishid-server", port);
    }

    /** The server on DEFAULT_PORT, started once per process, for runs that use the default setting. */
    public static synchronized LocalFishIdServer startDefault() throws IOException {
        if (shared == null || shared.isClosed()) shared = new LocalFishIdServer(DEFAULT_PORT);
        return shared;
    }

    /** The fish found in every photo: the server's "detections" object (tag to confidence, polygon, bbox); null: none. */
    public void serveDetections(String json) {
        detections = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    /** The species named for every fish: a JSON array of the server's species results; null: none. */
    public void servePredictions(String json) {
        predictions = json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    /** Both from a file: {"detections": {...}, "predictions": [...]} (either may be left out). */
    public void serveFrom(File file) throws IOException {
        JsonObject answers = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        serveDetections(answers.has("detections") ? answers.get("detections").toString() : null);
        servePredictions(answers.has("predictions") ? answers.get("predictions").toString() : null);
    }

    /** The reports of wrong predictions received (their JSON), oldest first. */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    @Override
    protected Response handle(Request request) {
        if (!request.method.equals("POST")) return Response.error(405, "method not allowed");
        JsonObject out = new JsonObject();
        switch (request.path) {
            case "/v1/fishid/detect":
                out.addProperty("id", formField(request, "id"));
                out.add("detections", detections.deepCopy());
                return Response.json(200, out);
            case "/v1/fishid/predict":
                out.addProperty("id", formField(request, "id"));
                out.addProperty("detection_id", formField(request, "source"));
                out.add("predictions", predictions.deepCopy());
                return Response.json(200, out);
            case "/v1/fishid/reports":
                reports.add(request.bodyText());
                return Response.json(201, out);
            default:
                return Response.error(404, "not found");
        }
    }

    /** A text field of a multipart form body, or null when the body has none of that name. */
    private static String formField(Request request, String name) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) return null;
        int start = body.indexOf("\r\n\r\n", at);
        if (start < 0) return null;
        int end = body.indexOf("\r\n--", start + 4);
        return end < 0 ? null : new String(body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
