/*
 * Polling helpers that drive Robolectric's main looper from the test thread while the program's
 * real threads run alongside. until alternates between running the looper's due tasks (moving the
 * looper's clock by step each round) and checking the condition, with 10 ms of real time between
 * rounds. threadsEnded joins the matching threads and then drains the looper. nextMillisecond
 * spins on the wall clock. Every wait is bounded by LIMIT_MILLIS of real time, never by a count of
 * rounds.
 */
package com.alvilin.testhost;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Clock;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The tests' waits, on what the program does: its main looper (where the answers of its threads
 * and of the stand-in servers arrive), its clock, and its threads. None counts sleeps: a wait that
 * is not met within a minute of real time fails.
 */
public final class Waits {
    private static final long LIMIT_MILLIS = 60000;

    private Waits() {
    }

    /** Runs the main looper until the condition holds. */
    public static void until(Callable<Boolean> condition) {
        until(condition, Duration.ZERO);
    }

    /** Runs the main looper until the condition holds, the program's clock moving on by step each round. */
    public static void until(Callable<Boolean> condition, Duration step) {
        // The deadline is taken from the wall clock, not the looper's clock, which idleFor moves
        // on and which a ZERO step never moves.
        long end = Clock.systemUTC().millis() + LIMIT_MILLIS;
        try {
            while (true) {
                // With a ZERO step this runs only the tasks already due; with a 1 s step, five
                // rounds reach a task posted with a 5 s delay.
                shadowOf(Looper.getMainLooper()).idleFor(step);
                if (condition.call()) {
                    return;
                }
                // The check comes after the condition, so a condition met in the last round still
                // passes.
                if (Clock.systemUTC().millis() > end) {
                    throw new AssertionError("condition not reached");
                }
                // Gives background threads real time to post their answers before the next round.
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the program's threads whose names start with the prefix have ended, then runs what they posted. */
    public static void threadsEnded(String prefix) {
        // A snapshot of the threads alive at the time of the call: a matching thread started later
        // is not waited on.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith(prefix)) {
                try {
                    // Each matching thread gets up to a minute, so the whole call can take longer
                    // than a minute when several threads match.
                    thread.join(LIMIT_MILLIS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                if (thread.isAlive()) {
                    throw new AssertionError(thread.getName() + " has not ended");
                }
            }
        }
        // Runs what the ended threads posted to the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the wall clock has left the current millisecond: records stamped after this are newer. */
    public static void nextMillisecond() {
        // Spins with yield instead of sleeping, so it returns as soon as the millisecond changes.
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now) {
            Thread.yield();
        }
    }
}
