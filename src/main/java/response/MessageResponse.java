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

    /** A presented bill: the name on the account and the amount due. */
    public String accountName, amount;

    /**
     * What a successful reply carries besides its message: a list or an object (the login profile),
     * or a string (the texted activation code); null when absent.
     */
    @SerializedName("data")
    public com.google.gson.JsonElement data;
}
