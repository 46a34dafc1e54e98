package database;

/**
 * Supplies the SQL text and binds its arguments into a statement binder.
 */
public interface Bindable {
    void bindArguments(StatementBinder sQLiteQuery);

    String getSql();
}
