/*
 * Writes an AccountEntity as one savedift row, binding id, accountName and accountNumber as
 * parameters 1 to 3.
 */
package app.database2;

import androidx.annotation.NonNull;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import app.model.AccountEntity;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class IftInsertAdapter extends EntityInsertionAdapter<Object> {
    public IftInsertAdapter(@NonNull final RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // An id of 0 becomes NULL through nullif, which lets SQLite assign the key if id is an
        // INTEGER PRIMARY KEY. A duplicate key aborts the insert.
        return "INSERT OR ABORT INTO `savedift` (`id`,`accountName`,`accountNumber`) VALUES (nullif(?, 0),?,?)";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
            @NonNull final Object item) {
        final AccountEntity entity = (AccountEntity) item;
        statement.bindLong(1, entity.id);
        // A null name or number is bound as SQL NULL.
        if (entity.accountName == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.accountName);
        }
        if (entity.accountNumber == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.accountNumber);
        }
    }
}
