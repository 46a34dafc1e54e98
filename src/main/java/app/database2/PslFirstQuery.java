/*
 * Runs a prepared cylalio query and maps the first row to a UserProfile, or returns null when
 * nothing matches. Columns fill fields under other names: accountName to firstName, accountNumber
 * to lastName, bnkName to email, bnkCode to phone and pslType to address. The cursor is always
 * closed, and the statement is released only on garbage collection.
 */
package app.database2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import app.model.UserProfile;
import androidx.room.util.CursorUtil;

import java.util.concurrent.Callable;

public final class PslFirstQuery implements Callable<UserProfile> {
    public final RoomSQLiteQuery statement;

    public PslFirstQuery(PslDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    public final PslDaoImpl dao;

    @Override
    public final UserProfile call() {
        final Cursor _cursor = dao.database.query(statement);
        try {
            // Lookup is by name, so column order is free. A missing column throws before any row
            // is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
            final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNumber");
            final int _cursorIndexOfBnkName = CursorUtil.getColumnIndexOrThrow(_cursor, "bnkName");
            final int _cursorIndexOfBnkCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bnkCode");
            final int _cursorIndexOfPslType = CursorUtil.getColumnIndexOrThrow(_cursor, "pslType");
            final UserProfile _result;
            // Only the first row is mapped; extra rows are skipped.
            if (_cursor.moveToFirst()) {
                _result = new UserProfile();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.firstName = _cursor.getString(_cursorIndexOfAccountName);
                _result.lastName = _cursor.getString(_cursorIndexOfAccountNumber);
                _result.email = _cursor.getString(_cursorIndexOfBnkName);
                _result.phone = _cursor.getString(_cursorIndexOfBnkCode);
                _result.address = _cursor.getString(_cursorIndexOfPslType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing in finally frees the cursor when a read throws as well.
            _cursor.close();
        }
    }

    @Override
    public final void finalize() {
        statement.release();
    }
}
