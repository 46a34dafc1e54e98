/*
 * Builds a loan product from one JSON object by reading ten keys, and copies the code, name and
 * interest rate into their alias fields. Serializable lets the whole object be put into a Bundle.
 */
package app.models;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * One loan product as the loan_products services list it, handed from screen to screen under
 * "loans". The screens read each value under several names; the constructor sets each of them.
 */
public class LoanDetails implements Serializable {
    public String loanCode, code;
    public String loanName, name;
    /** Interest rate per annum, e.g. "12". */
    public String interestRateText, interestRate;
    /** Repayment period in months. */
    public String duration;
    /** The amount-and-period line, e.g. "Up to KES 50,000 over 12 months". */
    public String amountDuration;
    /** The label of the product's top-up offer. */
    public String topupAmount;
    /** The smallest amount that may be borrowed. */
    public String minAmount;
    public String currencyCode;
    /** Above 0 when an application needs guarantors. */
    public int activeLimit;
    /** Above 0 when a running loan of this product may be topped up. */
    public int maxLoanAmount;

    /** A product record of a loan_products reply. */
    public LoanDetails(JsonObject product) {
        // Each key must be present. JsonObject.get returns null for a missing key, and the chained
        // getAsString then throws NullPointerException.
        loanCode = code = product.get("loanCode").getAsString();
        loanName = name = product.get("loanName").getAsString();
        interestRateText = interestRate = product.get("interestRate").getAsString();
        // Duration stays as text; nothing here converts it to a number.
        duration = product.get("duration").getAsString();
        amountDuration = product.get("amountDuration").getAsString();
        topupAmount = product.get("topupAmount").getAsString();
        minAmount = product.get("minAmount").getAsString();
        currencyCode = product.get("currencyCode").getAsString();
        // getAsInt parses the member as a number, so a value such as "2" gives 2, while a
        // non-numeric string throws NumberFormatException.
        activeLimit = product.get("activeLimit").getAsInt();
        maxLoanAmount = product.get("maxLoanAmount").getAsInt();
    }
}
