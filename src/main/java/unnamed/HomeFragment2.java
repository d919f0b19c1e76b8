/*
 * Home menu fragment. At creation it reads saved coordinates; the inflated view holds five menu
 * buttons routed through onClick, plus an urgent-info switch whose value is persisted to
 * preferences. The magazine button opens MagazineActivity directly when the local database already
 * has magazines and ids. Otherwise it clears the table, fetches the list with Volley behind a
 * progress dialog, stores each entry and then opens the activity. The other buttons open the Play
 * Store page, a share chooser, settings or an about dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.MagazineActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.SettingActivity;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class HomeFragment2 extends Fragment implements View.OnClickListener {

    public LatLng location = null;
    public double latitude;
    public double longitude;
    public DatabaseHelper database;
    public List<MapPlace> magazines;
    public ArrayList<String> magazineIds;
    public Bundle state = new Bundle();

    public String language;
    public LinearLayout magazineButton, rateButton, shareButton, settingsButton, aboutButton, urgentLayout;
    public Switch urgentSwitch;
    public Dialog aboutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseDouble needs both preferences to hold numeric text; anything else throws here and
        // fails fragment creation.
        latitude = Double.parseDouble(AppUtils.getStringFromPrefs(getActivity(), "latitude"));
        longitude = Double.parseDouble(AppUtils.getStringFromPrefs(getActivity(), "longitude"));
        AppUtils.log("Dari MainActivity", "Latitude: " + latitude);
        AppUtils.log("Dari MainActivity", "Latitude: " + longitude);
        location = new LatLng(latitude, longitude);
        AppUtils.log("Dari MainActivity", "Location: " + location);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home2, container, false);
        // The database helper, id list and language are recreated on every view creation. The
        // language later selects the magazine URL in onClick.
        database = new DatabaseHelper(getContext());
        magazineIds = new ArrayList<>();
        language = AppUtils.getStringFromPrefs(getContext(), "bahasa");

        magazineButton = view.findViewById(R.id.magazine_button);
        rateButton = view.findViewById(R.id.rate_button);
        shareButton = view.findViewById(R.id.share_button);
        settingsButton = view.findViewById(R.id.settings_button);
        aboutButton = view.findViewById(R.id.about_button);

        magazineButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);

        urgentLayout = view.findViewById(R.id.urgent_button);
        urgentSwitch = view.findViewById(R.id.urgent_switch);

        // The urgent row is shown only when the "urgent_info" preference is true.
        if(AppUtils.getBooleanFromPrefs(getContext(), "urgent_info"))
            urgentLayout.setVisibility(View.VISIBLE);
        else urgentLayout.setVisibility(View.GONE);

        // The listener is detached before setChecked, so restoring the saved value does not fire
        // it. The new listener then saves only the user's own toggles to "urgent_dialog".
        urgentSwitch.setOnCheckedChangeListener(null);
        urgentSwitch.setChecked(AppUtils.getBooleanFromPrefs(getContext(), "urgent_dialog"));
        urgentSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            AppUtils.saveBooleanToPrefs(getContext(), "urgent_dialog", b);
        });

        return view;
    }
    public final void showAboutDialog(){
        // A new dialog is built on every tap: it has no title, closes on an outside touch and uses
        // a custom window animation.
        aboutDialog = new Dialog(this.getContext());
        aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutDialog.setCanceledOnTouchOutside(true);
        // about dialog layout
        aboutDialog.setContentView(R.layout.about_dialog);
        TextView version = aboutDialog.findViewById(R.id.about_version);
        // Shows the localized version label followed by a fixed version string.
        version.setText(getResources().getString(R.string.app_version)+":1.97.57.3269");
        aboutDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        aboutDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Every click, whatever the button, first copies the current coordinates into the state
        // bundle and rebuilds location.
        state.putDouble("lat", latitude);
        state.putDouble("lng", longitude);
        location = new LatLng(latitude, longitude);
        switch (view.getId()){
            case R.id.magazine_button:
                // If either the magazine table or the id table is empty, both are refetched.
                // Clearing first means the table is rebuilt only from the fresh response.
                if(database.getMagazineCount() == 0 || database.getMagazineIdCount() == 0){
                    database.clearMagazines();
                    fetchMagazineIds(CoreNative.getMagazineSlideUrl(language));
                }
                else startActivity(new Intent(getContext(), MagazineActivity.class));
                break;
            case R.id.rate_button:
                // The market scheme is handled by an installed store app. When none is present,
                // startActivity throws ActivityNotFoundException and the web store page opens
                // instead.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store in its own new task and keep it out of the history
                // once the user leaves.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                break;
            case R.id.share_button:
                // Plain-text share of a fixed store link through the system chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=com.example.app";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Example App");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey, download this app! " + shareBody);
                startActivity(Intent.createChooser(sharingIntent, "choose one"));
                break;
            case R.id.settings_button:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.about_button:
                showAboutDialog();
                break;
        }
    }

    /**
     * Fetches the magazine list from the given url, stores it and opens the magazine screen. An
     * answer that comes after the screen is gone only closes the progress dialog.
     *
     * @param url  address of the magazine list
     */
    public final void fetchMagazineIds(String url) {
        AppUtils.log("MagazineActivity", "getIDMagz : " + url);

        // method 0 = GET
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject obj) {
                DialogHelper.dismissProgressDialog(getContext());
                if (getActivity() == null) {
                    return;
                }
                AppUtils.log("MagazineActivity", "onResponse : " + obj.toString());

                try {
                    // The response must contain a "result" array. Without one, the error is only
                    // logged and no activity opens.
                    magazines = JsonMapper.parseMagazines(obj.getJSONArray("result"));
                    storeAndOpenMagazines(magazines);

                } catch (JSONException e) {
                    AppUtils.log("MagazineActivity", "getIDMagz : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogHelper.dismissProgressDialog(getContext());
                if (getActivity() == null) {
                    return;
                }
                AppUtils.log("MagazineActivity", "onErrorResponse : " + volleyError.toString());
                // Error reporting to the user is delegated to AppUtils.handleVolleyError.
                AppUtils.handleVolleyError(getContext(), volleyError);
            }
        });

        // The progress dialog is shown after queuing. Volley delivers callbacks on the main
        // thread, so they cannot run before this method returns, and the dialog exists before any
        // dismiss.
        BaseApplication.getInstance().addToRequestQueue(jsObjRequest, "ID MAGAZINE");
        DialogHelper.showProgressDialog(getContext());
    }

    /**
     * Each MapPlace's rank serves as its magazine id. The row is stored with name, category,
     * coordinates as text, description and the current date code, and the rank is also kept in
     * magazineIds. The activity opens even when the list is empty.
     */
    public final void storeAndOpenMagazines(List<MapPlace> magazines) {
        for (int i = 0; i < magazines.size(); i++) {
            magazineIds.add(String.valueOf(magazines.get(i).getRank()));
            database.insertMagazine(String.valueOf(magazines.get(i).getRank()), magazines.get(i).getName(),
                    magazines.get(i).getCategory(), String.valueOf(magazines.get(i).getLatitude()),
                    String.valueOf(magazines.get(i).getLongitude()), magazines.get(i).getDescription(), AppUtils.getCurrentDateCode());
        }

        startActivity(new Intent(getContext(), MagazineActivity.class));
    }

}
