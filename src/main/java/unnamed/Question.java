/*
 * Gson data class for a question record. Each field takes the JSON key named in SerializedName and
 * is kept when Gson filters by Expose. Unlike the string fields, multiAnswer and isAnswer are
 * Boolean objects, and they stay null when their key is absent, as do both lists.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable
{

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("cat_id")
    @Expose
    public String catId;
    @SerializedName("cat_name")
    @Expose
    public String catName;
    @SerializedName("question")
    @Expose
    public String question;
    @SerializedName("lang")
    @Expose
    public String lang;
    @SerializedName("sort")
    @Expose
    public String sort;
    @SerializedName("multi_answer")
    @Expose
    public Boolean multiAnswer;
    @SerializedName("is_answer")
    @Expose
    public Boolean isAnswer;
    @SerializedName("option")
    @Expose
    public List<Object> option = null;
    @SerializedName("child")
    @Expose
    public List<QuestionChild> child = null;

    public List<QuestionChild> getChild() {
        return child;
    }
}
