package app.database2;

import androidx.annotation.NonNull;

import app.database.Database;
import app.database.EntityWriter;
import app.model.ApiResult;
import app.sqlite.SqliteStatement;

public final class BillDeleteAdapter extends EntityWriter {
    public BillDeleteAdapter(@NonNull final Database database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM `savedBill` WHERE `id` = ?";
    }

    @Override
    public final void bind(@NonNull final SqliteStatement statement,
            @NonNull final Object item) {
        // Rows are matched on id alone, taken from the entity's code field; every other field is
        // ignored.
        statement.bindLong(1, ((ApiResult) item).code);
    }
}
