/*
 * Holds one check-up question as Gson decodes it, mapping the id, title and question JSON keys
 * onto public strings read through the getters. A key absent from the JSON leaves its field null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One question of the screening check-up (ApiResponse.result).
 */
public class ServiceItem implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("question")
    @Expose
    public String question;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }
}
