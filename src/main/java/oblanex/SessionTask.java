package oblanex;

/** Part of the Play Core copy: a task run over the extraction sessions. */
public interface SessionTask {
}
