/*
 * Launches a new JVM that uses the current java binary and class path to run JUnitCore on
 * KillerHandleChild. After the child ends, the test reads its merged output and exit code.
 */
package com.elterio.killer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The watchdog ends its process, so it runs in a child JVM: {@link KillerHandleChild} keeps the
 * value moving, then lets it stall.
 */
public class KillerHandleTest {

    @Test
    public void processLivesWhileTheValueMovesAndEndsWhenItStalls() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Merging stderr into stdout puts the whole child log in one stream, and that log then
        // serves as each assertion's message.
        Process child = new ProcessBuilder(java, "-Drobolectric.usePreinstrumentedJars=false",
                "-cp", System.getProperty("java.class.path"),
                "org.junit.runner.JUnitCore", KillerHandleChild.class.getName())
                .redirectErrorStream(true).start();
        // The 120 s limit covers JVM and Robolectric start-up plus the child's 4 s of changes and
        // 8 s stall.
        assertTrue("child did not end", child.waitFor(120, TimeUnit.SECONDS));
        String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(out, out.contains(KillerHandleChild.ALIVE));
        // Passing needs the first marker but not the second, plus exit code 0, which the child's
        // own exit(3) would not give.
        assertFalse(out, out.contains(KillerHandleChild.NOT_KILLED));
        assertEquals(out, 0, child.exitValue());
    }
}
