/*
 * Checks that the addresses CoreNative builds are answered by the local StubHost started before
 * each test, and that JsonMapper turns those answers into objects the app can use. get() reads a
 * whole response as UTF-8 and parses it as one JSON object, so every address tested must answer
 * with an object. drawable() maps a name to a resource id, which is 0 when the app has no drawable
 * of that name.
 */
package id.go.synoza.jogjaistimewa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import launcher.StubHost;
import unnamed.Banner;
import unnamed.JsonMapper;
import unnamed.KeyValue2;

@RunWith(RobolectricTestRunner.class)
public class CoreNativeTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        // Started before every test so the addresses built below have a server to answer them.
        StubHost.start();
    }

    static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private int drawable(String name) {
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }

    @Test
    public void weatherAnswerShowsAnIconTheAppHas() throws Exception {
        List<KeyValue2> weather = JsonMapper.parseWeather(get(CoreNative.getWeatherUrl()).getJSONArray("weather"));
        assertEquals(1, weather.size());
        assertTrue(drawable(weather.get(0).getKey()) != 0);
        // Nine icon codes, each with a day "d" and a night "n" suffix, must all map to drawables
        // the app has.
        for (String code : new String[]{"01", "02", "03", "04", "09", "10", "11", "13", "50"}) {
            assertTrue(code, drawable(CoreNative.getWeatherIcon(code + "d")) != 0);
            assertTrue(code, drawable(CoreNative.getWeatherIcon(code + "n")) != 0);
        }
        // An empty weather array gives an empty list rather than failing.
        assertEquals(0, JsonMapper.parseWeather(new JSONArray()).size());
    }

    @Test
    public void categoryAndBannerAddressesAreAnsweredWithTheirData() throws Exception {
        JSONArray categories = get(CoreNative.getCategoryUrl("id", 4)).getJSONArray("result");
        assertTrue(categories.length() > 0);
        // The same category request in Indonesian and English must return lists of equal length.
        assertEquals(categories.length(), get(CoreNative.getCategoryUrl("en", 4)).getJSONArray("result").length());

        JSONArray result = get(CoreNative.getBannerUrl(-7.797, 110.37)).getJSONArray("result");
        // one broken banner is skipped, the others are kept
        List<Banner> banners = JsonMapper.parseBanners(new JSONArray(result.toString()).put(new JSONObject()));
        assertTrue(banners.size() > 0);
        // The empty object appended adds one entry, yet the count equals the server's, so exactly
        // that entry was dropped.
        assertEquals(result.length(), banners.size());
    }

    @Test
    public void contentFileAddressesOfParsedPlacesAreServed() throws Exception {
        String image = get(CoreNative.getContentMenuUrl("id", 10)).getJSONArray("result").getJSONObject(0).getString("images");
        HttpURLConnection connection = (HttpURLConnection) new URL(CoreNative.getContentFileUrl(image)).openConnection();
        assertEquals(200, connection.getResponseCode());
        // The content type is checked as well as the status, so the address must lead to an image
        // rather than to an error page.
        assertTrue(connection.getContentType().startsWith("image/"));
        connection.disconnect();
    }
}
