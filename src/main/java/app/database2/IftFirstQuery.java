package app.database2;

import android.database.Cursor;

import app.database.SqlQuery;
import app.model.AccountEntity;
import app.util.Validator;

import java.util.concurrent.Callable;

/**
 * Builds an AccountEntity from the first row only, or returns null when there are no rows.
 */
public final class IftFirstQuery implements Callable<AccountEntity> {
    public final SqlQuery statement;

    public IftFirstQuery(IftDaoImpl dao, SqlQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    public final IftDaoImpl dao;

    @Override
    public final AccountEntity call() {
        final Cursor _cursor = dao.database.query(statement);
        try {
            final int _cursorIndexOfId = Validator.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfAccountName = Validator.getColumnIndex(_cursor, "accountName");
            final int _cursorIndexOfAccountNumber = Validator.getColumnIndex(_cursor, "accountNumber");
            final AccountEntity _result;
            if (_cursor.moveToFirst()) {
                // Values are read into locals first because the entity is built through its
                // constructor.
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
            _cursor.close();
        }
    }

    @Override
    public final void finalize() {
        statement.release();
    }
}
