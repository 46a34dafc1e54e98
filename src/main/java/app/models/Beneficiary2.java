/*
 * A three-string holder for one list row. The constructor stores the values as given, so any
 * masking of the account must be done before it is called.
 */
package app.models;

/**
 * One three-line row of BeneficiaryAdapter2: a name, an account as it is shown (masked by the
 * caller) and a third line (a bank, or an amount such as a balance).
 */
public class Beneficiary2 {
    public String name;
    public String maskedAccount;
    public String bankName;

    public Beneficiary2(String name, String maskedAccount, String bankName) {
        this.name = name;
        this.maskedAccount = maskedAccount;
        this.bankName = bankName;
    }
}
