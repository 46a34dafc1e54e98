package app.database2;

import android.database.Cursor;

import app.database.SqlQuery;
import app.model.ApiResult;
import app.util.Validator;

import java.util.concurrent.Callable;

/**
 * Reads only the first row of the query; later rows are ignored, and no row at all gives null.
 */
public final class BillFirstQuery implements Callable<ApiResult> {
    public final SqlQuery statement;

    public BillFirstQuery(BillDaoImpl dao, SqlQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    public final BillDaoImpl dao;

    @Override
    public final ApiResult call() {
        final Cursor _cursor = dao.database.query(statement);
        try {
            final int _cursorIndexOfId = Validator.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfBillAccountName = Validator.getColumnIndex(_cursor, "billAccountName");
            final int _cursorIndexOfBillAccountNumber = Validator.getColumnIndex(_cursor, "billAccountNumber");
            final int _cursorIndexOfServiceTitle = Validator.getColumnIndex(_cursor, "serviceTitle");
            final int _cursorIndexOfServiceId = Validator.getColumnIndex(_cursor, "serviceId");
            final int _cursorIndexOfBillIcon = Validator.getColumnIndex(_cursor, "billIcon");
            final int _cursorIndexOfIsScheduled = Validator.getColumnIndex(_cursor, "isScheduled");
            final ApiResult _result;
            // moveToFirst is false on an empty cursor, which is the null case.
            if (_cursor.moveToFirst()) {
                _result = new ApiResult();
                _result.code = _cursor.getInt(_cursorIndexOfId);
                _result.title = _cursor.getString(_cursorIndexOfBillAccountName);
                _result.message = _cursor.getString(_cursorIndexOfBillAccountNumber);
                _result.detail = _cursor.getString(_cursorIndexOfServiceTitle);
                _result.link = _cursor.getString(_cursorIndexOfServiceId);
                _result.retryCount = _cursor.getInt(_cursorIndexOfBillIcon);
                final Integer _tmp;
                // NULL is checked first so an unset isScheduled stays null rather than reading as
                // 0 and becoming false.
                if (_cursor.isNull(_cursorIndexOfIsScheduled)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
                }
                final Boolean _tmpIsScheduled;
                if (_tmp == null) {
                    _tmpIsScheduled = null;
                } else {
                    // Nonzero counts as true, matching the insert, which writes 1 for true.
                    _tmpIsScheduled = (_tmp != 0);
                }
                _result.success = _tmpIsScheduled;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public final void finalize() {
        statement.release();
    }
}
