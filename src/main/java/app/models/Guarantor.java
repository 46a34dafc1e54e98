/*
 * A plain holder of four strings set once by the constructor. Amount and status stay as text, so
 * any comparison or sum must parse them first.
 */
package app.models;

/** A guarantor of a pending loan application and whether they have accepted. */
public class Guarantor {
    public String phoneNumber;
    public String name;
    public String amount;
    public String status;

    public Guarantor(String phoneNumber, String name, String amount, String status) {
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.amount = amount;
        this.status = status;
    }
}
