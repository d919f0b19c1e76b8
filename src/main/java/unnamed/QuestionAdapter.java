/*
 * Shows a list of two-option questions and writes each choice back into the matching AnswerItem,
 * so the list from getItems carries the answers. Each row is inflated from item_question_option.
 */
package unnamed;

import id.go.synoza.jogjaistimewa.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<OptionViewHolder> {

    public ArrayList<AnswerItem> items;

    public QuestionAdapter(ArrayList<AnswerItem> items) {
        this.items = items;
    }

    public ArrayList<AnswerItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        final AnswerItem answerItem = items.get(position);

        holder.questionText.setText(answerItem.getQuestion());

        // When nothing is checked in the holder's group at bind time, the item gets the Kosong
        // answer, so an untouched question still has a value.
        if (holder.answerGroup.getCheckedRadioButtonId() == -1) {
            answerItem.setAnswer("Kosong");
        }

        // Replaced on every bind so it writes to the item now bound. The first option maps to
        // option 0's label and any other id, including -1 when the group is cleared, maps to
        // option 1's, so each item needs at least two options.
        holder.answerGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == holder.firstOption.getId()) {
                answerItem.setAnswer(((AnswerOption) answerItem.getOptions().get(0)).getLabel());
            } else {
                answerItem.setAnswer(((AnswerOption) answerItem.getOptions().get(1)).getLabel());
            }
        });
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_option, parent, false);

        return new OptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
