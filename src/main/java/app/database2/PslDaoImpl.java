/*
 * Holds the Room database with an insert adapter and a delete adapter for the cylalio table.
 * PslFirstQuery and PslListQuery run their statements through its database field.
 */
package app.database2;

import androidx.annotation.NonNull;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PslDaoImpl implements CylaLioDao {
    public final PslDeleteAdapter deletionAdapter;

    public final PslInsertAdapter insertionAdapter;

    public final RoomDatabase database;

    /**
     * Both adapters share this one database, as do the query callables reading dao.database.
     */
    public PslDaoImpl(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new PslInsertAdapter(database);
        this.deletionAdapter = new PslDeleteAdapter(database);
        new AtomicBoolean(false);
    }

}
