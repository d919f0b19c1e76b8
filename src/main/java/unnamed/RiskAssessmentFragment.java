/*
 * Shows a Covid-19 risk questionnaire. onCreateView inflates the layout and wires the views, then
 * questions are read from a raw JSON resource after a three-second delay and fed into a
 * RecyclerView. On submit every answer is checked, gathered into a JSON object keyed by question
 * code, and handed as a string argument to CovidRiskFragment, which replaces this fragment in
 * main_container_stub. A load still pending is cancelled when the view is destroyed.
 */
package unnamed;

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

import id.go.synoza.jogjaistimewa.redesign.HomeActivity;
import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskAssessmentFragment extends Fragment {

    public Toolbar toolbar;
    public TextView titleText;
    public TextView subtitleText;
    public TextView footerText;
    public RecyclerView recyclerView;
    public Button submitButton;

    public Gson gson;
    public Context context;
    public QuestionAdapter adapter;
    public ArrayList<AnswerItem> items;
    public Bundle resultBundle;
    /**
     * Kept across submit presses; a repeated code overwrites the earlier property instead of
     * adding another.
     */
    public JsonObject answers = new JsonObject();
    public boolean allFilled = false;
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_question_two, container, false);

        context = getContext();
        gson = new Gson();

        // Order matters: bindViews must run before initList and setupSubmitButton, which use
        // recyclerView and submitButton assigned there.
        setupToolbar(view);
        bindViews(view);
        initList(view);
        setupSubmitButton(view);

        return view;
    }

    public final void bindViews(View view) {
        titleText = view.findViewById(R.id.tvTitle);
        subtitleText = view.findViewById(R.id.tvDeskripsi);
        footerText = view.findViewById(R.id.tvFooter);
        recyclerView = view.findViewById(R.id.rv_two);
        submitButton = view.findViewById(R.id.btn_submit);

        // Runs after the findViewById calls because setHeader writes into titleText, subtitleText
        // and footerText; the footer also gets a background drawable from the hosting activity.
        setHeader(
                getString(R.string.judul),
                getString(R.string.deskripsi),
                getString(R.string.footer),
                getActivity().getDrawable(R.drawable.bg_deskripsi_question1)
        );
    }

    public final void initList(View view) {
        resultBundle = new Bundle();
        items = new ArrayList<>();
        adapter = new QuestionAdapter(items);
        recyclerView.setAdapter(adapter);
        // items starts empty and the adapter is given that same list, so populateItems can fill it
        // later and just notify the adapter.
        loadData();
    }

    public final void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar2);
        toolbar.setTitle("Penilaian Resiko Covid-19");
        toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }

    public final void loadData() {
        handler = new Handler();
        // A no-argument Handler posts to the looper of the calling thread, here the one running
        // onCreateView, so the load runs there after 3000 ms.
        handler.postDelayed((Runnable) () -> {
            try {
                JSONObject jsonObject = new JSONObject(AppUtils.readRawResource(getContext(), R.raw.data));
                // The parsed JSONObject is turned back into a string for Gson; text that is not
                // valid JSON raises JSONException, which is only printed, leaving the list empty.
                ApiResponse2 response = gson.fromJson(jsonObject.toString(), ApiResponse2.class);
                populateItems(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, 3000L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Drops the delayed load if it has not run yet, so it cannot run after the view is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void populateItems(ApiResponse2 response) {
        // Only the child list of the first result is shown; each child becomes one AnswerItem
        // carrying its id, title, question text and code.
        List<QuestionChild> jawaban = ((Question) response.getResult().get(0)).getChild();
        for (QuestionChild jwb : jawaban) {
            AnswerItem answer = new AnswerItem();
            answer.setId(jwb.getId());
            answer.setTitle(jwb.getTitle());
            answer.setQuestion(jwb.getQuestion());
            answer.setCode(jwb.getCode());
            items.add(answer);
        }
        adapter.notifyDataSetChanged();
    }

    public final void setupSubmitButton(View view) {
        submitButton.setOnClickListener(v -> {
            for (AnswerItem item : adapter.getItems()) {
                String val = item.getAnswer();
                // The first answer equal to "kosong", ignoring case, opens the empty-answer dialog
                // and ends the check; answers added before it stay in the answers object.
                if (val.equalsIgnoreCase("kosong")) {
                    showDialog(getString(R.string.empty), getString(R.string.empty_deskripsi));
                    allFilled = false;
                    break;
                } else {
                    allFilled = true;
                    // Concatenating with an empty string stores the answer as a JSON string value.
                    answers.addProperty(item.getCode(), "" + item.getAnswer());
                }
            }

            // With no items the loop never runs, so allFilled keeps its earlier value, false at
            // first, and nothing happens.
            if (allFilled) {
                resultBundle.putString("data", new Gson().toJson(answers));
                Fragment fr = new CovidRiskFragment();
                fr.setArguments(resultBundle);
                getFragmentManager().beginTransaction().replace(R.id.main_container_stub, fr).commit();
            }
        });
    }

    public final void showDialog(String title, String desc) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_respon);
        dialog.setCanceledOnTouchOutside(false);

        TextView title_tv = dialog.findViewById(R.id.tvTitle);
        TextView desc_tv = dialog.findViewById(R.id.tvDescription);
        TextView btnOke = dialog.findViewById(R.id.btnOke);

        // "Ulangi" is shown for the titles error and data kosong, "Lanjut" for any other title,
        // compared ignoring case.
        if (title.equalsIgnoreCase("error") || title.equalsIgnoreCase("data kosong")) {
            btnOke.setText("Ulangi");
        } else {
            btnOke.setText("Lanjut");
        }

        title_tv.setText(title);
        desc_tv.setText(desc);
        // Title "error" swaps in a fresh RiskAssessmentFragment, "data kosong" only closes the
        // dialog, and any other title opens HomeActivity with the task cleared.
        btnOke.setOnClickListener(view -> {
            if (title.equalsIgnoreCase("error")) {
                getFragmentManager().beginTransaction().replace(R.id.main_container_stub, new RiskAssessmentFragment()).commit();
                dialog.dismiss();
            } else if (title.equalsIgnoreCase("data kosong")) {
                dialog.dismiss();
            } else {
                startActivity(new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void setHeader(String title, String subtitle, String footer, Drawable drawable) {
        this.titleText.setText(title);
        this.subtitleText.setText(subtitle);
        this.footerText.setText(footer);
        footerText.setBackground(drawable);
    }
}
