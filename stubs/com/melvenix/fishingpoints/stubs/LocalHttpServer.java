/*
 * The small HTTP plumbing that the local stand-in servers share (the forecast and chart servers and
 * the other replacements beside them in this folder): a server on 127.0.0.1 that reads each request
 * (request line, headers, a body of Content-Length bytes) and writes the answer its subclass gives,
 * with the request lines kept for the tests. It is no server of the app: each subclass says what it
 * stands in for.
 */
package com.melvenix.fishingpoints.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LocalHttpServer implements Closeable {

    private final ServerSocket socket;
    private final ExecutorService workers;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile int failStatus;

    protected LocalHttpServer(String name, int port) throws IOException {
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        workers.execute(this::acceptLoop);
    }

    /** The answer to one request. */
    protected abstract Response handle(Request request) throws IOException;

    /** The base URL to put in the app's setting for this server, e.g. http://127.0.0.1:8731/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public boolean isClosed() {
        return socket.isClosed();
    }

    /** The request lines served so far ("GET /v1/tides/raw?..."), oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** For a test's own call only: every request answers this HTTP status (0 serves again). */
    public void failWith(int status) {
        failStatus = status;
    }

    @Override
    public void close() throws IOException {
        socket.close();
        workers.shutdownNow();
    }

    /** A request as read off the socket. */
    public static final class Request {
        public final String method;
        /** The path without its query, e.g. /v1/weather */
        public final String path;
        public final Map<String, String> query;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A query parameter as a number, or null where it is missing or no number. */
        public Double number(String name) {
            try {
                return Double.parseDouble(query.get(name));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /** An answer: status, content type, body and, for a redirect, its location. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final String location;

        public Response(int status, String contentType, byte[] body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
        }

        public static Response json(int status, JsonElement json) {
            return json(status, json.toString());
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body, null);
        }

        public static Response redirect(String location) {
            return new Response(307, "application/json", new byte[0], location);
        }

        /** {"status": status, "error": message} */
        public static Response error(int status, String message) {
            return json(status, errorBody(status, message));
        }
    }

    public static JsonObject errorBody(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("error", message);
        return out;
    }

    /** The uid (sub) of the request's Bearer token, the app's backend token, or null. */
    protected static String bearerUid(Request request) {
        String auth = request.headers.get("authorization");
        JsonObject claims = auth != null && auth.startsWith("Bearer ") ? claims(auth.substring(7)) : null;
        return claims == null || !claims.has("sub") ? null : claims.get("sub").getAsString();
    }

    /** The claims of a JWT, read without checking a signature (the sign-in stand-in signs none). */
    protected static JsonObject claims(String jwt) {
        if (jwt == null) return null;
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) return null;
        try {
            return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance on a sphere of radius 6371 km. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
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
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            int length = 0;
            try {
                length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            } catch (NumberFormatException ignored) {
            }
            byte[] body = in.readNBytes(length);
            requests.add(requestLine);

            String[] parts = requestLine.split(" ");
            Response response;
            if (failStatus != 0) {
                response = Response.error(failStatus, "server error");
            } else if (parts.length < 2) {
                response = Response.error(400, "bad request");
            } else {
                String target = parts[1];
                int q = target.indexOf('?');
                String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), StandardCharsets.UTF_8);
                response = handle(new Request(parts[0], path, parseQuery(q < 0 ? "" : target.substring(q + 1)), headers, body));
            }
            write(c.getOutputStream(), response);
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> out = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A repeated key (a list, as Retrofit sends one: ids=a&ids=b) keeps all its values: "a,b".
            out.merge(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8), (a, b) -> a + "," + b);
        }
        return out;
    }

    private static void write(OutputStream out, Response response) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " " + reason(response.status) + "\r\n");
        if (response.location != null) head.append("Location: ").append(response.location).append("\r\n");
        head.append("Content-Type: ").append(response.contentType).append("\r\n")
                .append("Content-Length: ").append(response.body.length).append("\r\n")
                .append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 307: return "Temporary Redirect";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return status >= 500 ? "Server Error" : "Error";
        }
    }
}
