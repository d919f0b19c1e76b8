/*
 * Looks up the row's question text, radio group and first radio button once, when the holder is
 * made, so each bind reuses them instead of searching the view again.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;

/**
 * The views of one QuestionAdapter row: the question and its two-option radio group.
 */
public class OptionViewHolder extends RecyclerView.ViewHolder {

    public TextView questionText;
    public RadioGroup answerGroup;
    public RadioButton firstOption;

    public OptionViewHolder(View view) {
        super(view);
        questionText = view.findViewById(R.id.question_text);
        answerGroup = view.findViewById(R.id.answer_group);
        firstOption = view.findViewById(R.id.first_option);
    }
}
