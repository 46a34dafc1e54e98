package app.database2;

/**
 * Room DAO of the `savedift` table. Its queries and writers live in the implementing class.
 */
public interface SavedIftDao {
}
