/*
 * Answers the price, transport, emergency report and complaint requests from the prices, transport
 * and aspirasi data sets, and builds each list again on every call from that data and the forms
 * the app has posted.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server endpoints of the public-service screens: food prices (prices.json), local trains,
 * flight boards, vehicle tax and bus stops (transport.json), the complaint service with its
 * categories, paging, tracking, comments and responses, and the emergency reports with their
 * history and the call-centre number (aspirasi.json). What the app posts (complaints, comments,
 * responses, emergency reports) is kept and read back by the list endpoints.
 */
final class ServicesEndpoints {

    private static final int PAGE_SIZE = 10;

    private ServicesEndpoints() {
    }

    static void register(StubServer server) {
        server.on("prices.example/", r -> prices(server, r));
        server.on("api:kereta_lokal", r -> trains(server, r));
        server.on("/fids", r -> fids(server, r));
        server.on("yogyakarta-airport.co.id/data-airline", r -> airportBoard(server, r, "YIA"));
        server.on("adisutjipto-airport.co.id/data-airline", r -> airportBoard(server, r, "JOG"));
        // the boards' airline icons (/frontend/images/icon/NAME.png): placeholder images, as under /files/
        server.on("yogyakarta-airport.co.id/frontend", StubServer::placeholderImage);
        server.on("adisutjipto-airport.co.id/frontend", StubServer::placeholderImage);
        server.on("203.0.113.10/esamsatnas", r -> vehicleTax(server, r));
        server.on("gis.example/trans_jogja", r -> server.data("transport").getAsJsonObject().get("haltes"));
        server.on("tickets.example/home", ServicesEndpoints::ticketing);
        server.on("reports.example/api", r -> reports(server, r));
        server.on("portal:aspCat", r -> aspirasiCategories(server, r));
        server.on("portal:allAspirasi", r -> allAspirasi(server, r));
        server.on("portal:aspirasibyUnit", r -> page(aspirasiWhere(server, "unit_id", r.param("units", "")), r));
        server.on("portal:aspMemberArea", r -> page(aspirasiWhere(server, "mail", r.param("email", "")), r));
        server.on("portal:responsebyAspId", r -> responses(server, r));
        server.on("portal:kirimAsp", r -> sendAspirasi(server, r));
        server.on("portal:kirimKomentar", r -> sendComment(server, r));
        server.on("portal:kirimResp", r -> sendResponse(server, r));
        server.on("portal:setRegDevice", r -> registerDevice(server, r));
    }

    // ---- food prices ----

    private static Object prices(StubServer server, StubServer.Request r) {
        JsonObject data = server.data("prices").getAsJsonObject();
        String task = r.param("task", "");
        JsonObject answer = new JsonObject();
        switch (task) {
            case "json.regencies": {
                JsonArray result = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("regencies")) {
                    if (e.getAsJsonObject().get("province_id").getAsString().equals(r.param("province_id", "1"))) {
                        result.add(e);
                    }
                }
                answer.add("result", result);
                return answer;
            }
            case "json.markets": {
                JsonArray result = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("markets")) {
                    if (e.getAsJsonObject().get("regency_id").getAsString().equals(r.param("regency_id", ""))) {
                        JsonObject market = e.getAsJsonObject();
                        market.remove("factor");
                        result.add(market);
                    }
                }
                answer.add("result", result);
                return answer;
            }
            case "json.statProvinceByRegency": {
                JsonObject market = market(data, r.param("market_id", ""));
                LocalDate date = date(r.param("date", ""));
                JsonArray rows = new JsonArray();
                rows.add(priceRow("", market == null ? "Harga Pangan" : market.get("name").getAsString() + " " + date, "", "header", 0, "", "", ""));
                for (JsonElement c : data.getAsJsonArray("commodities")) {
                    JsonObject category = c.getAsJsonObject();
                    rows.add(priceRow(category.get("id").getAsString(), category.get("name").getAsString(), "", "category", 1, "", "", ""));
                    for (JsonElement i : category.getAsJsonArray("items")) {
                        JsonObject item = i.getAsJsonObject();
                        long today = price(item, market, date);
                        long before = price(item, market, date.minusDays(1));
                        rows.add(priceRow(item.get("id").getAsString(), item.get("name").getAsString(), item.get("denom").getAsString(),
                                "commodity", 2, String.valueOf(today), String.valueOf(today - before), trend(today, before)));
                    }
                }
                JsonObject result = new JsonObject();
                result.add("prices", market == null ? new JsonArray() : rows);
                answer.add("result", result);
                return answer;
            }
            case "json.statMarketByPeriod": {
                // The market's average commodity price at each point of the period that ends at
                // the given date: the day itself, the last 7 days, 4 weeks or 12 months.
                JsonObject market = market(data, r.param("market_id", ""));
                LocalDate end = date(r.param("date", ""));
                String period = r.param("period", "day");
                int points = period.equals("week") ? 7 : period.equals("month") ? 4 : period.equals("year") ? 12 : 1;
                JsonArray result = new JsonArray();
                long previous = -1;
                for (int p = points - 1; p >= 0 && market != null; p--) {
                    LocalDate at = period.equals("month") ? end.minusWeeks(p) : period.equals("year") ? end.minusMonths(p) : end.minusDays(p);
                    long sum = 0;
                    int count = 0;
                    for (JsonElement c : data.getAsJsonArray("commodities")) {
                        for (JsonElement i : c.getAsJsonObject().getAsJsonArray("items")) {
                            sum += price(i.getAsJsonObject(), market, at);
                            count++;
                        }
                    }
                    long average = Math.round(sum / (double) count / 50.0) * 50;
                    JsonObject row = new JsonObject();
                    row.addProperty("id", String.valueOf(points - p));
                    row.addProperty("name", at.toString());
                    row.addProperty("denom", "kg");
                    row.addProperty("price", "Rp " + average);
                    row.addProperty("trend", previous < 0 ? "stable" : trend(average, previous));
                    result.add(row);
                    previous = average;
                }
                answer.add("result", result);
                return answer;
            }
            default:
                answer.addProperty("status", "error");
                answer.addProperty("message", "unknown task " + task);
                return answer;
        }
    }

    private static JsonObject market(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("markets")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    /** A commodity's price at a market on a day: its base price, the market's factor and a weekly swing. */
    private static long price(JsonObject item, JsonObject market, LocalDate date) {
        double factor = market == null ? 1 : market.get("factor").getAsDouble();
        double swing = 1 + 0.03 * Math.sin(date.toEpochDay() * 2 * Math.PI / 7 + item.get("id").getAsInt());
        return Math.round(item.get("price").getAsLong() * factor * swing / 50.0) * 50;
    }

    private static String trend(long now, long before) {
        return now > before ? "up" : now < before ? "down" : "stable";
    }

    private static JsonObject priceRow(String id, String name, String denom, String type, int level, String price, String diff, String trend) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", name);
        row.addProperty("denom", denom);
        row.addProperty("type", type);
        row.addProperty("level", level);
        row.addProperty("price", price);
        row.addProperty("diff", diff);
        row.addProperty("trend", trend);
        return row;
    }

    // ---- transport ----

    /** The trains that stop at the station, by departure there, with where they run from and to. */
    private static Object trains(StubServer server, StubServer.Request r) {
        String station = r.param("station", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data("transport").getAsJsonObject().getAsJsonArray("trains")) {
            JsonObject train = e.getAsJsonObject();
            JsonArray stops = train.getAsJsonArray("stops");
            JsonObject first = stops.get(0).getAsJsonObject();
            JsonObject last = stops.get(stops.size() - 1).getAsJsonObject();
            for (JsonElement s : stops) {
                JsonObject stop = s.getAsJsonObject();
                if (stop.get("station").getAsString().equalsIgnoreCase(station) && stop != last) {
                    JsonObject row = new JsonObject();
                    row.addProperty("train_name", train.get("train_name").getAsString());
                    row.addProperty("train_no", train.get("train_no").getAsString());
                    row.addProperty("origin", first.get("station").getAsString());
                    row.addProperty("destination", last.get("station").getAsString());
                    row.addProperty("departure", stop.get("time").getAsString());
                    row.addProperty("arrival", last.get("time").getAsString());
                    rows.add(row);
                }
            }
        }
        rows.sort((a, b) -> a.get("departure").getAsString().compareTo(b.get("departure").getAsString()));
        JsonArray result = new JsonArray();
        rows.forEach(result::add);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static List<JsonObject> flights(StubServer server, String airport, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data("transport").getAsJsonObject().getAsJsonArray("flights")) {
            JsonObject flight = e.getAsJsonObject();
            if ((airport == null || flight.get("airport").getAsString().equals(airport)) && flight.get("type").getAsString().equals(type)) {
                list.add(flight);
            }
        }
        return list;
    }

    private static JsonObject board(JsonArray data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        if (data.size() == 0) {
            answer.addProperty("empty", true);
            answer.addProperty("response", "Tidak ada penerbangan");
        }
        return answer;
    }

    /** The flight information display: the day's departures ("dept") or arrivals of every airport. */
    private static Object fids(StubServer server, StubServer.Request r) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonArray data = new JsonArray();
        for (JsonObject flight : flights(server, null, r.param("type", "dept"))) {
            JsonObject row = new JsonObject();
            row.addProperty("tgl", today);
            row.addProperty("flight", flight.get("flight").getAsString());
            row.addProperty("iata", flight.get("iata").getAsString());
            row.addProperty("dest", flight.get("city").getAsString());
            row.addProperty("sname", flight.get("airline").getAsString());
            row.addProperty("schedule", flight.get("schedule").getAsString());
            row.addProperty("estimate", flight.get("estimate").getAsString());
            row.addProperty("status", flight.get("status").getAsString());
            data.add(row);
        }
        return board(data);
    }

    /** An airport's own board, /data-airline/arr or /data-airline/dept. */
    private static Object airportBoard(StubServer server, StubServer.Request r, String airport) {
        String type = r.path.endsWith("/arr") ? "arr" : "dept";
        JsonArray data = new JsonArray();
        for (JsonObject flight : flights(server, airport, type)) {
            JsonObject row = new JsonObject();
            row.addProperty("flightno", flight.get("flight").getAsString());
            row.addProperty("terminal", flight.get("terminal").getAsString());
            row.addProperty("operator", flight.get("airline").getAsString());
            row.addProperty("fromto", flight.get("city").getAsString());
            row.addProperty("schedule", flight.get("schedule").getAsString());
            row.addProperty("estimate", flight.get("estimate").getAsString());
            row.addProperty("flightstat", flight.get("status").getAsString());
            data.add(row);
        }
        return board(data);
    }

    /** The tax record of the vehicle with the plate number, spaces and case ignored. */
    private static Object vehicleTax(StubServer server, StubServer.Request r) {
        String plate = r.param("nopolisi", "").replace(" ", "").toUpperCase(Locale.US);
        JsonArray result = new JsonArray();
        for (JsonElement e : server.data("transport").getAsJsonObject().getAsJsonArray("vehicles")) {
            if (e.getAsJsonObject().get("nopolisi").getAsString().equals(plate)) {
                result.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** The ticketing page: greets the member whose details the app posted. */
    private static Object ticketing(StubServer.Request r) {
        Map<String, String> form = new LinkedHashMap<>();
        StubServer.parseParams(new String(r.body, StandardCharsets.UTF_8), form);
        return "<html><body><h1>Tiket</h1><p>" + escape(form.getOrDefault("fullname", ""))
                + "</p><p>" + escape(form.getOrDefault("email", "")) + "</p></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- emergency reports ----

    private static Object reports(StubServer server, StubServer.Request r) {
        JsonObject answer = new JsonObject();
        JsonObject data = server.data("aspirasi").getAsJsonObject();
        if (r.path.startsWith("/api/callcenter")) {
            answer.addProperty("nomor_callcenter", data.get("call_center").getAsString());
            return answer;
        }
        if (r.path.startsWith("/api/datapelapor/store")) {
            JsonObject report = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> stored = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : report.entrySet()) {
                stored.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
            server.posted("reports.example/api/datapelapor/store").add(stored);
            answer.addProperty("status", true);
            answer.addProperty("message", "Success!");
            return answer;
        }
        if (r.path.startsWith("/api/listpelapor/")) {
            // The member's reports, newest first: the data set's and those posted since.
            String member = r.path.substring("/api/listpelapor/".length());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("panic")) {
                if (e.getAsJsonObject().get("id_pelapor").getAsString().equals(member)) {
                    rows.add(e.getAsJsonObject());
                }
            }
            for (Map<String, String> report : new ArrayList<>(server.posted("reports.example/api/datapelapor/store"))) {
                if (member.equals(report.get("id_pelapor"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id_pelapor", member);
                    String remark = report.getOrDefault("keterangan", "");
                    row.addProperty("keterangan", remark.isEmpty() ? ("1".equals(report.get("call")) ? "Panggilan darurat" : "Laporan darurat") : remark);
                    row.addProperty("created_at_date", report.getOrDefault("date", "") + " " + report.getOrDefault("time", ""));
                    row.addProperty("status_id", 1);
                    row.addProperty("status_name", "Diterima");
                    row.addProperty("ket_tindaklanjut", "-");
                    rows.add(0, row);
                }
            }
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            answer.add("data", list);
            return answer;
        }
        answer.addProperty("status", false);
        answer.addProperty("message", "no endpoint " + r.path);
        return answer;
    }

    // ---- complaints ----

    private static Object aspirasiCategories(StubServer server, StubServer.Request r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("icon_url", "http://" + r.headers.getOrDefault("host", "127.0.0.1") + "/files/aspirasi/icon/");
        answer.add("result", server.data("aspirasi").getAsJsonObject().get("categories"));
        return answer;
    }

    /** Every complaint, newest first: those of the data set and those the app has posted. */
    private static List<JsonObject> aspirasi(StubServer server) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data("aspirasi").getAsJsonObject().getAsJsonArray("aspirasi")) {
            list.add(e.getAsJsonObject());
        }
        List<Map<String, String>> posted = new ArrayList<>(server.posted("portal:kirimAsp"));
        for (int i = 0; i < posted.size(); i++) {
            list.add(postedAspirasi(server, posted.get(i), list.size() + 1));
        }
        list.sort((a, b) -> Long.compare(b.get("timestamp_date").getAsLong(), a.get("timestamp_date").getAsLong()));
        return list;
    }

    private static JsonObject postedAspirasi(StubServer server, Map<String, String> form, int id) {
        JsonObject a = new JsonObject();
        String category = "";
        for (JsonElement c : server.data("aspirasi").getAsJsonObject().getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("cat_id").getAsString().equals(form.get("cat_id"))) {
                category = c.getAsJsonObject().get("cat_name").getAsString();
            }
        }
        long time = Long.parseLong(form.get("_time"));
        a.addProperty("id", id);
        a.addProperty("track_id", form.get("_track_id"));
        a.addProperty("tgl_sug", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time)));
        a.addProperty("jam_sug", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time)));
        a.addProperty("timestamp_date", time);
        a.addProperty("telp", form.getOrDefault("telp", ""));
        a.addProperty("name", form.getOrDefault("name", ""));
        a.addProperty("title", form.getOrDefault("asp_title", ""));
        a.addProperty("content", form.getOrDefault("asp_content", ""));
        a.addProperty("mail", form.getOrDefault("email", ""));
        a.addProperty("status", "Diterima");
        a.addProperty("via", "Aplikasi");
        a.addProperty("cat_id", form.getOrDefault("cat_id", ""));
        a.addProperty("cat", category);
        a.addProperty("unit_id", "");
        a.addProperty("unit_del", "");
        a.add("attach", new JsonArray());
        return a;
    }

    private static List<JsonObject> aspirasiWhere(StubServer server, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : aspirasi(server)) {
            if (a.get(field).getAsString().equalsIgnoreCase(value)) {
                list.add(a);
            }
        }
        return list;
    }

    private static JsonObject page(List<JsonObject> list, StubServer.Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            result.add(list.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** sub=allAspirasi: one page of all complaints, one complaint by its track id, or a complaint's comments. */
    private static Object allAspirasi(StubServer server, StubServer.Request r) {
        if (r.param("track_id") != null) {
            JsonObject answer = new JsonObject();
            for (JsonObject a : aspirasi(server)) {
                if (a.get("track_id").getAsString().equalsIgnoreCase(r.param("track_id").trim())) {
                    answer = a.deepCopy();
                    answer.addProperty("created_unix_timestamp", a.get("timestamp_date").getAsLong());
                    answer.addProperty("message", "Data  Found");
                    return answer;
                }
            }
            answer.addProperty("message", "Data not Found");
            return answer;
        }
        if ("comment".equals(r.param("take"))) {
            String id = r.param("id", "");
            JsonArray comments = new JsonArray();
            for (JsonElement e : server.data("aspirasi").getAsJsonObject().getAsJsonArray("comments")) {
                if (e.getAsJsonObject().get("suggest_id").getAsString().equals(id)) {
                    comments.add(comment(e.getAsJsonObject()));
                }
            }
            List<Map<String, String>> posted = new ArrayList<>(server.posted("portal:kirimKomentar"));
            for (int i = 0; i < posted.size(); i++) {
                Map<String, String> form = posted.get(i);
                if (id.equals(form.get("suggest_id"))) {
                    long time = Long.parseLong(form.get("_time"));
                    JsonObject c = new JsonObject();
                    c.addProperty("id", "p" + (i + 1));
                    c.addProperty("suggest_id", id);
                    c.addProperty("name", form.getOrDefault("name", ""));
                    c.addProperty("comment", form.getOrDefault("comment", ""));
                    c.addProperty("rating", "0");
                    c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time)));
                    c.addProperty("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time)));
                    c.addProperty("timestamp_date", String.valueOf(time));
                    comments.add(comment(c));
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", id);
            group.add("comment", comments);
            JsonArray result = new JsonArray();
            result.add(group);
            JsonObject answer = new JsonObject();
            answer.add("result", result);
            return answer;
        }
        return page(aspirasi(server), r);
    }

    private static JsonObject comment(JsonObject c) {
        JsonObject copy = c.deepCopy();
        copy.addProperty("created", c.get("date").getAsString() + " " + c.get("time").getAsString());
        return copy;
    }

    /** The responses to one complaint: those of the data set, then those posted, oldest first. */
    private static Object responses(StubServer server, StubServer.Request r) {
        String id = r.param("asp_id", "");
        JsonArray result = new JsonArray();
        for (JsonElement e : server.data("aspirasi").getAsJsonObject().getAsJsonArray("responses")) {
            if (e.getAsJsonObject().get("asp_id").getAsString().equals(id)) {
                result.add(e);
            }
        }
        for (Map<String, String> form : new ArrayList<>(server.posted("portal:kirimResp"))) {
            if (id.equals(form.get("id"))) {
                JsonObject response = new JsonObject();
                response.addProperty("asp_id", id);
                response.addProperty("responder_name", form.getOrDefault("suggest_name", ""));
                response.addProperty("c_conv", form.getOrDefault("respon", ""));
                response.addProperty("timestamp_c_date", Long.parseLong(form.get("_time")));
                response.add("attach_image", com.google.gson.JsonNull.INSTANCE);
                result.add(response);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject status(boolean ok, String key, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("status", ok);
        status.addProperty(key, message);
        JsonArray result = new JsonArray();
        result.add(status);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static Map<String, String> store(StubServer server, String key, StubServer.Request r) {
        Map<String, String> form = new LinkedHashMap<>(r.form);
        form.put("_time", String.valueOf(System.currentTimeMillis()));
        server.posted(key).add(form);
        return form;
    }

    private static Object sendAspirasi(StubServer server, StubServer.Request r) {
        if (r.param("asp_title", "").trim().isEmpty() || r.param("asp_content", "").trim().isEmpty()) {
            return status(false, "msg", "Judul dan isi aduan harus diisi");
        }
        Map<String, String> form;
        synchronized (server) {
            int count = server.data("aspirasi").getAsJsonObject().getAsJsonArray("aspirasi").size() + server.posted("portal:kirimAsp").size() + 1;
            form = new LinkedHashMap<>(r.form);
            form.put("_time", String.valueOf(System.currentTimeMillis()));
            form.put("_track_id", String.format(Locale.US, "ASP%04d", count));
            server.posted("portal:kirimAsp").add(form);
        }
        JsonObject answer = status(true, "msg", "Aduan anda berhasil dikirim. ");
        answer.getAsJsonArray("result").get(0).getAsJsonObject().addProperty("track_id", form.get("_track_id"));
        return answer;
    }

    private static Object sendComment(StubServer server, StubServer.Request r) {
        if (r.param("comment", "").trim().isEmpty()) {
            return status(false, "message", "Komentar kosong");
        }
        store(server, "portal:kirimKomentar", r);
        return status(true, "message", "Komentar terkirim");
    }

    /** Keeps a complaint officer's device registration (user and unit); a repeat replaces it. */
    private static Object registerDevice(StubServer server, StubServer.Request r) {
        List<Map<String, String>> devices = server.posted("portal:setRegDevice");
        synchronized (devices) {
            devices.removeIf(d -> r.param("user_id", "").equals(d.get("user_id")));
            store(server, "portal:setRegDevice", r);
        }
        return status(true, "message", "Device terdaftar");
    }

    private static Object sendResponse(StubServer server, StubServer.Request r) {
        if (r.param("respon", "").trim().isEmpty()) {
            return status(false, "message", "Tanggapan kosong");
        }
        store(server, "portal:kirimResp", r);
        return status(true, "message", "Tanggapan terkirim");
    }
}
