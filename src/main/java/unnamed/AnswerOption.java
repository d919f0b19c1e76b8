package unnamed;

import java.io.Serializable;

/**
 * One choice of a questionnaire question.
 */
public class AnswerOption implements Serializable {

    public String label;

    public AnswerOption(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
