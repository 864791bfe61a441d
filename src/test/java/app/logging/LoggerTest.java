/*
 * Robolectric tests of Logger. They read what ShadowLog recorded under ImageLoader.TAG as
 * "priority message" strings. They check that info, warn and error always appear, and that debug
 * appears only after setDebugEnabled(true). They check that format arguments are applied while a
 * bare '%' passes through unchanged, and that a throwable is logged with its message followed by
 * its stack trace.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private static List<String> logged() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ImageLoader.TAG)) {
            // type is the numeric Log priority, e.g. Log.INFO, so the expected strings are built
            // with the same constants.
            out.add(item.type + " " + item.msg);
        }
        return out;
    }

    /**
     * The debug flag is static; turning it off after each test stops it leaking into the next one.
     */
    @After
    public void debugOff() {
        Logger.setDebugEnabled(false);
    }

    @Test
    public void levelsReachTheLoaderTagAndDebugOnlyWhenEnabled() {
        // Clears entries logged earlier in the same run, so only this test's lines are compared.
        ShadowLog.clear();
        Logger.info("loaded %d of %s", 3, "4");
        Logger.warn("100% done");
        Logger.error("failed");
        Logger.debug("hidden");
        Logger.setDebugEnabled(true);
        Logger.debug("shown");
        List<String> expected = new ArrayList<>();
        expected.add(Log.INFO + " loaded 3 of 4");
        expected.add(Log.WARN + " 100% done");
        expected.add(Log.ERROR + " failed");
        expected.add(Log.DEBUG + " shown");
        assertEquals(expected, logged());
    }

    @Test
    public void aThrowableIsLoggedWithItsMessageAndTrace() {
        ShadowLog.clear();
        Logger.logThrowable(new IllegalStateException("broken"));
        String line = logged().get(0);
        assertTrue(line, line.startsWith(Log.ERROR + " broken\njava.lang.IllegalStateException: broken"));
        // The trace must reach the frame of this test, showing that the stack is included and not
        // just the exception line.
        assertTrue(line, line.contains("at app.logging.LoggerTest"));
    }
}
