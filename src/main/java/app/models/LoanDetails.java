package app.models;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * One loan product as the loan_products services list it, handed from screen to screen under
 * "loans". The screens read each value under several names; the constructor sets each of them.
 */
public class LoanDetails implements Serializable {
    public String loanCode, code, h;
    public String loanName, name, f;
    /** Interest rate per annum, e.g. "12". */
    public String interestRateText, interestRate, g;
    /** Repayment period in months. */
    public String duration, j;
    /** The amount-and-period line, e.g. "Up to KES 50,000 over 12 months". */
    public String amountDuration, m;
    /** The label of the product's top-up offer. */
    public String topupAmount;
    /** The smallest amount that may be borrowed. */
    public String i;
    public String currencyCode;
    /** Above 0 when an application needs guarantors. */
    public int activeLimit;
    /** Above 0 when a running loan of this product may be topped up. */
    public int maxLoanAmount;

    /** A product record of a loan_products reply. */
    public LoanDetails(JsonObject product) {
        loanCode = code = h = product.get("loanCode").getAsString();
        loanName = name = f = product.get("loanName").getAsString();
        interestRateText = interestRate = g = product.get("interestRate").getAsString();
        duration = j = product.get("duration").getAsString();
        amountDuration = m = product.get("amountDuration").getAsString();
        topupAmount = product.get("topupAmount").getAsString();
        i = product.get("minAmount").getAsString();
        currencyCode = product.get("currencyCode").getAsString();
        activeLimit = product.get("activeLimit").getAsInt();
        maxLoanAmount = product.get("maxLoanAmount").getAsInt();
    }
}
