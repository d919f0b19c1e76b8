package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * One question of a questionnaire screen and the answer given to it. Every question is answered
 * with one of two options, "Ya" or "Tidak", in that order (the order of the radio buttons).
 */
public class AnswerItem implements Serializable {

    public String id;
    public String key;
    public String code;
    public String title;
    public String question;
    /** "Kosong" until answered, as QuestionAdapter sets it for a shown row. */
    public String answer = "Kosong";
    public List<AnswerOption> options = Arrays.asList(new AnswerOption("Ya"), new AnswerOption("Tidak"));

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<AnswerOption> getOptions() {
        return options;
    }
}
