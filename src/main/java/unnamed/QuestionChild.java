/*
 * Gson maps each JSON key to the field of the same name. @Expose counts only when the Gson in use
 * excludes fields without it. Serializable lets the object travel through Java serialization.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One question of a questionnaire group (Question.child). "answer" and "option" hold the
 * question's starting answer.
 */
public class QuestionChild implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("question")
    @Expose
    public String question;
    /**
     * This and the other fields stay null when the JSON lacks the key; the getters return the
     * fields as they are.
     */
    @SerializedName("answer")
    @Expose
    public String answer;
    @SerializedName("option")
    @Expose
    public String option;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getOption() {
        return option;
    }
}
