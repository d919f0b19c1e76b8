/*
 * Shows a questionnaire loaded from a bundled raw JSON resource after a three-second delay and
 * lets the user answer each item in a RecyclerView. On submit it either opens a result dialog for
 * an unanswered item or passes every answer as a JSON string to CovidRiskFragment2. onCreateView
 * binds the toolbar and views before setupRecycler, because the adapter is attached to the bound
 * RecyclerView. The adapter and the items list share one ArrayList, so onItemsLoaded only appends
 * and notifies. The pending load is posted on a Handler that onDestroyView clears.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CovidRiskFragment extends Fragment {

    public Toolbar toolbar;

    public TextView titleText;
    public TextView subtitleText;
    public TextView actionText;

    public RecyclerView itemsRecycler;
    public Button submitButton;

    public ArrayList<AnswerItem> items;
    public QuestionAdapter adapter;
    /**
     * Maps each question key to its answer text; it persists across submit clicks, and addProperty
     * replaces the value of a key already present.
     */
    public JsonObject answers = new JsonObject();

    /**
     * Created in setupRecycler and handed to CovidRiskFragment2 as its arguments, with the answers
     * under the key "data".
     */
    public Bundle resultBundle;

    public Context context;
    public Gson gson;
    private Handler handler;

    public CovidRiskFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_risk_assessment1, container, false);

        context = getContext();
        gson = new Gson();

        setupToolbar(rootView);
        bindViews(rootView);
        // Runs after bindViews because it sets the adapter on itemsRecycler, which bindViews looks
        // up.
        setupRecycler(rootView);
        setupSubmit(rootView);
        return rootView;
    }

    public final void setupRecycler(View rootView) {

        resultBundle = new Bundle();
        items = new ArrayList<AnswerItem>();
        adapter = new QuestionAdapter(items);
        itemsRecycler.setAdapter(adapter);

        loadItems();

    }

    /**
     * Starts false, so a click before the delayed load has added any item runs an empty loop and
     * does nothing.
     */
    public boolean allAnswered = false;
    public final void setupSubmit(View rootView) {
        submitButton.setOnClickListener(v -> {
            // An answer equal to "kosong", ignoring case, stops the scan: with answers [yes,
            // kosong, no] the first key is stored, the second opens the dialog, sets allAnswered
            // false and breaks, so no navigation happens.
            for (AnswerItem item: adapter.getItems()) {
                if (item.getAnswer().equalsIgnoreCase("kosong")) {
                    showResultDialog(getString(R.string.text_result_null),getString(R.string.text_result_null_desc));
                    allAnswered = false;
                    break;
                } else {
                    allAnswered = true;
                    answers.addProperty(item.getKey(), "" + item.getAnswer());
                }
            }
            if (allAnswered) {
                resultBundle.putString("data", new Gson().toJson(answers));
                CovidRiskFragment2 fragment2 = new CovidRiskFragment2();
                fragment2.setArguments(resultBundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment2)
                        .commit();
            }
        });
    }

    public final void setupToolbar(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar_q);
        toolbar.setTitle("Penilaian Resiko Covid-19");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_blue);
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }

    public final void bindViews(View rootView) {

        titleText = rootView.findViewById(R.id.tv_title_risk);
        subtitleText = rootView.findViewById(R.id.tv_subtitle_risk);
        actionText = rootView.findViewById(R.id.tv_action_risk);

        itemsRecycler = rootView.findViewById(R.id.rv_question_risk);
        submitButton = rootView.findViewById(R.id.btn_next_risk);

        // Must follow the findViewById calls above, since setHeader writes to the three text
        // views.
        setHeader(getString(R.string.info_option1), getString(R.string.info_option2), getString(R.string.info_option3), getActivity().getDrawable(R.drawable.bg_tag));

    }

    public final void onItemsLoaded(ApiResponse2 response) {

        // Only the second entry of the result list is read; each of its children becomes one
        // AnswerItem whose answer starts as the child's option value.
        for (QuestionChild child : response.getResult().get(1).getChild()) {

            AnswerItem item = new AnswerItem();
            item.setKey(child.getId());
            item.setAnswer(child.getOption());
            item.setQuestion(child.getQuestion());

            items.add(item);

        }

        adapter.notifyDataSetChanged();

    }

    public final void loadItems() {

        handler = new Handler();
        // The 3000 ms delay runs on the Handler's looper; a JSON parse failure is only printed and
        // leaves the list empty. The text is parsed into a JSONObject and turned back into a
        // string before Gson maps it.
        handler.postDelayed(() -> {

            try {

                JSONObject object = new JSONObject(AppUtils.readRawResource(getContext(), R.raw.questionnaire_detail));

                onItemsLoaded(gson.fromJson(object.toString(), ApiResponse2.class));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, 3000);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Drops the pending delayed load so it cannot fill the list or call getContext() after
            // the view is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void showResultDialog(String title, String message) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_risk_result);
        dialog.setCanceledOnTouchOutside(false);

        TextView titleText = dialog.findViewById(R.id.tv_title_risk);
        TextView subtitleText = dialog.findViewById(R.id.tv_subtitle_risk);
        TextView buttonText = dialog.findViewById(R.id.button_risk);

        // The title picks both the button label and its action: "error" reopens
        // RiskAssessmentFragment, "data kosong" only dismisses, and any other title starts
        // HomeActivity with a cleared task.
        if (title.equalsIgnoreCase("error") || title.equalsIgnoreCase("data kosong")) {
            buttonText.setText("Ulangi");
        } else {
            buttonText.setText("Lanjut");
        }

        titleText.setText(title);
        subtitleText.setText(message);
        buttonText.setOnClickListener(view -> {
            if (title.equalsIgnoreCase("error")) {
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, new RiskAssessmentFragment()).commit();
                dialog.dismiss();
            } else if (title.equalsIgnoreCase("data kosong")) {
                dialog.dismiss();
            } else {
                Intent next = new Intent(context, HomeActivity.class);
                next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(next);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void setHeader(String title, String subtitle, String action, Drawable background) {

        titleText.setText(title);
        subtitleText.setText(subtitle);
        actionText.setText(action);
        actionText.setBackground(background);

    }

}
