/*
 * Holds one person from a lookup. The constructor copies each argument into its alias fields, and
 * Serializable lets the object be put into a Bundle whole.
 */
package app.models;

import java.io.Serializable;

/**
 * A UBF beneficiary or next of kin as the lookups return it. BeneficiaryAdapter shows it under
 * its row's names: number = phone, amount = percentage, status = relationship, endDate and
 * nextRun = dob; selected is the row's check box.
 */
public class Beneficiary implements Serializable {
    /**
     * The constructor never sets reference, so it stays null until a caller assigns it.
     */
    public String name, relationship, phone, idNumber, dob, percentage, reference;
    public String number, amount, endDate, status, nextRun;
    /**
     * Starts false on every new instance.
     */
    public boolean selected;

    public Beneficiary(String name, String relationship, String phone, String idNumber, String dob, String percentage) {
        this.name = name;
        this.relationship = this.status = relationship;
        this.phone = this.number = phone;
        this.idNumber = idNumber;
        this.dob = this.endDate = this.nextRun = dob;
        this.percentage = this.amount = percentage;
    }
}
