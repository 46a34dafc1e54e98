package response;

/**
 * A server reply kept in the session (status 1 = success).
 */
public final class ApiResponse {
    public int status;
    public String message;
}
