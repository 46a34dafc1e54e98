package app.database2;

import androidx.annotation.NonNull;

import app.database.Database;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Data access for saved psl rows; insert and delete writers share the database handle given here.
 */
public final class PslDaoImpl implements CylaLioDao {
    public final PslDeleteAdapter deletionAdapter;

    public final PslInsertAdapter insertionAdapter;

    public final Database database;

    public PslDaoImpl(@NonNull final Database database) {
        this.database = database;
        this.insertionAdapter = new PslInsertAdapter(database);
        this.deletionAdapter = new PslDeleteAdapter(database);
        new AtomicBoolean(false);
    }

}
