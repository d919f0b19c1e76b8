/*
 * Gson-mapped response body in which the JSON keys status, message and result fill the matching
 * fields. result holds a list of ServiceItem entries and stays null until Gson fills it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ApiResponse implements Serializable {

    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("result")
    @Expose
    public List<ServiceItem> result = null;

    public List<ServiceItem> getResult() {
        return result;
    }

}
