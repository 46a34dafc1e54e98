package app.database2;

import androidx.annotation.NonNull;

import app.database.Database;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Data access for saved ift rows; it holds only an insert writer for this database.
 */
public final class IftDaoImpl implements SavedIftDao {
    public final IftInsertAdapter insertionAdapter;

    public final Database database;

    public IftDaoImpl(@NonNull final Database database) {
        this.database = database;
        this.insertionAdapter = new IftInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }
}
