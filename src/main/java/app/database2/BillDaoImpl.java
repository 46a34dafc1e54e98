/*
 * Bundles the Room database with one insert adapter and one delete adapter for the savedBill
 * table. BillFirstQuery and BillListQuery run their statements through its database field.
 */
package app.database2;

import androidx.annotation.NonNull;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BillDaoImpl implements SavedBillDao {
    public final BillDeleteAdapter deletionAdapter;

    public final BillInsertAdapter insertionAdapter;

    public final RoomDatabase database;

    /**
     * Both adapters are built here on the same database instance, so inserts, deletes and queries
     * all go through one RoomDatabase.
     */
    public BillDaoImpl(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new BillInsertAdapter(database);
        this.deletionAdapter = new BillDeleteAdapter(database);
        new AtomicBoolean(false);
    }

}
