/*
 * Plain holder; status is 0 until set, so a reply counts as success only once status is 1.
 */
package response;

/**
 * A server reply kept in the session (status 1 = success).
 */
public final class ApiResponse {
    public int status;
    public String message;
    /** The customer's details, as the login reply's data (kept in the session) holds them. */
    public String firstname, lastname, username, idNumber, email, dob;
}
