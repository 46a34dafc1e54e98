/*
 * Holds one saved transfer account as three plain mutable fields that the constructor sets as
 * given, with no checks for null or range.
 */
package app.model;

/**
 * A saved transfer account: one row of the local `savedift` table.
 */
public final class AccountEntity {
    public int id;
    public String accountName;
    public String accountNumber;

    public AccountEntity(int id, String accountName, String accountNumber) {
        this.id = id;
        this.accountName = accountName;
        this.accountNumber = accountNumber;
    }
}
