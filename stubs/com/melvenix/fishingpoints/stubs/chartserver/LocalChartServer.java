/*
 * Stands in for the app's nautical chart server (the base URL AppSettingsStore.getApiUrl() gives,
 * setting settings_chart_api_url, by default http://127.0.0.1:8732/), which can't be had: a small
 * HTTP server on 127.0.0.1 that answers the requests of unnamed/ChartApi.kt and ChartDownloader,
 *   GET v1/noaa/charts/countries      the countries with their states (a JSON array, JSON_Country form)
 *   GET v1/noaa/charts/states/{id}    the charts of a state (JSON_ChartList form, charts under "mbtiles")
 *   GET v1/noaa/charts/{chartId}      307 to files/{file_name} of that chart, as the server hands out
 *                                     the chart's file location
 *   GET files/{file_name}             the chart's .mbtiles file
 * A chart catalogue can't be made up here: the run or test gives it (serveCountries, serveCharts,
 * serveFile, or serveFrom(dir) with countries.json, states/{id}.json and the .mbtiles files). What is
 * not given answers 404, so with nothing given the country list fails.
 */
package com.melvenix.fishingpoints.stubs.chartserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.fishingpoints.stubs.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalChartServer extends LocalHttpServer {

    /** The port of the app's default chart server URL (AppSettingsStore.getApiUrl()). */
    public static final int DEFAULT_PORT = 8732;

    private static LocalChartServer shared;

    private volatile String countries;
    private final Map<Integer, String> chartLists = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private LocalChartServer(int port) throws IOException {
        super("local-chart-server", port);
    }

    /** The server on DEFAULT_PORT, started once per process, for runs that use the default setting. */
    public static synchronized LocalChartServer startDefault() throws IOException {
        if (shared == null || shared.isClosed()) shared = new LocalChartServer(DEFAULT_PORT);
        return shared;
    }

    /** The country list (a JSON array of countries with their states); null serves none. */
    public void serveCountries(String json) {
        countries = json;
    }

    /** The chart list of one state (JSON_ChartList form). */
    public void serveCharts(int stateId, String json) {
        chartLists.put(stateId, json);
    }

    /** A chart file, under the file_name its chart list gives. */
    public void serveFile(String fileName, byte[] content) {
        files.put(fileName, content);
    }

    /** Serves a catalogue kept in a directory: countries.json, states/{id}.json and the chart files. */
    public void serveFrom(File dir) throws IOException {
        File countryFile = new File(dir, "countries.json");
        if (countryFile.isFile()) serveCountries(read(countryFile));
        File[] states = new File(dir, "states").listFiles((d, name) -> name.endsWith(".json"));
        if (states != null) {
            for (File state : states)
                serveCharts(Integer.parseInt(state.getName().replace(".json", "")), read(state));
        }
        File[] charts = dir.listFiles((d, name) -> name.endsWith(".mbtiles"));
        if (charts != null) {
            for (File chart : charts) serveFile(chart.getName(), Files.readAllBytes(chart.toPath()));
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Override
    protected Response handle(Request request) {
        if (!request.method.equals("GET")) return Response.error(405, "method not allowed");
        String path = request.path;
        if (path.equals("/v1/noaa/charts/countries")) {
            String list = countries;
            return list != null ? Response.json(200, list) : Response.error(404, "no chart catalogue given");
        } else if (path.startsWith("/v1/noaa/charts/states/")) {
            String list = chartLists.get(parseId(path.substring("/v1/noaa/charts/states/".length())));
            return list != null ? Response.json(200, list) : Response.error(404, "no charts for this state");
        } else if (path.startsWith("/v1/noaa/charts/")) {
            String fileName = fileOfChart(parseId(path.substring("/v1/noaa/charts/".length())));
            if (fileName == null || !files.containsKey(fileName)) return Response.error(404, "no such chart");
            return Response.redirect(baseUrl() + "files/" + URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20"));
        } else if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring("/files/".length()));
            return file != null ? Response.bytes("application/octet-stream", file) : Response.error(404, "no such file");
        }
        return Response.error(404, "not found");
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** The file_name of the chart with this id in the chart lists given, or null. */
    private String fileOfChart(int chartId) {
        for (String list : chartLists.values()) {
            JsonObject charts = new Gson().fromJson(list, JsonObject.class);
            if (charts == null || !charts.has("mbtiles")) continue;
            for (JsonElement e : charts.getAsJsonArray("mbtiles")) {
                JsonObject chart = e.getAsJsonObject();
                if (chart.has("id") && chart.get("id").getAsInt() == chartId && chart.has("file_name"))
                    return chart.get("file_name").getAsString();
            }
        }
        return null;
    }
}
