/*
 * Holds three strings exactly as passed; nothing here formats or parses the amount or the time.
 */
package app.models;

/** One row of MiniStatementAdapter: details, amount and time as text. */
public class MiniStatementItem {
    public String details;
    public String amount;
    public String time;

    public MiniStatementItem(String details, String amount, String time) {
        this.details = details;
        this.amount = amount;
        this.time = time;
    }
}
