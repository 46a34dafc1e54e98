/*
 * Runs a prepared cylalio query and turns every row into a UserProfile, in cursor order. The
 * column-to-field mapping is the same as in PslFirstQuery. No rows give an empty list, not null.
 * The cursor is closed after each call, and the statement is released when the callable is
 * garbage-collected.
 */
package app.database2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import app.model.UserProfile;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PslListQuery implements Callable<List<UserProfile>> {
    public final RoomSQLiteQuery statement;

    public PslListQuery(PslDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    public final PslDaoImpl dao;

    @Override
    public final List<UserProfile> call() {
        final Cursor _cursor = dao.database.query(statement);
        try {
            // Indices are resolved once before the loop. A missing column throws before any
            // profile is built.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
            final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNumber");
            final int _cursorIndexOfBnkName = CursorUtil.getColumnIndexOrThrow(_cursor, "bnkName");
            final int _cursorIndexOfBnkCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bnkCode");
            final int _cursorIndexOfPslType = CursorUtil.getColumnIndexOrThrow(_cursor, "pslType");
            // The list is sized from getCount; 5 rows fill it without regrowth.
            final List<UserProfile> _result = new ArrayList<UserProfile>(_cursor.getCount());
            // The cursor starts before row 0, so every row, including the first, is visited once.
            while (_cursor.moveToNext()) {
                final UserProfile _item;
                _item = new UserProfile();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.firstName = _cursor.getString(_cursorIndexOfAccountName);
                _item.lastName = _cursor.getString(_cursorIndexOfAccountNumber);
                _item.email = _cursor.getString(_cursorIndexOfBnkName);
                _item.phone = _cursor.getString(_cursorIndexOfBnkCode);
                _item.address = _cursor.getString(_cursorIndexOfPslType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The finally block closes the cursor even if building a row throws.
            _cursor.close();
        }
    }

    /**
     * The statement stays usable for repeated calls until this callable is garbage-collected.
     */
    @Override
    public final void finalize() {
        statement.release();
    }
}
