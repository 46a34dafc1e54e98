package app.database2;

/**
 * Room DAO of the `savedBill` table. Its queries and writers live in the implementing class.
 */
public interface SavedBillDao {
}
