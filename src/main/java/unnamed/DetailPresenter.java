/*
 * Feeds a DetailView. loadPeriods hands it four fixed period labels at once. loadPrices fetches
 * one market's prices for a period and date with Volley and passes the parsed list back from the
 * response callback. The Context argument is not kept.
 */
package unnamed;

import android.content.Context;

import id.go.synoza.jogjaistimewa.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * Loads the price history of a market for the detail screen from the same price server as
 * PriceRepository. The periods are listed in the order the screen maps them: day, week, month,
 * year.
 */
public class DetailPresenter {
    public DetailView view;

    public DetailPresenter(Context context, DetailView view) {
        this.view = view;
    }

    public void loadPeriods() {
        view.showPeriods(Arrays.asList("Harian", "Mingguan", "Bulanan", "Tahunan"));
    }

    public void loadPrices(String period, String date, String market) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://prices.example/?option=com_gtpihps&task=json.statMarketByPeriod&price_type_id=1&period=" + period + "&date=" + date + "&market_id=" + market,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Each element of "result" needs id, name, denom, price and trend; a
                            // missing key throws JSONException, which ends parsing, so showPrices
                            // is not called and the view keeps what it shows.
                            JSONArray array = new JSONObject(response).getJSONArray("result");
                            ArrayList<NameValuePair> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObj = array.getJSONObject(i);
                                list.add(new NameValuePair(jsonObj.getString("id"), jsonObj.getString("name"), jsonObj.getString("denom"),
                                        jsonObj.getString("price"), jsonObj.getString("trend")));
                            }
                            view.showPrices(list);
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and server errors end here without telling the view.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The callbacks run only after the queue completes the request, so loadPrices returns
        // before showPrices is called.
        BaseApplication.getInstance().addToRequestQueue(stringRequest, "DetailHarga");
    }
}
