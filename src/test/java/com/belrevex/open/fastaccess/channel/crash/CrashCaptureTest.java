/*
 * Checks the crash chain that BuglyDefaultImpl.initCrashReport installs. CrashHandler becomes the
 * JVM-wide default uncaught-exception handler, runs the game's handler, then runs the default that
 * was in place before. Each test installs recorders that append "name:message" to a shared list
 * and compares the recorded order. The saved default is restored after every test, so the global
 * handler cannot leak into other tests.
 */
package com.belrevex.open.fastaccess.channel.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belrevex.open.fastaccess.channel.bugly.BuglyDefaultImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {
    /**
     * JUnit builds a new instance per test, so this captures the default before the test changes
     * it.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
    private final List<String> handled = new ArrayList<>();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    private Thread.UncaughtExceptionHandler recorder(String name) {
        return (t, e) -> handled.add(name + ":" + e.getMessage());
    }

    @Test
    public void crashRunsTheGamesHandlerThenThePreviousDefault() {
        Thread.setDefaultUncaughtExceptionHandler(recorder("previous"));
        BuglyDefaultImpl.getInstance().initCrashReport(RuntimeEnvironment.getApplication(), "id", "key", true, recorder("game"));
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The installed default is the CrashHandler singleton itself, not a wrapper around it.
        assertSame(CrashHandler.getInstance(), installed);

        // Calling the handler directly on the test thread simulates a crash without ending any
        // thread.
        installed.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(List.of("game:boom", "previous:boom"), handled);
    }

    @Test
    public void aSecondInitKeepsThePreviousDefault() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(recorder("previous"));
        BuglyDefaultImpl.getInstance().initCrashReport(RuntimeEnvironment.getApplication(), "id", "key", true, recorder("game"));
        // A repeated init must not record CrashHandler as its own previous default. The expected
        // list shows the original recorder still runs once, last.
        BuglyDefaultImpl.getInstance().initCrashReport(RuntimeEnvironment.getApplication(), "id", "key", true, recorder("game"));

        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // on a thread of its own: a handler that calls itself would never return
        Thread crashed = new Thread(() -> installed.uncaughtException(Thread.currentThread(), new IllegalStateException("again")));
        // The thread is a daemon and join gives up after 5 seconds, so a looping chain cannot hang
        // the run, and the assertion reports whatever was recorded.
        crashed.setDaemon(true);
        crashed.start();
        crashed.join(5000);
        assertEquals(List.of("game:again", "previous:again"), handled);
    }

    @Test
    public void previousDefaultThatIsTheGamesHandlerRunsOnce() {
        Thread.UncaughtExceptionHandler game = recorder("game");
        Thread.setDefaultUncaughtExceptionHandler(game);
        // The four-argument overload is used here. Because the prior default and the game handler
        // are the same object, it must record only once.
        BuglyDefaultImpl.getInstance().initCrashReport(RuntimeEnvironment.getApplication(), "id", "key", game);

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("x"));
        assertEquals(List.of("game:x"), handled);
    }
}
