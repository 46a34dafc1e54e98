/*
 * Runs a prepared savedBill query and maps every row to an ApiResult, keeping cursor order. The
 * column-to-field mapping is the same as in BillFirstQuery, including the nullable isScheduled
 * integer that fills success. A query with no rows returns an empty list, never null.
 */
package app.database2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import app.model.ApiResult;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BillListQuery implements Callable<List<ApiResult>> {
    public final RoomSQLiteQuery statement;

    public BillListQuery(BillDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    public final BillDaoImpl dao;

    @Override
    public final List<ApiResult> call() {
        // The statement stays bound to this callable, so each call() reruns it and builds a new
        // list.
        final Cursor _cursor = dao.database.query(statement);
        try {
            // Indices are resolved once before the loop, so each row is read by position. A
            // missing column throws before the list is built.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBillAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "billAccountName");
            final int _cursorIndexOfBillAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "billAccountNumber");
            final int _cursorIndexOfServiceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceTitle");
            final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
            final int _cursorIndexOfBillIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "billIcon");
            final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
            // getCount sizes the list up front; for 3 rows the list holds 3 items without growing.
            final List<ApiResult> _result = new ArrayList<ApiResult>(_cursor.getCount());
            // A fresh cursor sits before the first row, so the first moveToNext lands on row 0 and
            // the loop stops after the last row.
            while (_cursor.moveToNext()) {
                final ApiResult _item;
                _item = new ApiResult();
                _item.code = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfBillAccountName);
                _item.message = _cursor.getString(_cursorIndexOfBillAccountNumber);
                _item.detail = _cursor.getString(_cursorIndexOfServiceTitle);
                _item.link = _cursor.getString(_cursorIndexOfServiceId);
                _item.retryCount = _cursor.getInt(_cursorIndexOfBillIcon);
                final Integer _tmp;
                // NULL, 0 and nonzero map to null, false and true; a row storing 1 gets success
                // set to true.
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
                _item.success = _tmpIsScheduled;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed even if mapping a row throws partway through the loop.
            _cursor.close();
        }
    }

    /**
     * The statement is released only when this callable is garbage-collected.
     */
    @Override
    public final void finalize() {
        statement.release();
    }
}
