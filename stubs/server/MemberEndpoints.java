/*
 * Answers the membership requests from the members data set plus the forms the app has posted, and
 * rebuilds the member list from both on every call, so that registrations, password changes and
 * logins show up in later answers.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server endpoints of the membership screens: login with username (or email) and
 * password, the Facebook and Google member checks, registration, password reset and change, and
 * the content a member sends (AddContentActivity, AddStreamNewsActivity).
 *
 * The members are those of data/members.json and those registered since; a password change and
 * each login are kept as posts, so the member list is always computed from the data set and what
 * the app has posted. Passwords are kept as posted and compared exactly. A member's token is the
 * one in the data set, or "token-ID" for a registered member; the member check and the
 * notifications of HomeEndpoints find members through {@link #member}.
 */
final class MemberEndpoints {

    static final String REGISTER = "portal:register";
    static final String CHANGE_PASSWORD = "portal:changePassword";
    static final String LOGIN = "portal:login";
    static final String RESET = "portal:resetPassword";
    static final String CONTENT = "content.example/app/setContent";

    private MemberEndpoints() {
    }

    static void register(StubServer server) {
        server.on("portal:login", r -> {
            String username = r.param("username", "").trim();
            String password = r.param("password", "");
            for (JsonObject member : members(server)) {
                boolean named = username.equalsIgnoreCase(member.get("username").getAsString())
                        || username.equalsIgnoreCase(member.get("email").getAsString());
                if (named && password.equals(member.get("password").getAsString())) {
                    Map<String, String> login = new HashMap<>();
                    login.put("member_id", member.get("id").getAsString());
                    login.put("time", now());
                    server.posted(LOGIN).add(login);
                    JsonObject result = new JsonObject();
                    result.add("token", member.get("token"));
                    result.add("id", member.get("id"));
                    result.add("name", member.get("name"));
                    JsonObject answer = status(true, "Login berhasil");
                    answer.add("result", result);
                    return answer;
                }
            }
            return status(false, "Username dan password tidak cocok");
        });

        server.on("portal:facebookCheck", r -> socialCheck(server, "fb_id", r.param("fb_id", "")));
        server.on("portal:googleCheck", r -> socialCheck(server, "gplus_id", r.param("gplus_id", "")));

        server.on("portal:register", r -> {
            for (String field : new String[]{"name", "email", "username", "password"}) {
                if (r.param(field, "").trim().isEmpty()) {
                    return status(false, "Data " + field + " tidak boleh kosong");
                }
            }
            if (!r.param("password", "").equals(r.param("confirm_password", ""))) {
                return status(false, "Password dan konfirmasi password berbeda");
            }
            for (JsonObject member : members(server)) {
                if (member.get("username").getAsString().equalsIgnoreCase(r.param("username").trim())) {
                    return status(false, "Username sudah terdaftar");
                }
                if (member.get("email").getAsString().equalsIgnoreCase(r.param("email").trim())) {
                    return status(false, "Email sudah terdaftar");
                }
            }
            Map<String, String> registration = new HashMap<>(r.form);
            registration.put("time", now());
            server.posted(REGISTER).add(registration);
            List<JsonObject> members = members(server);
            JsonObject member = members.get(members.size() - 1);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"id", "name", "username", "email", "phone", "address", "nationality"}) {
                data.add(key, member.get(key));
            }
            JsonObject answer = status(true, "Pendaftaran berhasil");
            answer.add("data", data);
            return answer;
        });

        server.on("portal:resetPassword", r -> {
            String email = r.param("email", "").trim();
            for (JsonObject member : members(server)) {
                if (!email.isEmpty() && member.get("email").getAsString().equalsIgnoreCase(email)) {
                    Map<String, String> reset = new HashMap<>();
                    reset.put("member_id", member.get("id").getAsString());
                    reset.put("email", email);
                    reset.put("time", now());
                    server.posted(RESET).add(reset);
                    return status(true, "Tautan untuk mengatur ulang password telah dikirim ke " + email);
                }
            }
            return status(false, "Email tidak terdaftar");
        });

        // The new password comes as a JSON body, the member as a bearer token.
        server.on("portal:changePassword", r -> {
            String authorization = r.headers.getOrDefault("authorization", "");
            JsonObject member = member(server, authorization.replaceFirst("^Bearer ", ""));
            JsonObject answer = new JsonObject();
            if (member == null) {
                answer.addProperty("message", "Token tidak valid");
                return answer;
            }
            JsonObject body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
            String password = body.has("password") ? body.get("password").getAsString() : "";
            String confirm = body.has("passwordConfirm") ? body.get("passwordConfirm").getAsString() : "";
            if (password.isEmpty()) {
                answer.addProperty("message", "Password tidak boleh kosong");
            } else if (!password.equals(confirm)) {
                answer.addProperty("message", "Password dan konfirmasi password berbeda");
            } else {
                Map<String, String> change = new HashMap<>();
                change.put("member_id", member.get("id").getAsString());
                change.put("password", password);
                server.posted(CHANGE_PASSWORD).add(change);
                answer.addProperty("message", "ok");
            }
            return answer;
        });

        // Content sent by a member (index.php?mod=m.services&sub=setContent): kept for the admin's review.
        server.on("content.example/app", r -> {
            if (!"setContent".equals(r.param("sub"))) {
                return contentStatus(false, "Layanan tidak dikenal");
            }
            String userId = r.param("user_id", "");
            boolean known = false;
            for (JsonObject member : members(server)) {
                known |= member.get("id").getAsString().equals(userId);
            }
            if (!known) {
                return contentStatus(false, "Member tidak dikenal");
            }
            if (r.param("id_title", "").trim().isEmpty() || r.param("id_desc", "").trim().isEmpty()) {
                return contentStatus(false, "Judul dan deskripsi wajib diisi");
            }
            Map<String, String> content = new HashMap<>(r.form);
            content.put("time", now());
            server.posted(CONTENT).add(content);
            return contentStatus(true, "Konten diterima dan menunggu tinjauan admin");
        });
    }

    /** The member with this token, or null. */
    static JsonObject member(StubServer server, String token) {
        for (JsonObject member : members(server)) {
            if (!token.isEmpty() && member.get("token").getAsString().equals(token)) {
                return member;
            }
        }
        return null;
    }

    /**
     * The members of the data set and those registered since, with their current passwords and
     * last logins.
     */
    static List<JsonObject> members(StubServer server) {
        List<JsonObject> members = HomeEndpoints.objects(server.data("members"));
        int lastId = 0;
        for (JsonObject member : members) {
            lastId = Math.max(lastId, Integer.parseInt(member.get("id").getAsString()));
        }
        for (Map<String, String> registration : new ArrayList<>(server.posted(REGISTER))) {
            JsonObject member = new JsonObject();
            String id = String.valueOf(++lastId);
            member.addProperty("id", id);
            for (String key : new String[]{"name", "username", "email", "phone", "address", "nationality", "member_type", "fb_id", "gplus_id"}) {
                member.addProperty(key, registration.getOrDefault(key, "").trim());
            }
            member.addProperty("password", registration.get("password"));
            member.addProperty("token", "token-" + id);
            member.addProperty("last_login", registration.get("time"));
            members.add(member);
        }
        for (JsonObject member : members) {
            String id = member.get("id").getAsString();
            for (Map<String, String> change : new ArrayList<>(server.posted(CHANGE_PASSWORD))) {
                if (change.get("member_id").equals(id)) {
                    member.addProperty("password", change.get("password"));
                }
            }
            for (Map<String, String> login : new ArrayList<>(server.posted(LOGIN))) {
                if (login.get("member_id").equals(id)) {
                    member.addProperty("last_login", login.get("time"));
                }
            }
        }
        return members;
    }

    /** The token of the member linked to this Facebook or Google account. */
    static JsonObject socialCheck(StubServer server, String idKey, String accountId) {
        for (JsonObject member : members(server)) {
            JsonElement linked = member.get(idKey);
            if (!accountId.isEmpty() && linked != null && linked.getAsString().equals(accountId)) {
                JsonObject result = new JsonObject();
                result.add("token", member.get("token"));
                JsonObject answer = status(true, "Member terdaftar");
                answer.add("result", result);
                return answer;
            }
        }
        return status(false, "Akun belum terdaftar sebagai member");
    }

    static JsonObject status(boolean status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", message);
        return answer;
    }

    /** The content service's answer: {"result": [{"status": "true"|"false", "msg": ...}]}. */
    static JsonObject contentStatus(boolean status, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("status", String.valueOf(status));
        item.addProperty("msg", message);
        JsonArray result = new JsonArray();
        result.add(item);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
