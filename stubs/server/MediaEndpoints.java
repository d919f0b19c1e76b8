package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server endpoints of the social feeds and the streams: Instagram media of an account
 * (paged, with a "next" address), the RSS news feed, the two YouTube playlists (paged with
 * page tokens, in the playlist-items shape), the wifi hotspot areas, the CCTV and TV stream lists
 * of each source, and the UPT Malioboro camera server (session login with a digest of user,
 * session and password, access and status checks, camera images), and the media server's paged
 * list of every camera.
 *
 * Data: data/instagram.json, rss.json, youtube.json, hotspots.json, streams.json (one list per
 * source, keyed by the address path; "{base}" stands for this server's address).
 */
final class MediaEndpoints {

    static final int INSTAGRAM_PAGE = 4;
    static final int YOUTUBE_PAGE = 3;
    static final int MAM_PAGE = 4;
    static final String MALIOBORO_SESSIONS = "malioboro/sessions";
    static final String MALIOBORO_ACCESS = "malioboro/access";

    private MediaEndpoints() {
    }

    static void register(StubServer server) {
        server.on("/instagram", r -> instagram(server, r));

        // The news feed, newest first.
        server.on("/rss", r -> {
            List<JsonObject> items = HomeEndpoints.objects(server.data("rss"));
            items.sort((a, b) -> b.get("publish").getAsString().compareTo(a.get("publish").getAsString()));
            JsonArray data = new JsonArray();
            items.forEach(data::add);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        });

        server.on("/youtube", r -> youtube(server, r));

        server.on("/hotspot", r -> server.data("hotspots"));

        // Stream lists: the stream server's, the TV list among the app's files, and Malioboro's.
        server.on("/stream", r -> streams(server, r));
        server.on("files:jogjis_stream/pemda/jogja_tv.json", r -> streams(server, r));
        server.on("/app", r -> streams(server, r));

        server.on("/malioboro", r -> malioboro(server, r));

        // The media server's list of every CCTV stream, paged, in its JSON:API shape.
        server.on("/mam", r -> mamStreams(server, r));
        server.on("media.example/mam", r -> mamStreams(server, r));
    }

    /**
     * One page of the cameras of every source (TV channels excepted), each with its stream
     * address and its source's application name; links.prev and links.next lead to the pages
     * around it.
     */
    static Object mamStreams(StubServer server, StubServer.Request r) {
        String base = HomeEndpoints.base(r);
        JsonObject sources = JsonParser.parseString(server.data("streams").toString().replace("{base}", base)).getAsJsonObject();
        JsonArray cameras = new JsonArray();
        for (String key : sources.keySet()) {
            JsonObject source = sources.getAsJsonObject(key);
            if (!source.has("application")) {
                continue;
            }
            for (JsonObject camera : HomeEndpoints.objects(source.get("data"))) {
                String path = camera.get("rtspPath").getAsString();
                String url = path.startsWith("http") ? path : base + (key.startsWith("app/malioboro") ? "/malioboro/" : "/mam/") + path;
                JsonObject attributes = new JsonObject();
                attributes.add("stream-name", camera.get("name"));
                attributes.addProperty("stream-url", url);
                attributes.addProperty("connection", !camera.has("connection") || camera.get("connection").getAsBoolean());
                JsonObject item = new JsonObject();
                item.addProperty("type", "streams");
                item.addProperty("id", String.valueOf(cameras.size() + 1));
                item.add("attributes", attributes);
                item.add("relationships", text("cctvapplication", text("meta", text("name", source.get("application")))));
                cameras.add(item);
            }
        }
        int last = Math.max(1, (cameras.size() + MAM_PAGE - 1) / MAM_PAGE);
        int page = Math.min(last, Math.max(1, r.intParam("page", 1)));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * MAM_PAGE; i < Math.min(cameras.size(), page * MAM_PAGE); i++) {
            data.add(cameras.get(i));
        }
        JsonObject pages = new JsonObject();
        pages.addProperty("current-page", page);
        pages.addProperty("last-page", last);
        JsonObject links = new JsonObject();
        String self = base + r.path + "?page=";
        if (page > 1) {
            links.addProperty("prev", self + (page - 1));
        }
        if (page < last) {
            links.addProperty("next", self + (page + 1));
        }
        JsonObject answer = new JsonObject();
        answer.add("meta", text("page", pages));
        answer.add("links", links);
        answer.add("data", data);
        return answer;
    }

    /** The list of the source whose address path was asked for. */
    static Object streams(StubServer server, StubServer.Request r) {
        String key = r.path.replaceAll("^/+", "");
        JsonObject sources = JsonParser.parseString(server.data("streams").toString().replace("{base}", HomeEndpoints.base(r))).getAsJsonObject();
        if (!sources.has(key)) {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "error");
            answer.addProperty("message", "no stream list " + key);
            return answer;
        }
        return sources.get(key);
    }

    /** One page of an account's media; access_token holds the account after the "stub" token. */
    static Object instagram(StubServer server, StubServer.Request r) {
        String token = r.param("access_token", "");
        String username = token.startsWith("stub") ? token.substring(4) : token;
        JsonObject accounts = server.data("instagram").getAsJsonObject();
        if (username.isEmpty()) {
            username = accounts.keySet().iterator().next();
        }
        if (!accounts.has(username)) {
            JsonObject answer = new JsonObject();
            answer.add("data", new JsonArray());
            answer.addProperty("response", "Akun @" + username + " tidak ditemukan");
            return answer;
        }
        JsonObject account = accounts.getAsJsonObject(username);
        JsonObject owner = account.getAsJsonObject("user");
        JsonObject user = new JsonObject();
        user.add("id", owner.get("id"));
        user.add("full_name", owner.get("full_name"));
        user.add("username", owner.get("username"));
        user.addProperty("profile_picture", HomeEndpoints.base(r) + "/files/instagram/" + owner.get("profile_picture").getAsString());

        List<JsonObject> media = HomeEndpoints.objects(account.get("media"));
        media.sort((a, b) -> b.get("created_time").getAsString().compareTo(a.get("created_time").getAsString()));
        int page = Math.max(1, r.intParam("page", 1));
        int from = (page - 1) * INSTAGRAM_PAGE, to = Math.min(media.size(), from + INSTAGRAM_PAGE);
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject m = media.get(i);
            JsonObject item = new JsonObject();
            item.add("id", m.get("id"));
            item.add("user", user);
            JsonObject standard = new JsonObject();
            standard.addProperty("url", HomeEndpoints.base(r) + "/files/instagram/" + m.get("image").getAsString());
            JsonObject images = new JsonObject();
            images.add("standard_resolution", standard);
            item.add("images", images);
            item.add("created_time", m.get("created_time"));
            item.add("caption", text("text", m.get("caption")));
            item.add("likes", text("count", m.get("likes")));
            item.add("comments", text("count", m.get("comments")));
            item.addProperty("link", "https://www.instagram.com/p/" + m.get("id").getAsString() + "/");
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        boolean more = to < media.size();
        answer.addProperty("more_available", more);
        if (more) {
            answer.addProperty("next", HomeEndpoints.base(r) + "/instagram?access_token=" + token + "&page=" + (page + 1));
        }
        return answer;
    }

    /** One page of a playlist (q=playlist or playlist_jitv) in the playlist-items shape. */
    static Object youtube(StubServer server, StubServer.Request r) {
        JsonObject playlists = server.data("youtube").getAsJsonObject();
        String name = r.param("q", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#playlistItemListResponse");
        if (!playlists.has(name)) {
            // The not-found answer keeps the list's kind beside an error with only a code and a
            // message. The YouTube Data API's error answers carry no kind and list their reasons
            // under error.errors.
            JsonObject error = new JsonObject();
            error.addProperty("code", 404);
            error.addProperty("message", "playlist not found");
            answer.add("error", error);
            return answer;
        }
        JsonObject playlist = playlists.getAsJsonObject(name);
        List<JsonObject> videos = HomeEndpoints.objects(playlist.get("videos"));
        String pageToken = r.param("pageToken", "");
        // Page tokens here are "PAGE" followed by a page number, so any other token reads as page
        // 1; the YouTube Data API hands out opaque tokens instead.
        int page = pageToken.startsWith("PAGE") ? Integer.parseInt(pageToken.substring(4)) : 1;
        int from = (page - 1) * YOUTUBE_PAGE, to = Math.min(videos.size(), from + YOUTUBE_PAGE);
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject video = videos.get(i);
            JsonObject snippet = new JsonObject();
            snippet.add("publishedAt", video.get("publishedAt"));
            snippet.add("channelId", playlist.get("channelId"));
            snippet.add("title", video.get("title"));
            snippet.add("description", video.get("description"));
            JsonObject thumbnails = new JsonObject();
            // Only the default thumbnail is given, with just a url. The YouTube Data API also
            // gives its width and height, and may give other sizes.
            thumbnails.add("default", text("url", HomeEndpoints.base(r) + "/files/youtube/" + video.get("videoId").getAsString() + ".jpg"));
            snippet.add("thumbnails", thumbnails);
            snippet.add("channelTitle", playlist.get("channelTitle"));
            snippet.add("playlistId", playlist.get("playlistId"));
            snippet.addProperty("position", i);
            snippet.add("resourceId", text("videoId", video.get("videoId")));
            // Items carry only kind and snippet. Playlist items of the YouTube Data API also have
            // an id and an etag.
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.add("snippet", snippet);
            items.add(item);
        }
        if (page > 1) {
            answer.addProperty("prevPageToken", "PAGE" + (page - 1));
        }
        if (to < videos.size()) {
            answer.addProperty("nextPageToken", "PAGE" + (page + 1));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", videos.size());
        pageInfo.addProperty("resultsPerPage", YOUTUBE_PAGE);
        answer.add("pageInfo", pageInfo);
        answer.add("items", items);
        return answer;
    }

    /**
     * The camera server: POST json with {"cmd": "login"} gives a new session; a second login with
     * the session and md5("user:session:password") opens it; {"cmd": "status"} tells whether the
     * session is open. Other addresses (camera images and streams) answer with an image.
     */
    static Object malioboro(StubServer server, StubServer.Request r) throws Exception {
        if (!r.path.equals("/malioboro/json")) {
            return StubServer.placeholderImage(r);
        }
        JsonObject command = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String cmd = command.has("cmd") ? command.get("cmd").getAsString() : "";
        String session = command.has("session") && !command.get("session").isJsonNull() ? command.get("session").getAsString() : "";
        JsonObject answer = new JsonObject();
        if (cmd.equals("login") && !command.has("response")) {
            String newSession = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            server.posted(MALIOBORO_SESSIONS).add(Collections.singletonMap("session", newSession));
            answer.addProperty("result", "fail");
            answer.addProperty("session", newSession);
        } else if (cmd.equals("login")) {
            String user = System.getProperty("stub.api.user", "stub");
            String password = System.getProperty("stub.api.password", "stub");
            String expected = md5(user + ":" + session + ":" + password);
            boolean known = server.posted(MALIOBORO_SESSIONS).contains(Collections.singletonMap("session", session));
            if (known && expected.equals(command.get("response").getAsString())) {
                Map<String, String> access = new HashMap<>();
                access.put("session", session);
                server.posted(MALIOBORO_ACCESS).add(access);
                answer.addProperty("result", "success");
                answer.addProperty("session", session);
            } else {
                answer.addProperty("result", "fail");
                answer.addProperty("reason", "wrong user or password");
            }
        } else if (cmd.equals("status")) {
            boolean open = server.posted(MALIOBORO_ACCESS).contains(Collections.singletonMap("session", session));
            answer.addProperty("result", open ? "success" : "fail");
            answer.addProperty("session", session);
        } else {
            answer.addProperty("result", "fail");
            answer.addProperty("reason", "unknown command");
        }
        return answer;
    }

    static JsonObject text(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    static JsonObject text(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
