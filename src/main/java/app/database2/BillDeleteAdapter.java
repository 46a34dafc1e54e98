/*
 * Deletes savedBill rows by primary key, using each item's code as the id to match.
 */
package app.database2;

import androidx.annotation.NonNull;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import app.model.ApiResult;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BillDeleteAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    public BillDeleteAdapter(@NonNull final RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM `savedBill` WHERE `id` = ?";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
            @NonNull final Object item) {
        // Only the key is bound, so the other fields do not affect which row is deleted. An item
        // that is not an ApiResult fails this cast, and a code with no matching row deletes
        // nothing.
        statement.bindLong(1, ((ApiResult) item).code);
    }
}
