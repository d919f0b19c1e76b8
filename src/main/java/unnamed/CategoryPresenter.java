/*
 * Supplies category data to a CategoryCallback view. loadCategories hands over a fixed list at
 * once. loadCategoryItems starts a GET request on the shared application request queue, then
 * parses the JSON "result" array into CategoryItem3 objects and passes the filtered list to the
 * view on response. The view field is the only state, set once in the constructor.
 */
package unnamed;

import android.content.Context;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class CategoryPresenter {

    public CategoryCallback view;

    /**
     * The context argument is not stored; only the callback is kept.
     */
    public CategoryPresenter(Context context, CategoryCallback view){
        this.view=view;
    }

    /**
     * The view is called synchronously, before this method returns, with the three labels in this
     * order.
     */
    public void loadCategories(){
        List<String> categories = new ArrayList<>();
        categories.add("Wisata");
        categories.add("Kuliner");
        categories.add("Kerajinan");
        view.showTypeOptions(categories);
    }

    /**
     * idCat must be a decimal integer string; otherwise Integer.parseInt throws before any request
     * is queued.
     */
    public void loadCategoryItems(String idCat){
        StringRequest stringRequest = new StringRequest(Request.Method.GET , CoreNative.getCategoryUrl("id", Integer.parseInt(idCat)),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ArrayList<CategoryItem3> categoryItems = new ArrayList<>();
                            // A missing "result" key throws here, and the outer catch then gives
                            // the view an empty list.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // This getString sits outside the inner try. An item without "id"
                                // therefore sends control to the outer catch, so the view gets an
                                // empty list instead of the items parsed so far.
                                String id = object.getString("id");
                                // only these category ids are shown
                                if (id.equalsIgnoreCase("201") || id.equalsIgnoreCase("22")
                                        || id.equalsIgnoreCase("84") || id.equalsIgnoreCase("56")
                                        || id.equalsIgnoreCase("47") || id.equalsIgnoreCase("11")
                                        || id.equalsIgnoreCase("10") || id.equalsIgnoreCase("9")
                                        || id.equalsIgnoreCase("12")) {

                                    // getString throws if any of these fields is absent. Such an
                                    // item is skipped and the rest of the list is kept.
                                    try {
                                        CategoryItem3 itemSetting = new CategoryItem3(
                                                object.getString("id"),
                                                object.getString("name"),
                                                object.getString("menu"),
                                                object.getString("menu_id")
                                        );
                                        categoryItems.add(itemSetting);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            // The view gets the kept items in server order; this may be an empty
                            // list if no id matched.
                            view.showSubCategories(categoryItems);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showSubCategories(new ArrayList<CategoryItem3>());
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The request is queued through the application singleton with the tag "CategoryPager";
        // the callbacks run later, not within this method.
        BaseApplication.getInstance().addToRequestQueue(stringRequest, "CategoryPager");
    }
}
