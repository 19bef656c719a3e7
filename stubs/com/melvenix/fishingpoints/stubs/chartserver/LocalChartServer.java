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

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalChartServer implements Closeable {

    /** The port of the app's default chart server URL (AppSettingsStore.getApiUrl()). */
    public static final int DEFAULT_PORT = 8732;

    private static LocalChartServer shared;

    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "local-chart-server");
        t.setDaemon(true);
        return t;
    });
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile String countries;
    private final Map<Integer, String> chartLists = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private LocalChartServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        workers.execute(this::acceptLoop);
    }

    /** The server on DEFAULT_PORT, started once per process, for runs that use the default setting. */
    public static synchronized LocalChartServer startDefault() throws IOException {
        if (shared == null || shared.socket.isClosed()) shared = new LocalChartServer(DEFAULT_PORT);
        return shared;
    }

    /** The base URL to put in the app's chart server setting, e.g. http://127.0.0.1:8732/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** The request lines served so far ("GET /v1/noaa/charts/countries"), oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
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

    @Override
    public void close() throws IOException {
        socket.close();
        workers.shutdownNow();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                workers.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) return;
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) { }
            requests.add(requestLine);

            String[] parts = requestLine.split(" ");
            OutputStream out = c.getOutputStream();
            if (parts.length < 2 || !parts[0].equals("GET")) {
                write(out, 405, null, "application/json", error(405, "method not allowed"));
                return;
            }
            String path = parts[1];
            int q = path.indexOf('?');
            if (q >= 0) path = path.substring(0, q);

            if (path.equals("/v1/noaa/charts/countries")) {
                String list = countries;
                if (list != null) write(out, 200, null, "application/json", list.getBytes(StandardCharsets.UTF_8));
                else write(out, 404, null, "application/json", error(404, "no chart catalogue given"));
            } else if (path.startsWith("/v1/noaa/charts/states/")) {
                String list = chartLists.get(parseId(path.substring("/v1/noaa/charts/states/".length())));
                if (list != null) write(out, 200, null, "application/json", list.getBytes(StandardCharsets.UTF_8));
                else write(out, 404, null, "application/json", error(404, "no charts for this state"));
            } else if (path.startsWith("/v1/noaa/charts/")) {
                String fileName = fileOfChart(parseId(path.substring("/v1/noaa/charts/".length())));
                if (fileName != null && files.containsKey(fileName)) {
                    String location = baseUrl() + "files/" + URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
                    write(out, 307, location, "application/json", new byte[0]);
                } else {
                    write(out, 404, null, "application/json", error(404, "no such chart"));
                }
            } else if (path.startsWith("/files/")) {
                byte[] file = files.get(URLDecoder.decode(path.substring("/files/".length()), StandardCharsets.UTF_8));
                if (file != null) write(out, 200, null, "application/octet-stream", file);
                else write(out, 404, null, "application/json", error(404, "no such file"));
            } else {
                write(out, 404, null, "application/json", error(404, "not found"));
            }
        } catch (IOException ignored) {
        }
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

    private static byte[] error(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("error", message);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, int status, String location, String type, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + reason(status) + "\r\n");
        if (location != null) head.append("Location: ").append(location).append("\r\n");
        head.append("Content-Type: ").append(type).append("\r\n")
                .append("Content-Length: ").append(body.length).append("\r\n")
                .append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 307: return "Temporary Redirect";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Error";
        }
    }
}
