package response;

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
}
