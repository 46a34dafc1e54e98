/*
 * Holds one looked-up member. The constructor copies the name into both name fields and derives
 * the third display line from the amount.
 */
package app.models;

/**
 * A looked-up member kept in a list (loan guarantors): customer id, account number, account name,
 * the amount they guarantee and their phone. Lists show the name as beneficiaryName and the amount
 * as the third line (bankName).
 */
public class BeneficiaryItem {
    public String custId;
    public String accountNumber;
    public String accountName, beneficiaryName;
    public Double amount;
    public String phoneNumber;
    public String bankName;

    public BeneficiaryItem(String custId, String accountNumber, String accountName, Double amount, String phoneNumber) {
        this.custId = custId;
        this.accountNumber = accountNumber;
        this.accountName = this.beneficiaryName = accountName;
        this.amount = amount;
        this.phoneNumber = phoneNumber;
        // String.valueOf on the boxed Double uses its toString: for example, 5000.0 becomes
        // "5000.0". A null amount gives the text "null".
        this.bankName = String.valueOf(amount);
    }
}
