/*
 * Declares a SessionEvent encoder for analytics storage, with no members of its own.
 */
package app.answers.events;

import analytics.storage.EventEncoder;

public final class EventSerializer implements EventEncoder<SessionEvent> {

}
