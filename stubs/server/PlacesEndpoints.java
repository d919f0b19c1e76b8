/*
 * Answers the events, gallery, photo comment and directions requests from the events and gallery
 * data sets plus what the app has posted, with event days counted from the date of the request.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server endpoints of the places, events and gallery screens: the events (events.json;
 * each event's days are counted from the day of the request), the user gallery's photo pages and
 * one photo by id (gallery.json, with the photos members have posted), the photo comments (with
 * those posted), and the route between two points that the place detail asks the directions
 * service for (a straight line, with its length and a travel time by mode). Nearby places, the
 * content search and content by id are HomeEndpoints' (places.json).
 */
final class PlacesEndpoints {

    static final int PHOTO_PAGE_SIZE = 6;

    /** Travel speeds (km/h) by the directions service's mode. */
    static final double DRIVING_KMH = 30, WALKING_KMH = 5;

    private PlacesEndpoints() {
    }

    static void register(StubServer server) {
        server.on("api:event", r -> events(server, r));
        server.on("api:photo", r -> photos(server, r));
        server.on("api:post_photo", r -> {
            server.posted("api:post_photo").add(r.form);
            return status(true, "Foto terkirim");
        });
        server.on("api:comment_gallery", r -> photoComments(server, r));
        server.on("api:post_comment_photo", r -> {
            Map<String, String> form = new LinkedHashMap<>(r.form);
            form.put("time", String.valueOf(System.currentTimeMillis()));
            server.posted("api:post_comment_photo").add(form);
            return status(true, "Komentar terkirim");
        });
        server.on("maps.googleapis.com/maps", PlacesEndpoints::directions);
    }

    /** Every event, in the request's language, one rangeDate entry per day it runs. */
    static JsonObject events(StubServer server, StubServer.Request r) {
        String lang = r.param("lang", "id");
        LocalDate today = LocalDate.now();
        DateTimeFormatter idn = DateTimeFormatter.ofPattern("d MMMM yyyy", new Locale("in", "ID"));
        JsonArray result = new JsonArray();
        for (JsonObject event : HomeEndpoints.objects(server.data("events"))) {
            JsonObject item = HomeEndpoints.localize(event, lang);
            JsonArray range = new JsonArray();
            LocalDate first = null, last = null;
            for (JsonElement day : event.getAsJsonArray("days")) {
                LocalDate date = today.plusDays(day.getAsInt());
                first = first == null ? date : first;
                last = date;
                JsonObject entry = new JsonObject();
                entry.addProperty("date", date.toString());
                range.add(entry);
            }
            item.remove("days");
            item.add("rangeDate", range);
            item.addProperty("endDate", last == null ? "" : last.toString());
            item.addProperty("IdnStartDate", first == null ? "" : first.format(idn));
            item.addProperty("IdnEndDate", last == null ? "" : last.format(idn));
            result.add(item);
        }
        return HomeEndpoints.result(result);
    }

    /** The photos, newest first: the posted ones, then the data set's; one page, or one id. */
    static JsonObject photos(StubServer server, StubServer.Request r) {
        List<JsonObject> photos = new ArrayList<>();
        List<Map<String, String>> posted = new ArrayList<>(server.posted("api:post_photo"));
        JsonObject data = server.data("gallery").getAsJsonObject();
        int nextId = 1000;
        for (JsonObject photo : HomeEndpoints.objects(data.get("photos"))) {
            nextId = Math.max(nextId, photo.get("gallery_id").getAsInt() + 1);
        }
        for (int i = posted.size() - 1; i >= 0; i--) {
            Map<String, String> form = posted.get(i);
            JsonObject photo = new JsonObject();
            photo.addProperty("gallery_id", nextId + i);
            photo.addProperty("gallery_photo", "posted_" + (nextId + i) + ".jpg");
            photo.addProperty("name", form.getOrDefault("name", ""));
            photo.addProperty("user_id", form.getOrDefault("user_id", ""));
            photo.addProperty("description", form.getOrDefault("description", ""));
            photo.addProperty("gallery_lat", form.getOrDefault("lat", ""));
            photo.addProperty("gallery_lng", form.getOrDefault("lng", ""));
            photo.addProperty("gallery_location", "");
            photo.addProperty("gallery_date", LocalDate.now().toString());
            photo.addProperty("created_timestamp", String.valueOf(System.currentTimeMillis()));
            photo.addProperty("totalLikes", 0);
            photos.add(photo);
        }
        List<JsonObject> stored = HomeEndpoints.objects(data.get("photos"));
        for (int i = stored.size() - 1; i >= 0; i--) {
            photos.add(stored.get(i));
        }
        for (JsonObject photo : photos) {
            photo.addProperty("totalComment", comments(server, photo.get("gallery_id").getAsInt()).size());
        }

        JsonArray result = new JsonArray();
        String id = r.param("id");
        if (id != null) {
            for (JsonObject photo : photos) {
                if (photo.get("gallery_id").getAsString().equals(id)) {
                    result.add(photo);
                }
            }
            return HomeEndpoints.result(result);
        }
        int page = Math.max(1, r.intParam("page", 1));
        for (int i = (page - 1) * PHOTO_PAGE_SIZE; i < Math.min(photos.size(), page * PHOTO_PAGE_SIZE); i++) {
            result.add(photos.get(i));
        }
        return HomeEndpoints.result(result);
    }

    /** The comments on the photo id, oldest first: the data set's, then the posted ones. */
    static List<JsonObject> comments(StubServer server, int galleryId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : HomeEndpoints.objects(server.data("gallery").getAsJsonObject().get("comments"))) {
            if (comment.get("gallery_id").getAsInt() == galleryId) {
                comments.add(comment);
            }
        }
        for (Map<String, String> form : new ArrayList<>(server.posted("api:post_comment_photo"))) {
            if (String.valueOf(galleryId).equals(form.get("id"))) {
                JsonObject comment = new JsonObject();
                comment.addProperty("gallery_id", galleryId);
                comment.addProperty("user_id", form.getOrDefault("user_id", ""));
                comment.addProperty("name", form.getOrDefault("name", ""));
                comment.addProperty("user_comment", form.getOrDefault("comment", ""));
                comment.addProperty("date_comment", Long.parseLong(form.getOrDefault("time", "0")));
                comments.add(comment);
            }
        }
        return comments;
    }

    static JsonObject photoComments(StubServer server, StubServer.Request r) {
        List<JsonObject> comments = comments(server, r.intParam("id", -1));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(comments.size(), page * 20); i++) {
            result.add(comments.get(i));
        }
        return HomeEndpoints.result(result);
    }

    /**
     * A Directions answer for origin=lat,lng and destination=lat,lng: one route, one leg, one step
     * along the straight line, with its length and the time at the speed of the mode.
     */
    static JsonObject directions(StubServer.Request r) {
        // Google's Directions service also accepts addresses or place names and routes along
        // roads; this stub reads origin and destination only as lat,lng, turns anything else into
        // 0,0, and returns a single step on the straight line between the two points.
        double[] from = point(r.param("origin", "0,0"));
        double[] to = point(r.param("destination", "0,0"));
        double km = HomeEndpoints.km(from[0], from[1], to[0], to[1]);
        // Google's service also offers bicycling and transit modes with their own timings; here
        // every mode other than walking takes the driving speed of 30 km/h.
        double kmh = "walking".equals(r.param("mode")) ? WALKING_KMH : DRIVING_KMH;
        long minutes = Math.round(km / kmh * 60);

        StringBuilder polyline = new StringBuilder();
        int steps = 10;
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i <= steps; i++) {
            long lat = Math.round((from[0] + (to[0] - from[0]) * i / steps) * 1e5);
            long lng = Math.round((from[1] + (to[1] - from[1]) * i / steps) * 1e5);
            encode(lat - lastLat, polyline);
            encode(lng - lastLng, polyline);
            lastLat = lat;
            lastLng = lng;
        }

        JsonObject distance = new JsonObject();
        distance.addProperty("text", String.format(Locale.US, "%.1f km", km));
        distance.addProperty("value", Math.round(km * 1000));
        JsonObject duration = new JsonObject();
        duration.addProperty("text", minutes + " mins");
        duration.addProperty("value", minutes * 60);
        JsonObject line = new JsonObject();
        line.addProperty("points", polyline.toString());
        JsonObject step = new JsonObject();
        step.add("polyline", line);
        JsonArray stepList = new JsonArray();
        stepList.add(step);
        JsonObject leg = new JsonObject();
        leg.add("distance", distance);
        leg.add("duration", duration);
        leg.add("steps", stepList);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject answer = new JsonObject();
        answer.add("routes", routes);
        answer.addProperty("status", "OK");
        return answer;
    }

    static double[] point(String text) {
        String[] parts = text.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return new double[]{0, 0};
        }
    }

    /** One value of the encoded polyline format. */
    static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static JsonObject status(boolean ok, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("status", ok);
        status.addProperty("message", message);
        JsonArray result = new JsonArray();
        result.add(status);
        return HomeEndpoints.result(result);
    }
}
