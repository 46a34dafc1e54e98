/*
 * Holds a bank's name with either its sort code and id or its code; which of these are set depends
 * on the constructor used.
 */
package model;

/**
 * A bank a LandeTra transfer can go to, as the server's lookups list it: by sort code and id (the
 * bank lookup) or by bank code (the phone lookup). The spinners show its name.
 */
public final class Bank {
    public String name, sortCode, bankId, code;

    /**
     * Bank lookup form: code stays null.
     */
    public Bank(String name, String sortCode, String bankId) {
        this.name = name;
        this.sortCode = sortCode;
        this.bankId = bankId;
    }

    /**
     * Phone lookup form: sortCode and bankId stay null.
     */
    public Bank(String name, String code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public String toString() {
        // Returns the name alone, or null if the name was null.
        return name;
    }
}
