/*
 * Mutable holder for an API reply; the boxed success flag can be null.
 */
package app.model;

public final class ApiResult {
    public String message;
    public String title;
    public String detail;
    public String link;
    public int retryCount;
    public int code;
    public Boolean success;
}
