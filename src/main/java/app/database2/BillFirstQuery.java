/*
 * Runs a prepared savedBill query and maps only its first row to an ApiResult, or returns null
 * when no row comes back. Columns land in ApiResult fields under other names: id to code,
 * billAccountName to title, billAccountNumber to message, serviceTitle to detail, serviceId to
 * link, billIcon to retryCount and isScheduled to success.
 */
package app.database2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import app.model.ApiResult;
import androidx.room.util.CursorUtil;

import java.util.concurrent.Callable;

public final class BillFirstQuery implements Callable<ApiResult> {
    public final RoomSQLiteQuery statement;

    public BillFirstQuery(BillDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    public final BillDaoImpl dao;

    @Override
    public final ApiResult call() {
        // The statement is not released here, so call() can run the same query again.
        final Cursor _cursor = dao.database.query(statement);
        try {
            // Indices are looked up by column name, so the column order of the SELECT does not
            // matter. A missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBillAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "billAccountName");
            final int _cursorIndexOfBillAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "billAccountNumber");
            final int _cursorIndexOfServiceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceTitle");
            final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
            final int _cursorIndexOfBillIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "billIcon");
            final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
            final ApiResult _result;
            // Rows after the first are ignored.
            if (_cursor.moveToFirst()) {
                _result = new ApiResult();
                _result.code = _cursor.getInt(_cursorIndexOfId);
                _result.title = _cursor.getString(_cursorIndexOfBillAccountName);
                _result.message = _cursor.getString(_cursorIndexOfBillAccountNumber);
                _result.detail = _cursor.getString(_cursorIndexOfServiceTitle);
                _result.link = _cursor.getString(_cursorIndexOfServiceId);
                _result.retryCount = _cursor.getInt(_cursorIndexOfBillIcon);
                final Integer _tmp;
                // isScheduled is a nullable integer. NULL stays null, 0 becomes false and any
                // other value becomes true, so a stored 2 reads back as true.
                if (_cursor.isNull(_cursorIndexOfIsScheduled)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
                }
                final Boolean _tmpIsScheduled;
                if (_tmp == null) {
                    _tmpIsScheduled = null;
                } else {
                    _tmpIsScheduled = (_tmp != 0);
                }
                _result.success = _tmpIsScheduled;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing in finally frees the cursor even when a column lookup or a read throws.
            _cursor.close();
        }
    }

    /**
     * The pooled statement is handed back only when this callable is garbage-collected, after its
     * last call.
     */
    @Override
    public final void finalize() {
        statement.release();
    }
}
