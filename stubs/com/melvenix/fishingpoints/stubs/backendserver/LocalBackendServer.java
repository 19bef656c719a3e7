/*
 * Stands in for the app's backend (the base URL of the backend_server_url setting,
 * res/values/useracct6.xml, http://127.0.0.1:8735/), which can't be had: a small HTTP server on
 * 127.0.0.1 that does the backend's part of the account and data sync for the local accounts of
 * the sign-in stand-in.
 *   POST token  (GET token with X-Firebase-Token)  the account's backend token for its Firebase ID
 *                                   token: an unsigned JWT (sub = the ID token's uid, an hour long)
 *   GET v1/user                     the account of the Bearer token (UserDTO form); 401 without one
 *   PUT v1/user/{id}                its name, surname and avatar url
 *   DELETE v1/user/{id}             deletes the account and all that was synced for it
 *   PATCH v1/user/{id}/ping         answers 200
 *   GET sync/v1/functions           sync and the backend functions are on
 *   POST sync/v1/data/{id}          a push (FP_SyncJson form, gzip or plain): its places, catches and
 *                                   catch photos are kept for the account, each stamped with the
 *                                   server's time; its deleted ids replace them
 *   GET sync/v1/data/{id}?since=T   a pull: what changed for the account after server time T (all
 *                                   of it without T), with the server time of the answer
 *   POST v1/catches/presigned-url   where the Bearer token's account may put a catch photo's file
 *                                   (file_name): upload_url, and url, where it is read from then
 *   PUT, GET catch-photos/{uid}/... the photo's file: kept for the account (its storage), and served
 * What is kept lives in memory (photo files under "photo_files", by path); keepIn(file) keeps it in
 * a JSON file as well, so that another run
 * (a fresh install) finds it. Anything else answers 404.
 */
package com.melvenix.fishingpoints.stubs.backendserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.fishingpoints.stubs.LocalHttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public final class LocalBackendServer extends LocalHttpServer {

    /** The port of the backend_server_url setting. */
    public static final int DEFAULT_PORT = 8735;

    /** The lists of a sync payload, each with the list of its deleted ids. */
    private static final String[][] LISTS = {
            {"locations", "deleted_location_ids"},
            {"catches", "deleted_catch_ids"},
            {"catch_images", "deleted_image_ids"},
    };

    private static LocalBackendServer shared;

    private final Gson gson = new GsonBuilder().create();
    /** By uid: {"user": {...}, "locations": {id: item}, "deleted_location_ids": {id: time}, ...}. */
    private JsonObject accounts = new JsonObject();
    private File file;
    private long lastTime;

    private LocalBackendServer(int port) throws IOException {
        super("local-backend-server", port);
    }

    /** The server on DEFAULT_PORT, started once per process, for runs that use the default setting. */
    public static synchronized LocalBackendServer startDefault() throws IOException {
        if (shared == null || shared.isClosed()) shared = new LocalBackendServer(DEFAULT_PORT);
        return shared;
    }

    /** Keeps what the accounts hold in this file too, starting from what it holds already. */
    public synchronized void keepIn(File file) throws IOException {
        this.file = file;
        accounts = file.isFile()
                ? gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class)
                : new JsonObject();
    }

    /** Forgets every account (for a test's own call; the file given to keepIn is left as it is). */
    public synchronized void clear() {
        accounts = new JsonObject();
        file = null;
    }

    /**
     * What is kept for the account under one list ("locations", "catches", "catch_images"), by id;
     * "photo_files": the photos' files, by path.
     */
    public synchronized JsonObject kept(String uid, String list) {
        JsonObject account = accounts.getAsJsonObject(uid);
        return account == null || !account.has(list) ? new JsonObject() : account.getAsJsonObject(list).deepCopy();
    }

    /** Whether an account with this uid is there. */
    public synchronized boolean hasAccount(String uid) {
        return accounts.has(uid);
    }

    @Override
    protected synchronized Response handle(Request request) throws IOException {
        String path = request.path;
        String method = request.method;
        if (path.equals("/token")) {
            String idToken = method.equals("GET") ? request.headers.get("x-firebase-token")
                    : field(parse(request), "id_token");
            JsonObject claims = claims(idToken);
            if (claims == null || !claims.has("sub")) return Response.error(401, "no valid ID token");
            String uid = claims.get("sub").getAsString();
            JsonObject user = account(uid).getAsJsonObject("user");
            if (claims.has("email") && !user.has("email")) user.add("email", claims.get("email"));
            save();
            long now = System.currentTimeMillis() / 1000;
            JsonObject token = new JsonObject();
            token.addProperty("jwt", unsignedJwt(uid, now, now + 3600));
            token.addProperty("fp_it", false);
            return Response.json(200, token);
        }
        if (path.equals("/v1/user") && method.equals("GET")) {
            String uid = bearerUid(request);
            if (uid == null) return Response.error(401, "not signed in");
            return Response.json(200, account(uid).getAsJsonObject("user"));
        }
        if (path.equals("/v1/catches/presigned-url") && method.equals("POST")) {
            String uid = bearerUid(request);
            if (uid == null) return Response.error(401, "not signed in");
            String name = field(parse(request), "file_name");
            if (name == null || name.isEmpty()) return Response.error(400, "no file_name");
            String url = baseUrl() + "catch-photos/" + uid + "/" + UUID.randomUUID() + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            JsonObject answer = new JsonObject();
            answer.addProperty("upload_url", url);
            answer.addProperty("url", url);
            return Response.json(200, answer);
        }
        if (path.startsWith("/catch-photos/")) {
            String[] parts = path.split("/");
            if (parts.length != 5) return Response.error(404, "not found");
            if (method.equals("PUT")) {
                JsonObject account = account(parts[2]);
                if (!account.has("photo_files")) account.add("photo_files", new JsonObject());
                JsonObject file = new JsonObject();
                file.addProperty("content_type", request.headers.getOrDefault("content-type", "image/jpeg"));
                file.addProperty("data", Base64.getEncoder().encodeToString(request.body));
                account.getAsJsonObject("photo_files").add(path, file);
                save();
                return Response.json(200, "{}");
            }
            JsonObject files = accounts.has(parts[2]) ? accounts.getAsJsonObject(parts[2]).getAsJsonObject("photo_files") : null;
            if (!method.equals("GET") || files == null || !files.has(path)) return Response.error(404, "not found");
            JsonObject file = files.getAsJsonObject(path);
            return Response.bytes(file.get("content_type").getAsString(), Base64.getDecoder().decode(file.get("data").getAsString()));
        }
        if (path.startsWith("/v1/user/")) {
            String rest = path.substring("/v1/user/".length());
            if (rest.endsWith("/ping") && method.equals("PATCH")) return Response.json(200, "{}");
            if (rest.contains("/")) return Response.error(404, "not found");
            if (method.equals("DELETE")) {
                if (accounts.remove(rest) == null) return Response.error(404, "no such user");
                save();
                return Response.json(200, "{}");
            }
            if (method.equals("PUT")) {
                JsonObject user = account(rest).getAsJsonObject("user");
                JsonObject body = parse(request);
                for (String key : new String[]{"name", "surname", "avatar_url"}) {
                    if (body.has(key)) user.add(key, body.get(key));
                }
                save();
                return Response.json(200, user);
            }
        }
        if (path.equals("/sync/v1/functions") && method.equals("GET")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("sync_available", true);
            answer.addProperty("functions_enabled", true);
            return Response.json(200, answer);
        }
        if (path.startsWith("/sync/v1/data/")) {
            String uid = path.substring("/sync/v1/data/".length());
            if (uid.isEmpty() || uid.contains("/")) return Response.error(404, "not found");
            if (method.equals("POST")) return push(uid, parse(request));
            if (method.equals("GET")) return pull(uid, request.number("since"));
        }
        return Response.error(404, "not found");
    }

    private Response push(String uid, JsonObject payload) throws IOException {
        JsonObject account = account(uid);
        long now = time();
        for (String[] list : LISTS) {
            JsonObject items = account.getAsJsonObject(list[0]);
            JsonObject deleted = account.getAsJsonObject(list[1]);
            if (payload.has(list[0]) && payload.get(list[0]).isJsonArray()) {
                for (JsonElement e : payload.getAsJsonArray(list[0])) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    String id = item.get("id").getAsString();
                    item.addProperty("server_time", now);
                    items.add(id, item);
                    deleted.remove(id);
                }
            }
            if (payload.has(list[1]) && payload.get(list[1]).isJsonArray()) {
                for (JsonElement e : payload.getAsJsonArray(list[1])) {
                    items.remove(e.getAsString());
                    deleted.addProperty(e.getAsString(), now);
                }
            }
        }
        save();
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", uid);
        answer.addProperty("server_time", now);
        return Response.json(200, answer);
    }

    private Response pull(String uid, Double since) {
        JsonObject account = accounts.getAsJsonObject(uid);
        long now = time();
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", uid);
        answer.addProperty("server_time", now);
        if (account == null) return Response.json(200, answer);
        for (String[] list : LISTS) {
            JsonArray items = new JsonArray();
            for (Map.Entry<String, JsonElement> e : account.getAsJsonObject(list[0]).entrySet()) {
                JsonObject item = e.getValue().getAsJsonObject();
                if (since == null || item.get("server_time").getAsLong() > since) {
                    JsonObject sent = item.deepCopy();
                    sent.remove("server_time");
                    items.add(sent);
                }
            }
            JsonArray deleted = new JsonArray();
            for (Map.Entry<String, JsonElement> e : account.getAsJsonObject(list[1]).entrySet()) {
                if (since == null || e.getValue().getAsLong() > since) deleted.add(e.getKey());
            }
            if (items.size() > 0) answer.add(list[0], items);
            if (deleted.size() > 0) answer.add(list[1], deleted);
        }
        return Response.json(200, answer);
    }

    /** The account with this uid, made empty when it isn't there yet. */
    private JsonObject account(String uid) {
        JsonObject account = accounts.getAsJsonObject(uid);
        if (account == null) {
            account = new JsonObject();
            JsonObject user = new JsonObject();
            user.addProperty("id", uid);
            account.add("user", user);
            for (String[] list : LISTS) {
                account.add(list[0], new JsonObject());
                account.add(list[1], new JsonObject());
            }
            accounts.add(uid, account);
        }
        return account;
    }

    /** The server's clock: milliseconds, never the same twice. */
    private long time() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private void save() throws IOException {
        if (file != null) Files.write(file.toPath(), gson.toJson(accounts).getBytes(StandardCharsets.UTF_8));
    }

    /** The body as JSON; a gzip body (Content-Encoding: gzip) is unpacked first. */
    private JsonObject parse(Request request) throws IOException {
        byte[] body = request.body;
        if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            }
        }
        JsonObject json = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        return json != null ? json : new JsonObject();
    }

    private static String field(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static String unsignedJwt(String uid, long issued, long expires) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", uid);
        claims.addProperty("access", "user");
        claims.addProperty("iat", issued);
        claims.addProperty("exp", expires);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
