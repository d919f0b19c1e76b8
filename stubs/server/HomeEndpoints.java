package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Stand-in server endpoints of the start and the home screen, and of the menus and lists they open:
 * the member login check, banners, feature slides, nearby places, categories and their content,
 * the content search, the magazine, the member's notifications and the weather.
 *
 * Data: data/places.json (content items; texts per language), categories.json, banners.json,
 * magazines.json, members.json, notifications.json, weather.json. Lists are answered as
 * {"result": [...]} in the shape JsonMapper reads.
 */
final class HomeEndpoints {

    /** Nearby answers hold places within this distance. */
    static final double NEARBY_KM = 50;

    private HomeEndpoints() {
    }

    static void register(StubServer server) {
        // SplashActivity's member check: the member whose token was posted.
        server.on("portal:cekLogin", r -> {
            JsonObject member = member(server, r.param("token", ""));
            if (member == null) {
                return status("error", "token tidak dikenal");
            }
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"id", "name", "username", "email", "phone", "address", "nationality", "last_login"}) {
                answer.add(key, member.get(key));
            }
            return answer;
        });

        // Banners near the given point, nearest first.
        server.on("api:banner", r -> {
            double lat = r.doubleParam("lat", 0), lng = r.doubleParam("long", 0);
            List<JsonObject> banners = objects(server.data("banners"));
            banners.sort(Comparator.comparingDouble(b -> km(lat, lng, b.get("lat").getAsDouble(), b.get("lng").getAsDouble())));
            JsonArray result = new JsonArray();
            for (JsonObject banner : banners) {
                JsonObject item = new JsonObject();
                item.add("banner_name", banner.get("banner_name"));
                item.add("banner_url", banner.get("banner_url"));
                item.addProperty("banner_image_url", base(r) + "/app/files/banner/" + banner.get("image").getAsString());
                item.add("inapp", banner.get("inapp"));
                result.add(item);
            }
            return result(result);
        });

        // The home screen's slides: the featured places.
        server.on("api:feature_image", r -> places(server, r.param("lang", "id"), p -> p.has("feature") && p.get("feature").getAsBoolean()));

        // Places near lat/long (of one menu when menu_id is given), nearest first.
        server.on("api:nearby", r -> {
            double lat = r.doubleParam("lat", 0), lng = r.doubleParam("long", 0);
            int menu = r.intParam("menu_id", -1);
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject place : objects(server.data("places"))) {
                double km = km(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
                if (km <= NEARBY_KM && (menu < 0 || place.get("menu_id").getAsInt() == menu)) {
                    near.add(place);
                }
            }
            near.sort(Comparator.comparingDouble(p -> km(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble())));
            JsonArray result = new JsonArray();
            for (JsonObject place : near) {
                result.add(localize(place, r.param("lang", "id")));
            }
            return result(result);
        });

        // The sub-categories of a menu.
        server.on("api:category", r -> {
            int menu = r.intParam("menu_id", -1);
            JsonArray result = new JsonArray();
            for (JsonObject category : objects(server.data("categories"))) {
                if (category.get("menu_id").getAsInt() == menu) {
                    result.add(localize(category, r.param("lang", "id")));
                }
            }
            return result(result);
        });

        // The places of a sub-category.
        server.on("api:content_article", r -> {
            String category = r.param("cat_id", "");
            return places(server, r.param("lang", "id"), p -> p.get("cat_id").getAsString().equals(category));
        });

        // Content by id, menu, sub-category, or the places with pictures (c_image=yes).
        server.on("api:content", r -> {
            String id = r.param("id"), menu = r.param("menu_id"), category = r.param("cat_id");
            boolean withImage = "yes".equals(r.param("c_image"));
            if (id != null && menu == null && category == null) {
                // one content item by id: its object, as the favourites screens read it
                JsonArray found = places(server, r.param("lang", "id"), p -> p.get("id").getAsString().equals(id)).getAsJsonArray("result");
                JsonObject answer = new JsonObject();
                answer.add("result", found.size() > 0 ? found.get(0) : new JsonObject());
                return answer;
            }
            return places(server, r.param("lang", "id"), p ->
                    (id == null || p.get("id").getAsString().equals(id))
                            && (menu == null || p.get("menu_id").getAsString().equals(menu))
                            && (category == null || p.get("cat_id").getAsString().equals(category))
                            && (!withImage || !p.get("images").getAsString().isEmpty()));
        });

        // Places whose name or description holds the title searched for.
        server.on("api:search_content", r -> {
            String lang = r.param("lang", "id");
            String text = r.param("title", "").toLowerCase(Locale.ROOT);
            return places(server, lang, p -> {
                JsonObject local = localize(p, lang);
                return local.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)
                        || local.get("description").getAsString().toLowerCase(Locale.ROOT).contains(text);
            });
        });

        // The magazine issues.
        server.on("api:content_magz", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject issue : objects(server.data("magazines"))) {
                result.add(localize(issue, r.param("lang", "id")));
            }
            return result(result);
        });

        // The notifications for everyone and for the member whose token was posted.
        server.on("portal:notification", r -> {
            JsonObject member = member(server, r.param("token", ""));
            String memberId = member == null ? "" : member.get("id").getAsString();
            JsonArray result = new JsonArray();
            for (JsonObject notification : objects(server.data("notifications"))) {
                String to = notification.get("member_id").getAsString();
                if (to.isEmpty() || to.equals(memberId)) {
                    String image = notification.get("image").getAsString();
                    notification.addProperty("image", image.isEmpty() ? "" : base(r) + "/app/files/notification/" + image);
                    result.add(notification);
                }
            }
            return result(result);
        });

        // The current weather of the city in q ("Yogyakarta,ID"), in the weather service's shape.
        server.on("/weather", r -> {
            String city = r.param("q", "").split(",")[0];
            JsonObject weather = server.data("weather").getAsJsonObject();
            if (!weather.has(city)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("cod", "404");
                answer.addProperty("message", "city not found");
                return answer;
            }
            JsonObject now = weather.getAsJsonObject(city);
            JsonObject answer = new JsonObject();
            JsonObject coord = new JsonObject();
            coord.add("lon", now.get("lon"));
            coord.add("lat", now.get("lat"));
            answer.add("coord", coord);
            JsonObject condition = new JsonObject();
            condition.add("main", now.get("main"));
            condition.add("description", now.get("description"));
            condition.add("icon", now.get("icon"));
            JsonArray conditions = new JsonArray();
            conditions.add(condition);
            answer.add("weather", conditions);
            JsonObject main = new JsonObject();
            double celsius = now.get("temp").getAsDouble();
            main.addProperty("temp", "metric".equals(r.param("units")) ? celsius : celsius + 273.15);
            main.add("humidity", now.get("humidity"));
            answer.add("main", main);
            answer.add("id", now.get("id"));
            answer.addProperty("name", city);
            answer.addProperty("cod", 200);
            return answer;
        });
    }

    /** The member (of the data set or registered since) with this token, or null. */
    static JsonObject member(StubServer server, String token) {
        return MemberEndpoints.member(server, token);
    }

    /** The places that pass the filter, in one language, as {"result": [...]}. */
    static JsonObject places(StubServer server, String lang, Predicate<JsonObject> filter) {
        JsonArray result = new JsonArray();
        for (JsonObject place : objects(server.data("places"))) {
            if (filter.test(place)) {
                result.add(localize(place, lang));
            }
        }
        return result(result);
    }

    /** A copy whose per-language texts ({"id": ..., "en": ...}) are those of lang (else Indonesian). */
    static JsonObject localize(JsonObject item, String lang) {
        JsonObject copy = item.deepCopy();
        for (String key : item.keySet()) {
            JsonElement value = item.get(key);
            if (value.isJsonObject() && value.getAsJsonObject().has("id")) {
                JsonObject texts = value.getAsJsonObject();
                copy.add(key, texts.has(lang) ? texts.get(lang) : texts.get("id"));
            }
        }
        return copy;
    }

    static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array.getAsJsonArray()) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    static JsonObject result(JsonArray result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    /** The server's own address as the app reached it. */
    static String base(StubServer.Request r) {
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1");
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
