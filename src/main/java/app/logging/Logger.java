/*
 * Writes log lines to Android's log under the image loader's tag. Error, warn and info always pass
 * to print; debug does so only after setDebugEnabled(true). print formats the message, appends any
 * throwable's stack trace and drops everything while enabled is false.
 */
package app.logging;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class Logger {
    /**
     * Volatile, so a change from one thread is seen by calls on other threads.
     */
    private static volatile boolean debugEnabled;
    private static volatile boolean enabled = true;

    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }

    public static void error(String message, Object... args) {
        print(Log.ERROR, null, message, args);
    }

    public static void warn(String message, Object... args) {
        print(Log.WARN, null, message, args);
    }

    public static void info(String message, Object... args) {
        print(Log.INFO, null, message, args);
    }

    public static void debug(String message, Object... args) {
        // Checked before formatting, so disabled debug calls never run String.format.
        if (debugEnabled) {
            print(Log.DEBUG, null, message, args);
        }
    }

    public static void logThrowable(Throwable throwable) {
        // Passes a null message, so print falls back to the throwable's own message.
        print(Log.ERROR, throwable, null);
    }

    private static void print(int priority, Throwable throwable, String message, Object... args) {
        if (enabled) {
            // Formats only when arguments are given, so a message containing a bare % passes
            // through unchanged; error("Loaded %d of %d", 3, 5) logs "Loaded 3 of 5".
            if (args.length > 0) {
                message = String.format(message, args);
            }
            if (throwable != null) {
                // A null message is replaced by the throwable's message before the stack trace is
                // appended.
                if (message == null) {
                    message = throwable.getMessage();
                }
                message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
            }
            // Every line uses the image loader's TAG, so all output filters under one tag.
            Log.println(priority, ImageLoader.TAG, message);
        }
    }
}
