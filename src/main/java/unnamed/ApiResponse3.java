/*
 * Holds a JSON response with a status, a message and a nested ApiResult; Gson fills each field
 * from the key named in @SerializedName.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiResponse3 implements Serializable {
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("result")
    @Expose
    public ApiResult result;


    public ApiResult getResult() {
        return result;
    }

}
