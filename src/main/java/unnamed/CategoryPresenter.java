package unnamed;

import android.content.Context;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPresenter {

    public CategoryCallback view;

    public CategoryPresenter(Context context, CategoryCallback view){
        this.view=view;
    }

    public void loadCategories(){
        List<String> categories = new ArrayList<>();
        categories.add("Wisata");
        categories.add("Kuliner");
        categories.add("Kerajinan");
        view.showCategories(categories);
    }

    public void loadCategoryItems(String idCat){
        // parseInt throws NumberFormatException for a non-numeric idCat before any request is
        // queued.
        qj stringRequest = new qj(0 , CoreNative.getCategoryUrl("id", Integer.parseInt(idCat)),
                new yi.b<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ArrayList<CategoryItem2> categoryItems = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Ids are compared as text, so "09" would not match "9".
                                String id = object.getString("id");
                                // only these category ids are shown
                                if (id.equalsIgnoreCase("201") || id.equalsIgnoreCase("22")
                                        || id.equalsIgnoreCase("84") || id.equalsIgnoreCase("56")
                                        || id.equalsIgnoreCase("47") || id.equalsIgnoreCase("11")
                                        || id.equalsIgnoreCase("10") || id.equalsIgnoreCase("9")
                                        || id.equalsIgnoreCase("12")) {

                                    // getString throws if any of these fields is absent. The catch
                                    // then drops the whole list and the view gets nothing.
                                    CategoryItem2 itemSetting = new CategoryItem2(
                                            object.getString("id"),
                                            object.getString("name"),
                                            object.getString("menu"),
                                            object.getString("menu_id")
                                    );
                                    categoryItems.add(itemSetting);
                                }

                            }

                            // Called even when no ids match, with an empty list.
                            view.showCategoryItems(categoryItems);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new yi.a() {
            // On a network error nothing is passed to the view.
            @Override
            public void a(dj error) {

            }
        });
        // The tag lets requests from this presenter be found in the queue as one group.
        BaseApplication.getInstance().addToRequestQueue(stringRequest, "CategoryPager");
    }
}
