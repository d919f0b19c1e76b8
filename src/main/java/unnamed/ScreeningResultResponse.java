/*
 * Carries a screening result decoded by Gson. The status_code and result JSON keys map onto
 * statusCode and a nested Result of four strings. Both classes are Serializable, so a whole
 * response can be put into an Intent or Bundle.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The outcome of the screening check-up: a status code (200 when a result level is given) and
 * the result's level, title, description and colour.
 */
public class ScreeningResultResponse implements Serializable {

    /**
     * Stays 0 when the JSON has no status_code key, because the field keeps its Java default.
     */
    @SerializedName("status_code")
    @Expose
    public int statusCode;
    /**
     * Null when the JSON has no result object, so check it before calling getResult().getLevel().
     */
    @SerializedName("result")
    @Expose
    public Result result;

    public int getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        @SerializedName("level")
        @Expose
        public String level;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("color")
        @Expose
        public String color;

        public String getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getColor() {
            return color;
        }
    }
}
