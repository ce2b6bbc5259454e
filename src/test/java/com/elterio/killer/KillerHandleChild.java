/*
 * Run as its own JUnit process, it starts the watchdog and changes its value every 20 ms for 200
 * steps. It then prints a marker and stalls for 8 s; if the process survives the stall, it prints
 * a second marker and exits with code 3.
 */
package com.elterio.killer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in the child JVM of {@link KillerHandleTest}, never in the test run itself. */
@RunWith(RobolectricTestRunner.class)
public class KillerHandleChild {
    static final String ALIVE = "alive after 4 s of changes";
    static final String NOT_KILLED = "not killed after the stall";

    @Test
    public void moveThenStall() throws InterruptedException {
        KillerHandle.Init();
        for (long v = 1; v <= 200; v++) {
            KillerHandle.SetValueLong(v);
            Thread.sleep(20);
        }
        System.out.println(ALIVE);
        System.out.flush();
        Thread.sleep(8000);
        System.out.println(NOT_KILLED);
        System.exit(3);
    }
}
