/*
 * Keeps one customer account and copies each constructor argument into all of its alias fields, so
 * code reading any alias sees the same value at first.
 */
package app.models;

/**
 * A customer account as the app stores it (Gson, in the preferences) and shows it in spinners
 * and lists. Callers read one value under several names; the constructor sets each of them.
 */
public class Account2 {
    /** Display name, e.g. "FOSA ACCOUNT -****1234 - KES". */
    public String name, accountName;
    public String accountNumber, number, account, phoneNumber, g;
    public String currency;
    /** A URL or Base64 image data. */
    public String image, icon;
    public String description, summary;

    public Account2(String name, String accountNumber, String currency, String image, String description) {
        this.name = this.accountName = name;
        // The aliases are separate fields: reassigning accountNumber later leaves number, account,
        // phoneNumber and g unchanged.
        this.accountNumber = this.number = this.account = this.phoneNumber = this.g = accountNumber;
        this.currency = currency;
        this.image = this.icon = image;
        this.description = this.summary = description;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Returns the display name, so any view that renders items through toString shows that label;
     * a null name gives null.
     */
    @Override
    public String toString() {
        return name;
    }
}
