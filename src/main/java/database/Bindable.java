/*
 * Pairs a SQL string with the step that binds its arguments to a compiled program.
 */
package database;

import androidx.sqlite.db.SupportSQLiteProgram;

public interface Bindable {
    void bindArguments(SupportSQLiteProgram sQLiteQuery);

    String getSql();
}
