/*
 * Polls a condition while running the main looper, so replies handed over from the I/O thread are
 * delivered between checks.
 */
package com.ixranor.kps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Test helper: replies from the bank server stand-in (started once per JVM by
 * bankserver.StartServerListener) arrive on an I/O thread and are handed to the main looper;
 * await runs the main looper until done holds (at most 10 s).
 */
public final class ServerReplies {

    private ServerReplies() {
    }

    public static void await(BooleanSupplier done) {
        // 200 rounds of 50 ms give the 10 s limit; a condition that is already true returns at
        // once without sleeping.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the last idle, so a reply delivered in the final round still
        // passes.
        assertTrue("no reply from the server stand-in", done.getAsBoolean());
    }
}
