/*
 * Writes a UserProfile as one cylalio row. id goes to parameter 1, and firstName, lastName, email,
 * phone and address fill accountName, accountNumber, bnkName, bnkCode and pslType as parameters 2
 * to 6.
 */
package app.database2;

import androidx.annotation.NonNull;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import app.model.UserProfile;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PslInsertAdapter extends EntityInsertionAdapter<Object> {
    public PslInsertAdapter(@NonNull final RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // nullif sends an id of 0 as NULL, so SQLite can assign a key if id is an INTEGER PRIMARY
        // KEY. OR ABORT fails the insert on a duplicate key.
        return "INSERT OR ABORT INTO `cylalio` (`id`,`accountName`,`accountNumber`,`bnkName`,`bnkCode`,`pslType`) VALUES (nullif(?, 0),?,?,?,?,?)";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
            @NonNull final Object item) {
        final UserProfile entity = (UserProfile) item;
        statement.bindLong(1, entity.id);
        // Each nullable string is bound as SQL NULL when unset, keeping the column NULL rather
        // than empty.
        if (entity.firstName == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.firstName);
        }
        if (entity.lastName == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.lastName);
        }
        if (entity.email == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.email);
        }
        if (entity.phone == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.phone);
        }
        if (entity.address == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.address);
        }
    }
}
