/*
 * A single method that hands one SessionEvent to another analytics consumer.
 */
package app.answers.events;

/** Part of the Answers copy: passes custom and predefined events on to another analytics SDK. */
public interface EventForwarder {
    void forward(SessionEvent event);
}
