/*
 * Stands in for the store's server, RevenueCat's backend (the store_server_url setting, by default
 * http://127.0.0.1:8739/, which AppClass hands the served RevenueCat library as its proxy URL), a
 * billing service that is not rebuilt here: a small HTTP server on 127.0.0.1 that answers the
 * requests the library makes for the app, always unpaid,
 *   GET  v1/subscribers/{app_user_id}             the customer's record: no entitlements, no
 *                                                 subscriptions, no purchases
 *   GET  v1/subscribers/{app_user_id}/offerings   no offerings (so the products are not available)
 *   POST v1/subscribers/identify                  a log-in ({"new_app_user_id": ...}): that customer's
 *                                                 record, 201 when the id is new here
 *   POST v1/subscribers/{app_user_id}/attributes  takes the customer's attributes (it keeps none)
 * and 404 to anything else. Nothing the app sends and no call can make a customer paid; each record
 * is that of a customer first seen when this server first heard the id.
 */
package com.melvenix.fishingpoints.stubs.storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.fishingpoints.stubs.LocalHttpServer;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalStoreServer extends LocalHttpServer {

    /** The port of the app's default store server URL (the store_server_url setting). */
    public static final int DEFAULT_PORT = 8739;
    private static final String SUBSCRIBERS = "/v1/subscribers/";

    private static LocalStoreServer shared;

    /** When each customer was first seen, by app user id. */
    private final Map<String, Instant> firstSeen = new ConcurrentHashMap<>();

    private LocalStoreServer(int port) throws IOException {
        super("local-store-server", port);
    }

    /** The server on DEFAULT_PORT, started once per process, for runs that use the default setting. */
    public static synchronized LocalStoreServer startDefault() throws IOException {
        if (shared == null || shared.isClosed()) shared = new LocalStoreServer(DEFAULT_PORT);
        return shared;
    }

    @Override
    protected Response handle(Request request) {
        if (!request.path.startsWith(SUBSCRIBERS) || request.path.length() == SUBSCRIBERS.length())
            return Response.error(404, "not found");
        String rest = request.path.substring(SUBSCRIBERS.length());
        if (request.method.equals("POST") && rest.equals("identify")) {
            String id;
            try {
                id = JsonParser.parseString(request.bodyText()).getAsJsonObject().get("new_app_user_id").getAsString();
            } catch (RuntimeException e) {
                return Response.error(400, "new_app_user_id missing");
            }
            boolean created = !firstSeen.containsKey(id);
            return Response.json(created ? 201 : 200, customer(id));
        }
        if (request.method.equals("POST") && rest.endsWith("/attributes"))
            return Response.json(200, new JsonObject());
        if (request.method.equals("GET") && rest.endsWith("/offerings")) {
            JsonObject offerings = new JsonObject();
            offerings.add("current_offering_id", null);
            offerings.add("offerings", new JsonArray());
            return Response.json(200, offerings);
        }
        if (request.method.equals("GET") && !rest.contains("/"))
            return Response.json(200, customer(rest));
        return Response.error(404, "not found");
    }

    /** The customer's record as the library reads it: nothing bought, nothing entitled. */
    private JsonObject customer(String id) {
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        JsonObject subscriber = new JsonObject();
        subscriber.addProperty("original_app_user_id", id);
        subscriber.addProperty("first_seen", firstSeen.computeIfAbsent(id, k -> now).toString());
        subscriber.add("original_application_version", null);
        subscriber.add("original_purchase_date", null);
        subscriber.add("management_url", null);
        for (String none : new String[]{"entitlements", "subscriptions", "non_subscriptions", "other_purchases"})
            subscriber.add(none, new JsonObject());
        JsonObject out = new JsonObject();
        out.addProperty("request_date", now.toString());
        out.addProperty("request_date_ms", now.toEpochMilli());
        out.add("subscriber", subscriber);
        return out;
    }
}
