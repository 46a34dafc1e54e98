package app.state;

/** Part of the Play Core copy: where extraction sessions are kept on disk (passed on, not read here). */
public interface SessionStore {
}
