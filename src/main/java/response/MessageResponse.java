package response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public final class MessageResponse {
    /** 1 when the request succeeded. */
    @SerializedName("status")
    public int status;

    /**
     * Gson fills this from the JSON key "message"; a missing key leaves it null.
     */
    @SerializedName("message")
    public String message;

    /**
     * The reply's payload: the login profile (an object) or the texted activation code (a
     * string); null when absent.
     */
    @SerializedName("data")
    public JsonElement data;
}
