/*
 * Writes one ApiResult as a savedBill row. Its fields are bound in the statement's column order:
 * code, title, message, detail, link, retryCount and success.
 */
package app.database2;

import androidx.annotation.NonNull;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import app.model.ApiResult;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BillInsertAdapter extends EntityInsertionAdapter<Object> {
    public BillInsertAdapter(@NonNull final RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // nullif turns an id of 0 into NULL, and SQLite replaces that with a fresh key if id is an
        // INTEGER PRIMARY KEY. OR ABORT makes a duplicate key fail the insert instead of replacing
        // the existing row.
        return "INSERT OR ABORT INTO `savedBill` (`id`,`billAccountName`,`billAccountNumber`,`serviceTitle`,`serviceId`,`billIcon`,`isScheduled`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
            @NonNull final Object item) {
        final ApiResult entity = (ApiResult) item;
        statement.bindLong(1, entity.code);
        // Each nullable string goes through bindNull, so the column gets SQL NULL rather than an
        // empty string.
        if (entity.title == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.title);
        }
        if (entity.message == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.message);
        }
        if (entity.detail == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.detail);
        }
        if (entity.link == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.link);
        }
        statement.bindLong(6, entity.retryCount);
        final Integer _tmp;
        // success is stored as 1 for true, 0 for false and NULL when unset. The query classes
        // decode it the same way on the read side.
        if (entity.success == null) {
            _tmp = null;
        } else {
            _tmp = entity.success ? 1 : 0;
        }
        if (_tmp == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, _tmp);
        }
    }
}
