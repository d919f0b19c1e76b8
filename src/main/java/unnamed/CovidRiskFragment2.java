/*
 * Runs the second page of a Covid-19 risk questionnaire. onCreateView reads the saved coordinates,
 * binds the views and then starts loading the questions. Three seconds later, the children of the
 * third result entry in a bundled raw JSON file fill the adapter list. On submit, each answer is
 * checked and merged into the answers passed in from the previous page. A second delayed read of a
 * bundled result JSON then opens a dialog that routes the user. Both delayed reads go through one
 * Handler, and onDestroyView clears it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CovidRiskFragment2 extends Fragment {
    public Context context;
    public Gson gson;
    public TextView titleText, subtitleText, actionText;
    public JsonObject answers = new JsonObject();
    public boolean answersValid = false;
    public double latitude, longitude;

    public Toolbar toolbar;
    public RecyclerView questionList;
    public ArrayList<AnswerItem> items;
    public QuestionAdapter adapter;
    public Button submitButton;
    private final Handler handler = new Handler();

    public CovidRiskFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.layout_risk_assessment, container, false);

        context = getContext();
        gson = new Gson();
        // Both stored strings must parse as numbers, or Double.parseDouble throws and the view is
        // never built.
        latitude = Double.parseDouble(AppUtils.getStringFromPrefs(context, "latitude"));
        longitude = Double.parseDouble(AppUtils.getStringFromPrefs(context, "longitude"));
        initToolbar(view);
        // bindViews has to run before initList and initSubmit, which use questionList and
        // submitButton.
        bindViews(view);
        initList(view);
        initSubmit(view);
        return view;
    }

    public final void initList(View view) {
        Bundle bundle = getArguments();
        // the first page's answers ("data"), which this page's answers join in the submission
        if (bundle != null && bundle.getString("data") != null) {
            // Keys from this JSON and this page's answer ids share one object, so an id on both
            // pages keeps this page's value.
            answers = gson.fromJson(bundle.getString("data"), JsonObject.class);
        }

        items = new ArrayList<>();

        adapter = new QuestionAdapter(items);
        questionList.setAdapter(adapter);

        fetchQuestions();
    }

    public final void initSubmit(View view) {
        submitButton.setOnClickListener(view1 -> {
            for (AnswerItem local : adapter.getItems()) {
                // The answer "kosong" marks an unanswered question. With items A (answered) and B
                // ("kosong"), A is added to answers, the incomplete dialog appears and the loop
                // stops. With an empty list the loop never runs, and answersValid keeps its value
                // from the previous click.
                if (local.getAnswer().equalsIgnoreCase("kosong")) {
                    showDialog(getString(R.string.dialog_incomplete_title), getString(R.string.dialog_incomplete_message));
                    answersValid = false;
                    break;
                } else {
                    answersValid = true;
                    answers.addProperty(local.getId(), "" + local.getAnswer());
                }
            }

            if (answersValid) {
                // The request fields go to submitAnswers, which answers from the bundled
                // risk_result resource.
                HashMap<String, String> map = new HashMap<>();
                map.put("method", "Constant.COMMIT_RISK");
                map.put("format", "Constant.JSON");
                map.put("answer", new Gson().toJson(answers));
                map.put("lat", "" + latitude);
                map.put("lng", "" + longitude);

                submitAnswers(map);
            }
        });
    }

    public final void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);

        toolbar.setTitle("Penilaian Resiko Covid-19");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view1 -> {
            Activity fragment = getActivity();
            fragment.finish();
        });
    }

    public final void bindViews(View view) {
        titleText = view.findViewById(R.id.header_title_text);
        subtitleText = view.findViewById(R.id.header_subtitle_text);
        actionText = view.findViewById(R.id.action_text);
        questionList = view.findViewById(R.id.question_list);
        submitButton = view.findViewById(R.id.submit_button);

        setHeaderText(getString(R.string.risk_title),
                getString(R.string.risk_description),
                getString(R.string.action_ok),
                getActivity().getDrawable(R.drawable.ic_check));
    }

    public final void setHeaderText(String title, String subtitle, String action, Drawable drawable) {
        titleText.setText(title);
        subtitleText.setText(subtitle);
        actionText.setText(action);
        actionText.setBackground(drawable);
    }

    public final void fetchQuestions() {
        // The Handler was created on the thread that built the fragment, so the runnable runs
        // there after 3000 ms. onDestroyView removes it if the view goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(AppUtils.readRawResource(getContext(), R.raw.risk_assessment));
                    loadQuestions(gson.fromJson(jsonObject.toString(), ApiResponse2.class));

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 3000L);
    }

    public final void loadQuestions(ApiResponse2 response) {
        // Only result index 2 is read, and get(2) throws if the response holds fewer than three
        // entries.
        for (QuestionChild child : response.getResult().get(2).getChild()) {
            AnswerItem answerItem = new AnswerItem();
            answerItem.setId(child.getId());
            answerItem.setQuestion(child.getQuestion());
            answerItem.setAnswer(child.getAnswer());

            items.add(answerItem);
        }
        // The adapter is told of the change once, after all items are added.
        adapter.notifyDataSetChanged();
    }

    public final void submitAnswers(HashMap<String, String> map) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(AppUtils.readRawResource(getContext(), R.raw.risk_result));
                    showResult(gson.fromJson(jsonObject.toString(), ApiResponse3.class));

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 3000L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending fetch and submit runnable, so none of them runs
        // against a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    public void showResult(ApiResponse3 response) {
        showDialog(response.getResult()
                .getStatus(), response.getResult().getMessage());
    }

    public final void showDialog(String status, String message) {
        Context targetContext = getContext();

        final Dialog dialog = new Dialog(targetContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so its button is the only way out, and each status
        // branch below dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_call_panel);
        dialog.setCanceledOnTouchOutside(false);

        TextView dialogTitle = dialog.findViewById(R.id.header_title_text);
        TextView dialogMessage = dialog.findViewById(R.id.call_info);
        TextView btnCancel = dialog.findViewById(R.id.btn_call_cancel);

        // The statuses "error" and "data kosong" get the retry label. Every other status gets the
        // continue label.
        if (status.equalsIgnoreCase("error") || status.equalsIgnoreCase("data kosong")) {
            btnCancel.setText("Ulangi");
        } else {
            btnCancel.setText("Lanjut");
        }

        dialogTitle.setText(status);
        dialogMessage.setText(message);

        btnCancel.setOnClickListener(view -> {
            if (status.equalsIgnoreCase("error")) {
                // On "error", this fragment is replaced in nav_container with a new
                // RiskAssessmentFragment, which restarts the assessment.
                getFragmentManager().beginTransaction()
                        .replace(R.id.nav_container, new RiskAssessmentFragment())
                        .commit();

                dialog.dismiss();
            } else if (status.equalsIgnoreCase("data kosong")) {
                dialog.dismiss();
            } else {
                // These flags start HomeActivity as the root of a new task and clear the existing
                // task.
                startActivity(new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
