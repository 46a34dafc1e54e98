package app.database2;

/**
 * Room DAO of the `cylalio` table. Its queries and writers live in the implementing class.
 */
public interface CylaLioDao {
}
