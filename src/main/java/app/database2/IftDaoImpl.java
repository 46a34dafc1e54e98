/*
 * Holds the Room database and one insert adapter for the savedift table. IftFirstQuery runs its
 * statement through the database field.
 */
package app.database2;

import androidx.annotation.NonNull;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public final class IftDaoImpl implements SavedIftDao {
    public final IftInsertAdapter insertionAdapter;

    public final RoomDatabase database;

    public IftDaoImpl(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new IftInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }
}
