/*
 * Converts JSON arrays from a backend into model lists (MapPlace, Banner, MarketPrice, Venue,
 * Gallery, Comment, KeyValue2). Every method is static and keeps no state between calls. Each one
 * walks the array in order and builds one model per record, or, for events, one per listed date.
 * Media file names pass through CoreNative to become URLs, and place and event methods compute
 * distance from a given LatLng through AppUtils.distanceInMeters. Most methods wrap the whole loop
 * in one try, so the first malformed record stops parsing and the records read so far are
 * returned; parseBanners and parseWeather catch per record instead.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsing methods and no fields, so callers need no instance and calls share
 * nothing.
 */
public class JsonMapper
{
    /**
     * Builds map places from records, with position as the reference point for each place's
     * distance. When sourceId is 10, only places with a nonzero coordinate are kept; any other
     * sourceId keeps every parsed record.
     */
    public static List<MapPlace> parseLocationsFiltered(JSONArray data, int sourceId, LatLng position)
    {
        List<MapPlace> items = new ArrayList<>();

        try
        {
            for (int i = 0; i < data.length(); i++)
            {
                JSONObject jObject = data.getJSONObject(i);

                MapPlace item = new MapPlace();
                // The numeric id goes into rank. getInt throws if the key is missing or not
                // numeric, and that ends the whole loop.
                item.setRank(jObject.getInt("id"));
                item.setName(jObject.getString("name"));
                item.setCategory(jObject.getString("description"));

                // These four setters take keys that differ from the setter names: category into
                // url, address into id, telp into address, website into phone. Anything reading a
                // MapPlace from this method must use the same pairing.
                item.setUrl(jObject.getString("category"));
                item.setId(jObject.getString("address"));
                item.setAddress(jObject.getString("telp"));
                item.setPhone(jObject.getString("website"));

//description for icon
                if (jObject.getString("name").toLowerCase().startsWith("rute"))
                    item.setDescription("transjogja");
                else if (jObject.getString("name").toLowerCase().startsWith("jalur"))
                    item.setDescription("buskota");
                else if (jObject.getString("name").startsWith("KA"))
                    item.setDescription("keretaapi");
                else
                {
                    // Reached only when the name matches none of the three prefixes above: rute or
                    // jalur in any case, or KA in exact case, each give a fixed icon key (Rute 1A
                    // gives transjogja). Otherwise an empty images value leaves the description
                    // unset.
                    if (!TextUtils.isEmpty(jObject.getString("images")))
                        item.setDescription(CoreNative.getContentFileUrl(jObject.getString("images")));
                }


                // The rating is stored in the distance field as a float, while the real distance
                // goes into price further down.
                item.setDistance((float)jObject.getDouble("rating"));  // rating
                item.setType(jObject.getInt("comment"));

// gallery : image
                JSONArray gallery = jObject.getJSONArray("gallery_images"); // gallery
                List<String> tags = new ArrayList<>();

                // More than one gallery entry builds the tags from each entry's image key,
                // skipping entries without one. Zero or one entry falls back to the single images
                // value, so a lone gallery entry is ignored; three entries of which two have an
                // image give two URLs.
                if (gallery.length() > 1) {

                    List<String> tagGallery = new ArrayList<>(); //multi
                    for (int j = 0; j < gallery.length(); j++)
                    {
                        JSONObject g = gallery.getJSONObject(j);
                        if (g.has("image")) {
                            tagGallery.add(CoreNative.getContentFileUrl(g.getString("image")));
                        }

                    }

                    item.setTags(tagGallery); // multi
                }
                else {
                    tags.add(CoreNative.getContentFileUrl(jObject.getString("images"))); //single
                    item.setTags(tags);
                }

// lat-long
                if (!TextUtils.isEmpty(jObject.getString("lat")))
                    item.setLatitude(jObject.getDouble("lat"));
                if (!TextUtils.isEmpty(jObject.getString("lng")))
                    item.setLongitude(jObject.getDouble("lng"));
                // The distance to position is divided by 1000.0 and stored in price, so a returned
                // 2500 becomes 2.5. A skipped lat or lng leaves that coordinate at the MapPlace
                // default, and the distance is still computed.
                item.setPrice(AppUtils.distanceInMeters(position, new LatLng(item.getLatitude(), item.getLongitude())) / 1000.0);

                // optDouble falls back to 0 for a missing or non-numeric coordinate, so a record
                // is dropped only when both resolve to 0. A record with lat 0 and lng 110.4 is
                // kept.
                if (sourceId == 10)
                {
                    if (jObject.optDouble("lat", 0) != 0 || jObject.optDouble("lng", 0) != 0)
                        items.add(item);
                }
                else
                    items.add(item);
            }
        }
        catch (JSONException err)
        {
            // One try surrounds the loop, so a JSONException on record 5 leaves records 0 to 4, as
            // filtered, in items. The message is logged and execution goes on to sorting.
            AppUtils.log("JSONHelper", "getAllLocation" + " : " + err.getMessage());
        }

        // Sorting runs after the loop even after an error, reordering the list by whatever rule
        // AppUtils.sortItems applies.
        AppUtils.sortItems(items);

        return items;
    }

    /**
     * Builds lighter MapPlace entries with id, name, description, coordinates, image URL and
     * rating. There is no gallery, distance, filtering or sorting, so results stay in array order.
     */
    public static List<MapPlace> parseMagazines(JSONArray data)
    {
        List<MapPlace> items = new ArrayList<>();
                try {

                    for (int i = 0; i < data.length(); i++)
                    {

                        JSONObject jObject = data.getJSONObject(i);

                        MapPlace magazine = new MapPlace();

                        magazine.setRank(jObject.getInt("id"));
                        magazine.setName(jObject.getString("name"));
                        magazine.setCategory(jObject.getString("description"));

                        // lat and lng are read as strings first so an empty value skips getDouble,
                        // which throws on empty text and would stop the loop.
                        if (!TextUtils.isEmpty(jObject.getString("lat")))
                            magazine.setLatitude(jObject.getDouble("lat"));
                        if (!TextUtils.isEmpty(jObject.getString("lng")))
                            magazine.setLongitude(jObject.getDouble("lng"));
                        if (!TextUtils.isEmpty(jObject.getString("images")))
                            magazine.setDescription(CoreNative.getContentFileUrl(jObject.getString("images")));

                        magazine.setDistance((float) jObject.getDouble("rating"));
                        items.add(magazine);
                    }

                } catch (JSONException err) {
                    // An error ends the loop; magazines parsed before it are still returned.
                    AppUtils.log("JSONHelper", "getAllMagazine" + " : " + err.getMessage());

            }
        return items;
    }
    /**
     * Unlike most parsers here, the try sits inside the loop. A banner missing any of its four
     * keys is logged and skipped while later banners are still read, so if record 2 of 4 lacks
     * inapp, three banners come back.
     */
    public static ArrayList<Banner> parseBanners(JSONArray data)
    {
        ArrayList<Banner> banners = new ArrayList<>();

        for (int i = 0; i < data.length(); i++)
        {
            try
            {
                JSONObject jObject = data.getJSONObject(i);

                Banner banner = new Banner();
                banner.setName(jObject.getString("banner_name"));
                banner.setUrl(jObject.getString("banner_url"));
                banner.setImageUrl(jObject.getString("banner_image_url"));
                banner.setInapp(jObject.getInt("inapp"));

                banners.add(banner);
            }
            catch (JSONException err)
            {
                AppUtils.log("JSONHelper", "getBanner" + " : " + err.getMessage());
            }
        }
        return banners;
    }

    /**
     * Expands each event into one MarketPrice per entry in its rangeDate array, copying the event
     * fields into every copy. An event with three dates yields three items differing only in
     * timestamp and trend, and an empty rangeDate yields none.
     */
    public static List<MarketPrice> parseEvents(JSONArray data, LatLng position)
    {
        List<MarketPrice> items = new ArrayList<>();

        try
        {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jObject = data.getJSONObject(i);

                JSONArray subData = jObject.getJSONArray("rangeDate");

                for (int j = 0; j < subData.length(); j++)
                {
                    MarketPrice item = new MarketPrice();

                    // Fields map as written: id into level, category into date, description into
                    // denom, and the image URL into regency.
                    item.setLevel(jObject.getInt("id"));
                    item.setDate(jObject.getString("category"));
                    item.setName(jObject.getString("name"));
                    item.setDenom(jObject.getString("description"));
                    if (!TextUtils.isEmpty(jObject.getString("images")))
                        item.setRegency(CoreNative.getContentFileUrl(jObject.getString("images")));
                    // Coordinates go into price (lat) and diff (lng). lng uses optDouble, so a
                    // missing or non-numeric lng becomes 0 instead of throwing, and an empty lat
                    // sets both to 0.0.
                    if (jObject.getString("lat").length() != 0) {
                        item.setPrice(jObject.getDouble("lat"));
                        item.setDiff(jObject.optDouble("lng", 0));
                    } else {
                        item.setPrice(0.0);
                        item.setDiff(0.0);
                    }
                    item.setNote(jObject.getString("endDate"));
                    item.setSource(jObject.getString("district"));

                    // district_id goes into index; IdnStartDate and IdnEndDate go into type and
                    // code.
                    item.setIndex(jObject.getInt("district_id")); // district id
                    item.setType(jObject.getString("IdnStartDate"));
                    item.setCode(jObject.getString("IdnEndDate")); //idn date
                    JSONObject subObject = subData.getJSONObject(j);
                    // Each range entry's date string is parsed to milliseconds for timestamp and
                    // also kept unchanged in trend.
                    item.setTimestamp(AppUtils.parseDateToMillis(subObject.getString("date")));
                    item.setTrend(subObject.getString("date"));

                    // average holds the distance to position divided by 1000.0. With an empty lat,
                    // this measures from coordinate 0,0.
                    item.setAverage(AppUtils.distanceInMeters(position, new LatLng(item.getPrice(), item.getDiff())) / 1000.0);

                    items.add(item);
                }
            }
        }
        catch (Exception err)
        {
            // The catch takes any Exception, so runtime failures inside the loop also end parsing,
            // not only JSON errors, and the items built so far are returned.
            AppUtils.log("JSONHelper", "getEvent" + " : " + err.getMessage());
        }

        return items;
    }

    /**
     * Builds Venue objects from feature records: id into code, name into description, description
     * into location, menu_id into capacity, and the comment count into reserved.
     */
    public static List<Venue> parseFeatures(JSONArray datum)
    {
        List<Venue> entities = new ArrayList<>();

        try
        {
            for (int i = 0; i < datum.length(); i++)
            {
                JSONObject data = datum.getJSONObject(i);

                Venue venue = new Venue();

                venue.setCode(data.getInt("id"));//id
                venue.setDescription(data.getString("name")); //name
                venue.setLocation(data.getString("description"));

                // The raw images value is kept in title without URL conversion, while the tag list
                // below is converted with getContentFileUrl.
                if (!TextUtils.isEmpty(data.getString("images")))
                    venue.setTitle(data.getString("images")); //image
                if (!TextUtils.isEmpty(data.getString("lat")))
                    venue.setLatitude(data.getDouble("lat"));
                if (!TextUtils.isEmpty(data.getString("lng")))
                    venue.setLongitude(data.getDouble("lng"));

                venue.setCapacity(data.getInt("menu_id")); // idmenu
                venue.setRating((float) data.getDouble("rating"));
                venue.setReserved(data.getInt("comment")); // comment (komenter)


                // Same gallery rule as in parseLocationsFiltered: more than one entry uses each
                // entry's image, otherwise the single images value.
                JSONArray gallery = data.getJSONArray("gallery_images"); // gallery
                List<String> tags = new ArrayList<>();
                if (gallery.length() > 1) {

                    List<String> tagGallery = new ArrayList<>(); //multi
                    for (int j = 0; j < gallery.length(); j++)
                    {
                        JSONObject g = gallery.getJSONObject(j);
                        if (g.has("image")) {
                            tagGallery.add(CoreNative.getContentFileUrl(g.getString("image")));
                        }

                    }

                    venue.setTags(tagGallery); // multi
                }
                else {
                    tags.add(CoreNative.getContentFileUrl(data.getString("images"))); //single
                    venue.setTags(tags);
                }



                entities.add(venue);
            }
        }
        catch (JSONException err)
        {
            AppUtils.log("JSONHelper", "getFeatureImage" + " : " + err.getMessage());
        }

        return entities;
    }


        /**
         * Same as parseFeatures plus four more required keys. A missing category, address, telp or
         * website throws and ends the loop, so records parseFeatures would accept can be lost
         * here.
         */
        public static List<Venue> parseFeaturesDetailed(JSONArray datum)
        {
            List<Venue> entities = new ArrayList<>();

            try
            {
                for (int i = 0; i < datum.length(); i++)
                {
                    JSONObject data = datum.getJSONObject(i);

                    Venue venue = new Venue();

                    venue.setCode(data.getInt("id"));//id
                    venue.setDescription(data.getString("name")); //name
                    venue.setLocation(data.getString("description"));
                    // Mapping as written: category into imageUrl, address into address, telp into
                    // postalCode, website into country.
                    venue.setImageUrl(data.getString("category")); //category
                    venue.setAddress(data.getString("address")); //address
                    venue.setPostalCode(data.getString("telp")); //telp
                    venue.setCountry(data.getString("website")); //website

                    if (!TextUtils.isEmpty(data.getString("images")))
                        venue.setTitle(data.getString("images")); //image
                    if (!TextUtils.isEmpty(data.getString("lat")))
                        venue.setLatitude(data.getDouble("lat"));
                    if (!TextUtils.isEmpty(data.getString("lng")))
                        venue.setLongitude(data.getDouble("lng"));

                    venue.setCapacity(data.getInt("menu_id")); // idmenu
                    venue.setRating((float) data.getDouble("rating"));
                    venue.setReserved(data.getInt("comment")); // comment (komenter)


                    JSONArray gallery = data.getJSONArray("gallery_images"); // gallery
                    List<String> tags = new ArrayList<>();
                    if (gallery.length() > 1) {

                    List<String> tagGallery = new ArrayList<>(); //multi
                    for (int j = 0; j < gallery.length(); j++)
                    {
                        JSONObject g = gallery.getJSONObject(j);
                        if (g.has("image")) {
                            tagGallery.add(CoreNative.getContentFileUrl(g.getString("image")));
                        }

                    }

                    venue.setTags(tagGallery); // multi
                }
                else {
                    tags.add(CoreNative.getContentFileUrl(data.getString("images"))); //single
                    venue.setTags(tags);
                }



                    entities.add(venue);
                }
            }
            catch (JSONException err)
            {
                // The log tag text matches parseFeatures, so errors from the two methods carry the
                // same label.
                AppUtils.log("JSONHelper", "getFeatureImage" + " : " + err.getMessage());
            }

            return entities;
        }

    /**
     * Maps gallery records. gallery_photo is optional and passed through
     * CoreNative.getGalleryImageUrl, while counts, dates, description, coordinates, location and
     * name are required and stored as given, with the coordinates kept as strings.
     */
    public static List<Gallery> parseGalleries(JSONArray datum)
    {
        List<Gallery> entities = new ArrayList<>();

        try
        {
            for (int i = 0; i < datum.length(); i++)
            {
                JSONObject data = datum.getJSONObject(i);

                Gallery gallery = new Gallery();
                gallery.setGalleryId(data.getInt("gallery_id"));

                if (data.has("gallery_photo"))
                    gallery.setPhoto(CoreNative.getGalleryImageUrl(data.getString("gallery_photo")));

                gallery.setTotalLikes(data.getInt("totalLikes"));
                gallery.setTotalComment(data.getInt("totalComment"));
                gallery.setDate(data.getString("gallery_date"));
                gallery.setCreatedTimestamp(data.getString("created_timestamp"));
                gallery.setDescription(data.getString("description"));
                gallery.setLat(data.getString("gallery_lat"));
                gallery.setLng(data.getString("gallery_lng"));
                gallery.setLocation(data.getString("gallery_location"));
                gallery.setName(data.getString("name"));

                // isNull is true both for a missing key and for JSON null, so either case leaves
                // userId unset.
                if (!data.isNull("user_id"))
                    gallery.setUserId(data.getString("user_id"));

                entities.add(gallery);
            }
        }
        catch (JSONException err)
        {
            AppUtils.log("JSONHelper", "getGallery" + " : " + err.getMessage());
        }

        return entities;
    }

    /**
     * Parses review comments. user_id and name tolerate absence or null, and the name defaults to
     * User.
     */
    public static List<Comment> parseComments(JSONArray datum)
    {
        List<Comment> entities = new ArrayList<>();

        try
        {
            for (int i = 0; i < datum.length(); i++)
            {
                JSONObject data = datum.getJSONObject(i);

                Comment comment = new Comment();
                if (!data.isNull("user_id"))
                    comment.setUserId(data.getString("user_id"));
                if (!data.isNull("name"))
                    comment.setName(data.getString("name"));
                else
                    comment.setName("User");
                // optDouble without a fallback yields NaN for a missing or non-numeric rating, and
                // the cast keeps it as Float.NaN.
                comment.setRating((float) data.optDouble("rating"));
                comment.setComment(data.getString("comment"));
                // date must be readable as a long; otherwise the loop ends and earlier comments
                // are returned.
                comment.setDate(data.getLong("date"));

                entities.add(comment);
            }
        }
        catch (JSONException err)
        {
            AppUtils.log("JSONHelper", "getListKomentar" + " : " + err.getMessage());
        }

        return entities;
    }


    /**
     * Photo comments read user_comment and date_comment instead of comment and date, and require
     * all four keys; any missing key ends parsing.
     */
    public static List<Comment> parsePhotoComments(JSONArray datum)
    {
        List<Comment> entities = new ArrayList<>();

        try
        {
            for (int i = 0; i < datum.length(); i++)
            {
                JSONObject data = datum.getJSONObject(i);

                Comment comment = new Comment();
                comment.setUserId(data.getString("user_id"));
                comment.setName(data.getString("name"));
                comment.setComment(data.getString("user_comment"));
                comment.setDate(data.getLong("date_comment"));

                entities.add(comment);
            }
        }
        catch (JSONException err)
        {
            AppUtils.log("JSONHelper", "getListKomentarPhoto" + " : " + err.getMessage());
        }

        return entities;
    }

    /**
     * Reads only the first element of data, since the loop bound is 1. An empty array makes
     * getJSONObject(0) throw, which is logged and gives an empty list.
     */
    public static List<KeyValue2> parseWeather(JSONArray data)
    {
        List<KeyValue2> items = new ArrayList<>();

        for(int i=0; i < 1; i++)
        {
            try
            {
                JSONObject jObject = data.getJSONObject(i);
                // The whole array is logged, not only the first element.
                AppUtils.log("JSONHelper.getCurrentWeather", "getWeather" + " : " + data.toString());

                KeyValue2 item = new KeyValue2();
                // main goes through reserved, description into value, and the icon code, mapped by
                // CoreNative.getWeatherIcon, into key.
                item.reserved(jObject.getString("main"));
                item.setValue(jObject.getString("description"));
                item.setKey(CoreNative.getWeatherIcon(jObject.getString("icon")));

                items.add(item);
            }
            catch (JSONException err)
            {
                AppUtils.log("JSONHelper", "getWeather" + " : " + err.getMessage());
            }
        }

        return items;
    }

    /**
     * Works like parseLocationsFiltered with sourceId 10: it always drops records whose lat and
     * lng both resolve to 0. It skips the icon prefixes and the category, address, telp and
     * website fields, and logs while building the gallery.
     */
    public static List<MapPlace> parseLocations(JSONArray data, LatLng position)
    {
        List<MapPlace> items = new ArrayList<>();

        try
        {
            for (int i = 0; i < data.length(); i++)
            {
            JSONObject jObject = data.getJSONObject(i);

            MapPlace item = new MapPlace();
            item.setRank(jObject.getInt("id"));
            item.setName(jObject.getString("name"));
            item.setCategory(jObject.getString("description"));


            if (!TextUtils.isEmpty(jObject.getString("lat")))
                item.setLatitude(jObject.getDouble("lat"));
            if (!TextUtils.isEmpty(jObject.getString("lng")))
                item.setLongitude(jObject.getDouble("lng"));
            if (!TextUtils.isEmpty(jObject.getString("images")))
                item.setDescription(CoreNative.getContentFileUrl(jObject.getString("images")));


            item.setDistance((float) jObject.getDouble("rating"));
            item.setType(jObject.getInt("comment"));


            JSONArray gallery = jObject.getJSONArray("gallery_images"); // gallery
            List<String> tags = new ArrayList<>();

            if (gallery.length() > 1) {

                List<String> tagGallery = new ArrayList<>(); //multi
                for (int j = 0; j < gallery.length(); j++)
                {
                        JSONObject g = gallery.getJSONObject(j);
                        if (g.has("image")) {
                            tagGallery.add(CoreNative.getContentFileUrl(g.getString("image")));
                            // Logs the whole growing list after each added image.
                            AppUtils.log("add gallery Multiple: ",""+ tagGallery);
                    }

                }

                item.setTags(tagGallery); // multi
                AppUtils.log("list gallery Multiple: ",""+item.getTags().size());
            }
            else {
                tags.add(CoreNative.getContentFileUrl(jObject.getString("images"))); //single
                item.setTags(tags);
                AppUtils.log("add gallery Single: ",""+tags);
            }

                // price again holds distance divided by 1000.0, computed before the coordinate
                // check below decides whether the record is kept.
                item.setPrice(AppUtils.distanceInMeters(position, new LatLng(item.getLatitude(), item.getLongitude())) / 1000.0);

            if (jObject.optDouble("lat", 0) != 0 || jObject.optDouble("lng", 0) != 0)
                items.add(item);
            }
        }
        catch (JSONException e)
        {
            // Errors print a stack trace instead of going through AppUtils.log; records parsed so
            // far are still sorted and returned.
            e.printStackTrace();
        }

        AppUtils.sortItems(items);

        return items;
    }
}
