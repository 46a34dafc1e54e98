/*
 * Runs a prepared savedift query and builds an AccountEntity from the first row's id, accountName
 * and accountNumber. It returns null when there is no row. The cursor is closed in every case, and
 * the statement is released only when the callable is garbage-collected.
 */
package app.database2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import app.model.AccountEntity;
import androidx.room.util.CursorUtil;

import java.util.concurrent.Callable;

public final class IftFirstQuery implements Callable<AccountEntity> {
    public final RoomSQLiteQuery statement;

    public IftFirstQuery(IftDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    public final IftDaoImpl dao;

    @Override
    public final AccountEntity call() {
        final Cursor _cursor = dao.database.query(statement);
        try {
            // A missing id, accountName or accountNumber column throws here, before any row is
            // read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
            final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNumber");
            final AccountEntity _result;
            // Values are read into locals first because AccountEntity receives them through its
            // constructor. Any rows after the first are ignored.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpAccountName;
                _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
                final String _tmpAccountNumber;
                _tmpAccountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
                _result = new AccountEntity(_tmpId, _tmpAccountName, _tmpAccountNumber);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The finally block frees the cursor even when reading a column throws.
            _cursor.close();
        }
    }

    @Override
    public final void finalize() {
        statement.release();
    }
}
