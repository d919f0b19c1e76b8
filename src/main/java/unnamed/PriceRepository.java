/*
 * Fetches price data from a remote JSON service with Volley and hands each parsed list to a
 * HargaView listener. Each load method builds its own GET StringRequest and adds it to the
 * application's shared request queue under its own tag. When the response arrives, it parses the
 * body into a list of items and passes that list to a matching listener method. Regencies are
 * loaded without arguments. Markets are loaded for a regency id, and prices for a market and a
 * date. Failed requests and malformed JSON never reach the listener.
 */
package unnamed;

import android.content.Context;

import id.go.synoza.jogjaistimewa.BaseApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class PriceRepository {
    public HargaView listener;

    /**
     * Only the listener is kept; every response callback below calls it, so it must be set before
     * any response comes back.
     */
    public PriceRepository(Context contex, HargaView listener) {
        this.listener = listener;
    }

    public void loadPrices(String market, String date){
        // The regency and price type are fixed in the URL; date and market are appended as given,
        // so they must already be in the form the server expects.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://prices.example/?option=com_gtpihps&task=json.statProvinceByRegency&regency_id=44&price_type_id=1&date="+date+"&market_id="+market,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Here the prices array sits inside a result object, whereas the other
                            // two endpoints return the array as result itself.
                            JSONObject json = new JSONObject(response).getJSONObject("result");
                            ArrayList<AdapterItem> list = new ArrayList<>();
                            JSONArray array = json.getJSONArray("prices");
                            for (int s = 0; s < array.length(); s++) {
                                JSONObject jsonObj = array.getJSONObject(s);
                                // Price, diff and trend are taken as text; getInt throws if level
                                // is missing or not numeric, as does getString for any absent key.
                                list.add(new AdapterItem(jsonObj.getString("id"),jsonObj.getString("name"),jsonObj.getString("denom"),jsonObj.getString("type"),jsonObj.getInt("level"),jsonObj.getString("price"),
                                        jsonObj.getString("diff"),jsonObj.getString("trend")));
                            }
                            // Reached only after every entry has parsed, so one bad entry leaves
                            // the listener with no list rather than a partial one.
                            listener.showCommodities(list);
                        } catch (JSONException error) {
                            // A malformed body is only logged, and the view gets no call.
                            error.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network failures are dropped here, so on error the listener is never called.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        BaseApplication.getInstance().addToRequestQueue(stringRequest,"Harga");

    }
    public void loadRegencies(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://prices.example/?option=com_gtpihps&task=json.regencies&province_id=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            ArrayList<CategoryItem> list = new ArrayList<>();
                            JSONArray array = json.getJSONArray("result");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObj = array.getJSONObject(i);
                                // Each regency becomes a CategoryItem built from six string
                                // fields, and any missing key aborts the whole list.
                                list.add(new CategoryItem(jsonObj.getString("id"),jsonObj.getString("province_id"),jsonObj.getString("type"),jsonObj.getString("long_name"),jsonObj.getString("short_name"),jsonObj.getString("name")));
                            }
                            listener.showCategories(list);
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        BaseApplication.getInstance().addToRequestQueue(stringRequest,"Kabupaten");
    }
    /**
     * The flag argument is placed into the URL as the regency_id parameter.
     */
    public void loadMarkets(String flag){
        StringRequest stringKab = new StringRequest(Request.Method.GET, "http://prices.example/?option=com_gtpihps&task=json.markets&regency_id="+flag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            ArrayList<Market> list = new ArrayList<>();
                            JSONArray array = json.getJSONArray("result");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObj = array.getJSONObject(i);
                                // Each market keeps its id, province, regency, price type and
                                // name, all read as strings.
                                list.add(new Market(jsonObj.getString("id"),jsonObj.getString("province_id"),jsonObj.getString("regency_id"),jsonObj.getString("price_type_id"),
                                        jsonObj.getString("name")));
                            }
                            listener.showMarkets(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        BaseApplication.getInstance().addToRequestQueue(stringKab,"Pasar");
    }




}
