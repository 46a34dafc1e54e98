package app.database2;

import androidx.annotation.NonNull;

import app.database.Database;
import app.database.EntityWriter;
import app.model.UserProfile;
import app.sqlite.SqliteStatement;

public final class PslDeleteAdapter extends EntityWriter {
    public PslDeleteAdapter(@NonNull final Database database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM `cylalio` WHERE `id` = ?";
    }

    @Override
    public final void bind(@NonNull final SqliteStatement statement,
            @NonNull final Object item) {
        // Matches on id alone; the other profile fields play no part in which row is deleted.
        statement.bindLong(1, ((UserProfile) item).id);
    }
}
