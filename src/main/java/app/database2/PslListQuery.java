package app.database2;

import android.database.Cursor;

import app.database.SqlQuery;
import app.model.UserProfile;
import app.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps every row to a UserProfile using the same column-to-field pairing as the insert; no rows
 * gives an empty list.
 */
public final class PslListQuery implements Callable<List<UserProfile>> {
    public final SqlQuery statement;

    public PslListQuery(PslDaoImpl dao, SqlQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    public final PslDaoImpl dao;

    @Override
    public final List<UserProfile> call() {
        final Cursor _cursor = dao.database.query(statement);
        try {
            final int _cursorIndexOfId = Validator.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfAccountName = Validator.getColumnIndex(_cursor, "accountName");
            final int _cursorIndexOfAccountNumber = Validator.getColumnIndex(_cursor, "accountNumber");
            final int _cursorIndexOfBnkName = Validator.getColumnIndex(_cursor, "bnkName");
            final int _cursorIndexOfBnkCode = Validator.getColumnIndex(_cursor, "bnkCode");
            final int _cursorIndexOfPslType = Validator.getColumnIndex(_cursor, "pslType");
            // Sized from the row count up front to avoid regrowth.
            final List<UserProfile> _result = new ArrayList<UserProfile>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UserProfile _item;
                _item = new UserProfile();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.firstName = _cursor.getString(_cursorIndexOfAccountName);
                _item.lastName = _cursor.getString(_cursorIndexOfAccountNumber);
                _item.email = _cursor.getString(_cursorIndexOfBnkName);
                _item.phone = _cursor.getString(_cursorIndexOfBnkCode);
                // String columns stored as NULL come back as null fields.
                _item.address = _cursor.getString(_cursorIndexOfPslType);
                _result.add(_item);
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
