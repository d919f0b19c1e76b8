/*
 * Gson-mapped response envelope with a numeric status, a message and the list of Question items
 * under "result", which stays null when the JSON has no such key.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ApiResponse2 implements Serializable {
    @SerializedName("status")
    @Expose
    public int status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("result")
    @Expose
    public List<Question> result = null;

    public List<Question> getResult() {
        return result;
    }

}
