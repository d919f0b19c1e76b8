/*
 * Looks up vehicle tax details for the plate a user types and shows them in a popup. onCreate
 * wires the plate fields and two buttons, and the search button builds a plate string and calls
 * requestPkb. requestPkb sends a GET through the shared Volley queue and, on success, fills the
 * vehicles list from the JSON "result" array before calling showDetailDialog. The progress dialog
 * is shown just before the request is queued and hidden in both the success and error listeners,
 * so each search blocks the screen until a reply or a failure arrives.
 */
package id.go.synoza.jogjaistimewa.transportation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.VehicleInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class InfoPKBActivity extends AppCompatActivity {

    /**
     * Filled by the response listener and read by showDetailDialog; it is cleared at the start of
     * each response, so entries from an earlier search never carry over.
     */
    public List<VehicleInfo> vehicles;
    /**
     * It can't be cancelled, so the user cannot dismiss it while a request is pending; only the
     * listeners in requestPkb hide it.
     */
    public ProgressDialog progressDialog;
    public EditText platePrefix, plateSuffix, plateNumber;
    public Button searchButton, clearButton;
    public String plat;
    /**
     * Rebuilt from scratch on each showDetailDialog call.
     */
    public Dialog detailDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkb);
        vehicles = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        platePrefix = (EditText) findViewById(R.id.et_plate_prefix);
        plateSuffix = (EditText) findViewById(R.id.et_plate_suffix);
        plateNumber = (EditText) findViewById(R.id.et_plate_number);
        searchButton = (Button) findViewById(R.id.bt_search);
        clearButton = (Button) findViewById(R.id.bt_clear);
        // The prefix is fixed to "AB" and locked, so users type only the number and the suffix.
        platePrefix.setText("AB");
        platePrefix.setEnabled(false);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the editable parts; the locked prefix stays.
                plateSuffix.setText("");
                plateNumber.setText("");
            }
        });

        Log.d("InfoPKB", "plat: "+plat);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when both fields are blank after trimming; if either one
                // has text, the request goes out.
                if (TextUtils.isEmpty(plateSuffix.getText().toString().trim()) &&
                        TextUtils.isEmpty(plateNumber.getText().toString().trim())) {
                    Toast.makeText(InfoPKBActivity.this, "Isikan Nomor Polisi Kendaraan Anda",Toast.LENGTH_SHORT).show();
                } else {
                    // The plate is joined as prefix, number, suffix, so number "1234" and suffix
                    // "XY" give "AB1234XY", which Uri.encode escapes for use in the query string.
                    requestPkb("http://203.0.113.10:8484/esamsatnas/r_infopkbad.php?nopolisi="+Uri.encode(platePrefix.getText().toString()+plateNumber.getText().toString()+plateSuffix.getText().toString()));
                }
            }
        });
    }

    public final void requestPkb(String API_END_POINT) {
        AppUtils.log("getPKB", API_END_POINT);

        // request method 0 is GET
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (0, API_END_POINT, null, new Response.Listener<JSONObject>() {

                    // called with the parsed response
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden before parsing, so a parse failure below still leaves the screen
                        // usable.
                        progressDialog.hide();
                        if (vehicles != null) {
                            vehicles.clear();
                        }

                        try {
                            JSONArray array = response.getJSONArray("result");

                            // Each array element becomes one VehicleInfo, and every field that is
                            // JSON null is stored as "-", so the dialog always has text to show.
                            for (int i = 0; i < array.length(); i++) {
                                VehicleInfo vehicleInfo = new VehicleInfo();
                                JSONObject object = array.getJSONObject(i);

                                if (!object.isNull("nopolisi")) {
                                    vehicleInfo.setNoPolisi(object.getString("nopolisi"));
                                } else {
                                    vehicleInfo.setNoPolisi("-");
                                }

                                if (!object.isNull("nmmerekkb")) {
                                    // Brand and model are trimmed, while plate, year and expiry
                                    // date are stored as received.
                                    vehicleInfo.setMerek(object.getString("nmmerekkb").trim());
                                } else {
                                    vehicleInfo.setMerek("-");
                                }

                                if (!object.isNull("nmmodelkb")) {
                                    vehicleInfo.setModel(object.getString("nmmodelkb").trim());
                                } else {
                                    vehicleInfo.setModel("-");
                                }

                                if (!object.isNull("tahunkb")) {
                                    vehicleInfo.setTahun(object.getString("tahunkb"));
                                } else {
                                    vehicleInfo.setTahun("-");
                                }

                                if (!object.isNull("swdkllj")) {
                                    // The amounts arrive as strings and are parsed to double
                                    // before AppUtils.formatRupiah formats them; for example,
                                    // "150000" becomes 150000.0 before formatting.
                                    vehicleInfo.setSwdkllj(AppUtils.formatRupiah(Double.valueOf(object.getString("swdkllj"))));
                                } else {
                                    vehicleInfo.setSwdkllj("-");
                                }

                                if (!object.isNull("pkb")) {
                                    vehicleInfo.setPkb(AppUtils.formatRupiah(Double.valueOf(object.getString("pkb"))));
                                } else {
                                    vehicleInfo.setPkb("-");
                                }

                                if (!object.isNull("pkbswd")) {
                                    vehicleInfo.setPkbSwd(AppUtils.formatRupiah(Double.valueOf(object.getString("pkbswd"))));
                                } else {
                                    vehicleInfo.setPkbSwd("-");
                                }

                                if (!object.isNull("tgakhirpkb")) {
                                    vehicleInfo.setTglAkhirPkb(object.getString("tgakhirpkb"));
                                } else {
                                    vehicleInfo.setTglAkhirPkb("-");
                                }

                                vehicles.add(vehicleInfo);
                            }
                            showDetailDialog();
                        } catch (JSONException e) {
                            // A missing "result" key or a bad element stops the loop, but
                            // showDetailDialog still runs with whatever entries were added; with
                            // none, it shows the not-registered toast instead of the dialog.
                            AppUtils.log("getPkbData", "onResponse : " + e.getMessage());
                            showDetailDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    // called when the request fails
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server failure the list is left as it is and only a
                        // toast is shown, so no dialog opens.
                        progressDialog.hide();
                        error.printStackTrace();
                        Toast.makeText(InfoPKBActivity.this, "Gagal menghubungi server", Toast.LENGTH_SHORT).show();
                    }
                });

        // Shown before queuing, so it is already up by the time a listener hides it.
        progressDialog.show();
        BaseApplication.getInstance().addToRequestQueue(jsonObjectRequest,"InfoPKB");
    }

    /**
     * Builds a fresh untitled dialog from dialog_pkb_detail on each call; back or the close icon
     * dismisses it, but touching outside does not.
     */
    public final void showDetailDialog() {
        detailDialog = new Dialog(this);
        detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        detailDialog.setCanceledOnTouchOutside(false);
        detailDialog.setCancelable(true);
        detailDialog.setContentView(R.layout.dialog_pkb_detail);
        // The window is widened to match the parent after the content view is set, and its height
        // wraps the content.
        detailDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvPlate = (TextView) detailDialog.findViewById(R.id.tv_vehicle_plate);
        TextView tvBrand = (TextView) detailDialog.findViewById(R.id.tv_vehicle_brand);
        TextView tvModel = (TextView) detailDialog.findViewById(R.id.tv_vehicle_model);
        TextView tvYear = (TextView) detailDialog.findViewById(R.id.tv_year);
        TextView tvSwdkll = (TextView) detailDialog.findViewById(R.id.tv_swdkllj);
        TextView tvPkb = (TextView) detailDialog.findViewById(R.id.tv_annual);
        TextView tvPkbSwdkllj = (TextView) detailDialog.findViewById(R.id.tv_swdkllj_annual);
        TextView tvExpired = (TextView) detailDialog.findViewById(R.id.tv_expired);
        ImageView btClose = (ImageView) detailDialog.findViewById(R.id.iv_close);

        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
            }
        });

        // Each pass overwrites the same views, so with several entries the dialog ends up showing
        // the last one in the list.
        if (vehicles.size() != 0) {
            for (int i=0; i < vehicles.size(); i++) {
                tvPlate.setText(vehicles.get(i).getNoPolisi());
                tvBrand.setText(vehicles.get(i).getMerek());
                tvModel.setText(vehicles.get(i).getModel());
                tvYear.setText(vehicles.get(i).getTahun());
                tvSwdkll.setText(vehicles.get(i).getSwdkllj());
                tvPkb.setText(vehicles.get(i).getPkb());
                tvPkbSwdkllj.setText(vehicles.get(i).getPkbSwd());
                tvExpired.setText(vehicles.get(i).getTglAkhirPkb());
            }
            detailDialog.show();
        } else {
            // An empty list means the search found nothing, and the dialog built above is never
            // shown in this branch.
            Toast.makeText(InfoPKBActivity.this, "Nomor Polisi Anda Tidak Terdaftar",Toast.LENGTH_SHORT).show();
            detailDialog.dismiss();
        }

    }
}
