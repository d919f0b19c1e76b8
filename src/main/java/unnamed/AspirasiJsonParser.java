/*
 * Converts server JSON into app model lists: suggestion records (Aspirasi) in three list variants
 * and one single-object variant, plus categories, grouped comments and responses. Fields are read
 * with org.json getters, which throw on a missing key or a wrong type. On the first JSONException
 * a method logs it and returns what it has parsed so far instead of throwing. The suggestion
 * parsers share one mapping: text that is "null" or empty becomes "-", the remark is always "-",
 * and the attachment list always gets at least one entry, with "x" as a placeholder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AspirasiJsonParser {

    /**
     * Builds one Aspirasi per array element, masking the phone number so only its first four
     * characters remain.
     */
    public static List<Aspirasi> parseAspirasi(JSONArray jsonArray) {
        List<Aspirasi> aspirasiList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Aspirasi aspirasi = new Aspirasi();
                aspirasi.setTrack(object.getString("track_id"));
                aspirasi.setId(object.getInt("id"));
                aspirasi.setDate(object.getString("tgl_sug"));
                // A phone stored as the text "null" or as an empty string becomes "-" before
                // masking.
                String phone = ((!object.getString("telp").equals("null") && !object.getString("telp").equals(""))?object.getString("telp"):"-");
                // Masking example: "08123456789" becomes "0812" + "xxxxxx" = "0812xxxxxx". A short
                // "123" becomes "123xxxxxx", and a missing phone "-" becomes "-xxxxxx".
                if(phone.length() > 4) phone = phone.substring(0, 4);
                phone += "xxxxxx";
                aspirasi.setPhone(phone);
                aspirasi.setName(object.getString("name"));
                aspirasi.setTime(object.getString("jam_sug"));
                aspirasi.setTimestamp(object.getLong("timestamp_date"));
                aspirasi.setTitle(object.getString("title"));
                aspirasi.setDescription(object.getString("content"));
                aspirasi.setMail(object.getString("mail"));
                // The remark is never read from the JSON; it is always set to "-".
                aspirasi.setRemark("-");
                aspirasi.setStatus(object.getString("status"));
                aspirasi.setVia(object.getString("via"));
                aspirasi.setCategory(object.getString("cat"));
                aspirasi.setUnitDel(!object.getString("unit_del").equals("null") && !object.getString("unit_del").equals("")?object.getString("unit_del"):"-");
                // getJSONArray throws when "attach" is missing or is not an array, which ends
                // parsing for this record and every later one.
                JSONArray attach = object.getJSONArray("attach");
                for(int j = 0; j < attach.length();j++){
                    JSONObject obx = attach.getJSONObject(j);
                    String file = "x";
                    // An entry with a "name" key contributes its path, or "-" when the path is
                    // "null" or empty. Any other entry contributes "x". For example, [{name,
                    // path:"a.jpg"}, {}] yields ["a.jpg", "x"].
                    if(obx.has("name")){
                        file = !obx.getString("path").equals("null") && !obx.getString("path").equals("")?obx.getString("path"):"-";
                        aspirasi.addAttachment(file);
                    }else{
                        aspirasi.addAttachment(file);
                    }
                }
                // An empty attach array still yields one "x" entry, so consumers can read the
                // first attachment without a size check.
                if(attach.length() <= 0){
                    aspirasi.addAttachment("x");
                }
                aspirasiList.add(aspirasi);
            }
        } catch (JSONException e) {
            // The catch sits outside the loop, so one malformed element drops that element and all
            // later ones, while earlier ones are returned.
            AppUtils.log("JSONHelper", "getAllAspirasi : " + e.getMessage());
        }
        return aspirasiList;
    }

    /**
     * Same mapping as parseAspirasi, except the phone is stored as received, or "-" when it is
     * "null" or empty.
     */
    public static List<Aspirasi> parseAspirasiUnmaskedPhone(JSONArray jsonArray) {
        List<Aspirasi> aspirasiList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Aspirasi aspirasi = new Aspirasi();
                aspirasi.setTrack(object.getString("track_id"));
                aspirasi.setId(object.getInt("id"));
                aspirasi.setDate(object.getString("tgl_sug"));
                String phone = ((!object.getString("telp").equals("null") && !object.getString("telp").equals(""))?object.getString("telp"):"-");
                aspirasi.setPhone(phone);
                aspirasi.setName(object.getString("name"));
                aspirasi.setTime(object.getString("jam_sug"));
                aspirasi.setTimestamp(object.getLong("timestamp_date"));
                aspirasi.setTitle(object.getString("title"));
                aspirasi.setDescription(object.getString("content"));
                aspirasi.setMail(object.getString("mail"));
                aspirasi.setRemark("-");
                aspirasi.setStatus(object.getString("status"));
                aspirasi.setVia(object.getString("via"));
                aspirasi.setCategory(object.getString("cat"));
                aspirasi.setUnitDel(!object.getString("unit_del").equals("null") && !object.getString("unit_del").equals("")?object.getString("unit_del"):"-");
                JSONArray attach = object.getJSONArray("attach");
                for(int j = 0; j < attach.length();j++){
                    JSONObject obx = attach.getJSONObject(j);
                    String file = "x";
                    if(obx.has("name")){
                        file = !obx.getString("path").equals("null") && !obx.getString("path").equals("")?obx.getString("path"):"-";
                        aspirasi.addAttachment(file);
                    }else{
                        aspirasi.addAttachment(file);
                    }
                }
                if(attach.length() <= 0){
                    aspirasi.addAttachment("x");
                }
                aspirasiList.add(aspirasi);
            }
        } catch (JSONException e) {
            AppUtils.log("JSONHelper", "getAllAspirasi : " + e.getMessage());
        }
        return aspirasiList;
    }

    /**
     * Same masked mapping as parseAspirasi, but drops records in either of two categories.
     */
    public static List<Aspirasi> parseAspirasiExcludingConsult(JSONArray jsonArray) {
        List<Aspirasi> aspirasiList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Aspirasi aspirasi = new Aspirasi();
                // The category check runs before any other field is read, so a skipped record with
                // missing fields does not abort the parse. A record without "cat" still throws
                // here.
                if(object.getString("cat").equalsIgnoreCase("Konsultasi Klinik") || object.getString("cat").equalsIgnoreCase("Perlindungan Perempuan dan Anak")){
                    continue;
                }
                aspirasi.setTrack(object.getString("track_id"));
                aspirasi.setId(object.getInt("id"));
                aspirasi.setDate(object.getString("tgl_sug"));
                String phone = ((!object.getString("telp").equals("null") && !object.getString("telp").equals(""))?object.getString("telp"):"-");
                if(phone.length() > 4) phone = phone.substring(0, 4);
                phone += "xxxxxx";
                aspirasi.setPhone(phone);
                aspirasi.setName(object.getString("name"));
                aspirasi.setTime(object.getString("jam_sug"));
                aspirasi.setTimestamp(object.getLong("timestamp_date"));
                aspirasi.setTitle(object.getString("title"));
                aspirasi.setDescription(object.getString("content"));
                aspirasi.setMail(object.getString("mail"));
                aspirasi.setRemark("-");
                aspirasi.setStatus(object.getString("status"));
                aspirasi.setVia(object.getString("via"));
                aspirasi.setCategory(object.getString("cat"));
                aspirasi.setUnitDel(!object.getString("unit_del").equals("null") && !object.getString("unit_del").equals("")?object.getString("unit_del"):"-");
                JSONArray attach = object.getJSONArray("attach");
                for(int j = 0; j < attach.length();j++){
                    JSONObject obx = attach.getJSONObject(j);
                    String file = "x";
                    if(obx.has("name")){
                        file = !obx.getString("path").equals("null") && !obx.getString("path").equals("")?obx.getString("path"):"-";
                        aspirasi.addAttachment(file);
                    }else{
                        aspirasi.addAttachment(file);
                    }
                }
                if(attach.length() <= 0){
                    aspirasi.addAttachment("x");
                }
                aspirasiList.add(aspirasi);
            }
        } catch (JSONException e) {
            AppUtils.log("JSONHelper", "getAllAspirasi : " + e.getMessage());
        }
        return aspirasiList;
    }

    /**
     * Maps each element to a Kategori with its id, name and icon location.
     */
    public static List<Kategori> parseKategori(JSONArray jsonArray, String iconPath) {
        List<Kategori> kategoriList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Kategori producer = new Kategori();
                producer.setCatId(object.getInt("cat_id"));
                producer.setCatName(object.getString("cat_name"));
                // The icon is plain concatenation with no separator added: "icons/" + "a.png"
                // gives "icons/a.png", but "icons" + "a.png" gives "iconsa.png".
                producer.setCatIcon(iconPath + object.getString("cat_icon"));
                kategoriList.add(producer);
            }
        } catch (JSONException e) {
            AppUtils.log("JSONHelper", "getAllKategori : " + e.getMessage());
        }
        return kategoriList;
    }

    /**
     * Each outer element becomes a CommentGroup carrying its id and the Comment2 list built from
     * its nested "comment" array. Every comment field, including rating and timestamp, is read
     * with getString.
     */
    public static List<CommentGroup> parseKomentar(JSONArray jsonArray) {
        List<CommentGroup> commentList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                CommentGroup group = new CommentGroup();
                group.setId(object.getString("id"));

                JSONArray commentArray = object.getJSONArray("comment");
                List<Comment2> comments = new ArrayList<>();
                for(int j = 0; j < commentArray.length(); j++){
                    JSONObject cmt = commentArray.getJSONObject(j);
                    Comment2 cmt2 = new Comment2();
                    cmt2.setName(cmt.getString("name"));
                    cmt2.setId(cmt.getString("id"));
                    cmt2.setDate(cmt.getString("date"));
                    cmt2.setTime(cmt.getString("time"));
                    cmt2.setComment(cmt.getString("comment"));
                    cmt2.setSuggestId(cmt.getString("suggest_id"));
                    cmt2.setRating(cmt.getString("rating"));
                    cmt2.setCreated(cmt.getString("created"));
                    cmt2.setTimestamp(cmt.getString("timestamp_date"));

                    comments.add(cmt2);
                }
                group.setComments(comments);
                commentList.add(group);
            }
        } catch (JSONException e) {
            AppUtils.log("JSONHelper", "getListKomentar : " + e.getMessage());
        }
        return commentList;
    }

    /**
     * Maps response objects onto FlightRecord: responder_name goes to setFlightNumber, c_conv to
     * setAirline, timestamp_c_date to setTimestamp and attach_image to setDestination.
     */
    public static List<FlightRecord> parseRespon(JSONArray jsonArray) {
        List<FlightRecord> recordList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                FlightRecord record = new FlightRecord();
                record.setFlightNumber(object.getString("responder_name"));
                record.setAirline(object.getString("c_conv"));
                record.setTimestamp(object.getLong("timestamp_c_date"));

                // isNull is true for a missing key as well as for JSON null, so a missing, null or
                // empty image all store "x".
                if(!object.isNull("attach_image") && !object.getString("attach_image").equalsIgnoreCase(""))
                    record.setDestination(object.getString("attach_image"));
                else record.setDestination("x");

                recordList.add(record);
            }
        } catch (JSONException e) {
            AppUtils.log("JSONHelper", "getListRespon : " + e.getMessage());
        }
        return recordList;
    }

    /**
     * Parses a single tracked suggestion and returns a list of zero or one element. On any
     * JSONException the list comes back empty.
     */
    public static List<Aspirasi> parseTracked(JSONObject object) {
        List<Aspirasi> aspirasiList = new ArrayList<>();
        try {
            Aspirasi aspirasi = new Aspirasi();
            aspirasi.setTrack(object.getString("track_id"));
            aspirasi.setId(object.getInt("id"));
            aspirasi.setDate(object.getString("tgl_sug"));
            String phone = ((!object.getString("telp").equals("null") && !object.getString("telp").equals(""))?object.getString("telp"):"-");
            if(phone.length() > 4) phone = phone.substring(0, 4);
            phone += "xxxxxx";
            aspirasi.setPhone(phone);
            aspirasi.setName(object.getString("name"));
            aspirasi.setTime(object.getString("jam_sug"));
            // Unlike the list parsers, the timestamp is read from "created_unix_timestamp" rather
            // than "timestamp_date".
            aspirasi.setTimestamp(object.getLong("created_unix_timestamp"));
            aspirasi.setTitle(object.getString("title"));
            aspirasi.setDescription(object.getString("content"));
            aspirasi.setMail(object.getString("mail"));
            aspirasi.setRemark("-");
            aspirasi.setStatus(object.getString("status"));
            aspirasi.setVia(object.getString("via"));
            aspirasi.setCategory(object.getString("cat"));
            aspirasi.setUnitDel(!object.getString("unit_del").equals("null") && !object.getString("unit_del").equals("")?object.getString("unit_del"):"-");
            // Only this parser reads "message"; a response without that key yields an empty list.
            aspirasi.setMessage(object.getString("message"));
            JSONArray attach = object.getJSONArray("attach");
            for(int j = 0; j < attach.length();j++){
                JSONObject obx = attach.getJSONObject(j);
                String file = "x";
                if(obx.has("name")){
                    file = !obx.getString("path").equals("null") && !obx.getString("path").equals("")?obx.getString("path"):"-";
                    aspirasi.addAttachment(file);
                }else{
                    aspirasi.addAttachment(file);
                }
            }
            if(attach.length() <= 0){
                aspirasi.addAttachment("x");
            }
            aspirasiList.add(aspirasi);
        } catch (JSONException e) {
            AppUtils.log("JSONHelper", "getAllTracked : " + e.getMessage());
        }
        return aspirasiList;
    }

}
