/*
 * Has no constructor and no field annotations, so Gson fills each field by name, and every field
 * name must match its key in the reply.
 */
package app.models;

import java.io.Serializable;

/**
 * One active standing order of an account, as the standing-order lookup returns it (Gson) and the
 * list passes it to the amend screen (bundle "sto"). Dates are yyyyMMdd.
 */
public class StandingOrder implements Serializable {
    public String accountNumber;
    public String amount;
    public String nextRunDate;
    public String endDate;
    public String creditAccount;
    public String crCustomerId;
    public String stoId;
}
