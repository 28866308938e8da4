/*
 * Every call goes to android.util.Log under TAG. info and debug pass their text through format
 * first, and error hands Log the throwable so its stack trace is logged.
 */
package log;

import android.util.Log;

import java.util.Locale;

/**
 * The app's one logging facade: printf-style messages under one tag.
 */
public final class Logger {
    public static final String TAG = "ILink";

    private Logger() {
    }

    /**
     * Formats with String.format when arguments are given; a bad pattern logs the raw text.
     */
    static String format(String fmt, Object... args) {
        if (fmt == null) return "null";
        // With no arguments, fmt is returned as is, so a literal % in a plain message is never
        // interpreted.
        if (args == null || args.length == 0) return fmt;
        try {
            // Locale.US keeps the output the same on every device locale. For example, %.1f of
            // 1234.5 always gives 1234.5.
            return String.format(Locale.US, fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void info(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(Throwable t, String message) {
        Log.e(TAG, message, t);
    }
}
