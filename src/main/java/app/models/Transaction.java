/*
 * Stores five strings as passed. The type is kept as the text Dr or Cr rather than as a flag, so
 * display code has to compare strings.
 */
package app.models;

/** One mini-statement row: narration, date, "Dr"/"Cr", account and amount as text. */
public class Transaction {
    public String details;
    public String date;
    public String type;
    public String account;
    public String amount;

    public Transaction(String details, String date, String type, String account, String amount) {
        this.details = details;
        this.date = date;
        this.type = type;
        this.account = account;
        this.amount = amount;
    }
}
