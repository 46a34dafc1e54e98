/*
 * Deletes cylalio rows whose id matches each UserProfile's id.
 */
package app.database2;

import androidx.annotation.NonNull;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import app.model.UserProfile;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PslDeleteAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    public PslDeleteAdapter(@NonNull final RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM `cylalio` WHERE `id` = ?";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
            @NonNull final Object item) {
        // Only id is bound, so the other profile fields do not affect the delete. A
        // non-UserProfile item fails the cast, and an id with no row deletes nothing.
        statement.bindLong(1, ((UserProfile) item).id);
    }
}
