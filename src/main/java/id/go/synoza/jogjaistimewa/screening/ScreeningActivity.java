/*
 * Runs a health screening questionnaire. onCreate builds the toolbar and list and reads the stored
 * coordinates. fetchItems then loads the questions from a raw JSON resource after a delay and
 * appends them to the list the adapter already holds. The submit button checks each answer and
 * packs the answers and coordinates into a parameter map. submitAnswers passes that map to
 * fetchResult, whose delayed callback parses a raw result and calls showResult to pick the dialog
 * variant. One Handler carries both delayed jobs, and onDestroy clears it.
 */
package id.go.synoza.jogjaistimewa.screening;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnswerItem;
import unnamed.ApiResponse;
import unnamed.AppUtils;
import unnamed.QuestionAdapter;
import unnamed.ScreeningResultResponse;
import unnamed.ServiceItem;
import androidx.core.content.ContextCompat;

public class ScreeningActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ArrayList<AnswerItem> items;
    public QuestionAdapter adapter;
    public Button submitButton;

    public Gson gson;

    public boolean allAnswered = false;

    public double latitude;
    public double longitude;
    private final Handler handler = new Handler();

    /**
     * The result always comes from mockresultscreening, 3000 ms after the call. The Handler
     * posts to the UI thread's looper, so the UI thread runs the callback; leaving the screen
     * drops it. A parse failure only prints the stack trace and no dialog appears.
     */
    public final void fetchResult(HashMap<String, String> params) {
        // Handler for delay 3s
        handler.postDelayed(() -> {
            //Mock REST API using raw
            try {
                JSONObject obj = new JSONObject(AppUtils.readRawResource(this, R.raw.mockresultscreening));
                ScreeningResultResponse serialize = gson.fromJson(obj.toString(), ScreeningResultResponse.class);
                showResult(serialize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, 3 * 1000);
    }

    /**
     * Follows the same delayed pattern as fetchResult but reads mockserviceitem as an ApiResponse,
     * so populateItems runs on the UI thread, where touching the adapter is allowed.
     */
    public final void fetchItems() {
        handler.postDelayed(() -> {
            //Mock REST API using raw
            try {
                JSONObject obj = new JSONObject(AppUtils.readRawResource(this, R.raw.mockserviceitem));
                ApiResponse serialize = gson.fromJson(obj.toString(), ApiResponse.class);
                populateItems(serialize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, 3 * 1000);
    }

    public Toolbar toolbar;

    public final void setupToolbar() {
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the bar set on the line above, so these two calls must stay
        // in this order.
        getSupportActionBar().setTitle("General Check Up");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * A 200 status code gives the success dialog (status 1) with level and colour. Any other code
     * gives the retry variant with no level or colour, but it still reads the title and
     * description from getResult.
     */
    public final void showResult(ScreeningResultResponse result) {
        if (result.getStatusCode() == 200) {
            showResultDialog(result.getResult().getLevel(), result.getResult().getTitle(), result.getResult().getDescription(), 1, result.getResult().getColor());
        } else {
            showResultDialog("",result.getResult().getTitle(), result.getResult().getDescription(), 0, "");
        }
    }

    /**
     * Each ServiceItem becomes an AnswerItem with its title, question and id. items is the same
     * list given to QuestionAdapter in onCreate, so appending to it and notifying redraws the
     * list.
     */
    public final void populateItems(ApiResponse response) {
        for (ServiceItem s : response.getResult()) {
            AnswerItem i = new AnswerItem();
            i.setTitle(s.getTitle());
            i.setQuestion(s.getQuestion());
            i.setId(s.getId());
            items.add(i);
        }
        adapter.notifyDataSetChanged();
    }

    public final void submitAnswers(HashMap<String, String> params) {
        fetchResult(params);
    }

    /**
     * Status 1 means success: the text turns white, the layout background and button text take the
     * colour string, and the level picks the icon. Any other status keeps the layout defaults and
     * labels the button for a retry. The dialog ignores back presses and outside touches, so the
     * button is the only way out.
     */
    public void showResultDialog(String level, String result, String hasil, int status, String color) {
        final Dialog dialog = new Dialog(ScreeningActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        // A transparent window background means only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_result_screening);
        dialog.setCanceledOnTouchOutside(false);

        TextView title = (TextView) dialog.findViewById(R.id.tv_title_result);
        TextView desc = (TextView) dialog.findViewById(R.id.tv_description_result);
        TextView next = (TextView) dialog.findViewById(R.id.tv_next);
        LinearLayout llready = (LinearLayout) dialog.findViewById(R.id.llcontent);
        ImageView icon = (ImageView) dialog.findViewById(R.id.iv_image);
        icon.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));

        if (status == 1) {
            next.setText("Lanjut");
            title.setTextColor(getResources().getColor(android.R.color.white));
            desc.setTextColor(getResources().getColor(android.R.color.white));

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
            // response colour must be in a form such as "#RRGGBB".
            llready.setBackgroundColor(Color.parseColor(color));
            switch (level) {
                case "ringan":
                    icon.setImageResource(R.drawable.ic_mild);
                    break;
                case "sedang":
                    icon.setImageResource(R.drawable.ic_average);
                    break;
                case "berat":
                    icon.setImageResource(R.drawable.ic_heavy);
                    break;
                // Any level other than the three listed, including the empty string, falls back to
                // ic_undefined.
                default:
                    icon.setImageResource(R.drawable.ic_undefined);
            }
            next.setBackgroundResource(R.drawable.rounded_button_white);
            next.setTextColor(Color.parseColor(color));
        } else {
            next.setText("Ulangi");
        }
        title.setText(result);
        desc.setText(hasil);

        next.setOnClickListener(view -> {
            dialog.dismiss();
            // On success the user goes home: FLAG_ACTIVITY_CLEAR_TOP removes the activities above
            // an existing HomeActivity, and finish closes this screen. Otherwise the dismiss
            // simply leaves the form open for another try.
            if (status == 1) {
                Intent intent = new Intent(ScreeningActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so neither delayed JSON load runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screening);
        gson = new Gson();

        setupToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        submitButton = (Button) findViewById(R.id.btnSymptomatsScreeningSubmit);

        // The coordinates are stored in preferences as strings, and parseDouble throws if the
        // stored text is not a number.
        latitude = Double.parseDouble(AppUtils.getStringFromPrefs(this, "latitude"));
        longitude = Double.parseDouble(AppUtils.getStringFromPrefs(this, "longitude"));

        items = new ArrayList<>();
        adapter = new QuestionAdapter(items);
        recyclerView.setAdapter(adapter);

        // fetchItems only schedules the load, so the list stays empty for about three seconds.
        fetchItems();

        submitButton.setOnClickListener(view -> {
            JsonObject jsonObject = new JsonObject();
            // The first answer equal to "kosong", in any letter case, shows the alert and stops
            // the loop with allAnswered false. Otherwise each answer is stored under its question
            // id; for example, ids "a1" and "a2" answered "x" and "y" give {"a1":"x","a2":"y"}. An
            // empty list never enters the loop, so allAnswered keeps its earlier value.
            for (AnswerItem i : adapter.getItems()) {
                if (i.getAnswer().equalsIgnoreCase("kosong")) {
                    showResultDialog("",getString(R.string.alert_screening_risk), getString(R.string.finish_symptoms_check), 0,  ""); //Hanya Informasi Pertanyaan Belum Terisi
                    allAnswered = false; //Alert Jika Ada Pertanyaan Kosong
                    break;
                } else {
                    allAnswered = true;
                    jsonObject.addProperty(i.getId(), "" + i.getAnswer());
                }
            }

            if (allAnswered) {
                HashMap<String, String> params = new HashMap<>();
                params.put("method", "method");
                params.put("format", "json");
                // The answer JSON goes in as one string, and the coordinates are concatenated to
                // text, so -7.8 becomes "-7.8".
                params.put("answer", new Gson().toJson(jsonObject));
                params.put("lat", latitude + "");
                params.put("lng", longitude + "");
                submitAnswers(params);
            }
        });
    }

}
