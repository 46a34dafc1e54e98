/*
 * Exposes one million as a shared BigDecimal constant for micro-units per unit.
 */
package app.answers.events;

import java.math.BigDecimal;

import model.BaseEvent;

public final class MicrosConstants extends BaseEvent {
    public static final BigDecimal MICROS_PER_UNIT = BigDecimal.valueOf(1000000);
}
