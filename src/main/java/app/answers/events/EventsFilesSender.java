/*
 * Single-method contract that hands a batch of files to a sender; the boolean reports whether the
 * batch was taken.
 */
package app.answers.events;

import java.io.File;
import java.util.List;

/** Part of the Answers copy: sends a batch of rolled event files; true when they were taken. */
public interface EventsFilesSender {
    boolean send(List<File> files);
}
