/*
 * Plain holder; charges stays a string, exactly as the reply gave it.
 */
package response;

/**
 * Reply to a charges (forecast) request: status 1 means the transaction may go ahead, with the
 * charges it will cost; otherwise message says why not.
 */
public final class TransactionError {
    public int status;
    public String message;
    public String charges;
}
