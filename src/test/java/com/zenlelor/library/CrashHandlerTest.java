/*
 * Checks the global crash handler in three ways: the app installs it, an uncaught exception writes
 * exactly one report file and ends the process, and a null throwable is passed on to the handler
 * that was installed before it.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenlelor.library.crash.CrashHandler;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class CrashHandlerTest extends EqualizerTestBase {
    private static File logDirectory() throws Exception {
        // Reads the handler's private static log directory by reflection.
        Field field = CrashHandler.class.getDeclaredField("logDirectory");
        field.setAccessible(true);
        return new File((String) field.get(null));
    }

    @Test
    public void uncaughtExceptionLeavesACrashReportAndEndsTheProcess() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame("App installs the handler", CrashHandler.getInstance(), handler);

        int status = exitStatus(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));

        assertEquals(0, status);
        // Matches names made of crash-, then four digits, then five underscore-joined pairs of
        // digits, then .txt.
        File[] reports = logDirectory().listFiles((dir, name) -> name.matches("crash-\\d{4}(_\\d\\d){5}\\.txt"));
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()));
        assertTrue(report, report.contains("Phone :") && report.contains("IllegalStateException: boom"));
        // Deleted so the next run again finds exactly one report.
        reports[0].delete();
    }

    @Test
    public void aNullThrowableGoesToThePreviousHandler() {
        // Starts non-null, so the null asserted below proves the earlier handler was actually
        // called.
        Throwable[] seen = {new Throwable()};
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> seen[0] = throwable);
        // Installed after the lambda handler, which makes the lambda the previous handler.
        CrashHandler.getInstance().install();

        int status = exitStatus(() -> CrashHandler.getInstance().uncaughtException(Thread.currentThread(), null));

        // A different status from the crash test, since this path passes the throwable on instead
        // of ending the process.
        assertEquals(-1, status);
        assertEquals(null, seen[0]);
    }
}
