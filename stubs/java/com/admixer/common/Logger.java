/** Stand-in for AdMixer's Logger (not served here): holds the log level the other AdMixer stand-ins log at. */
package com.admixer.common;

import android.util.Log;

public final class Logger {

    public enum LogLevel { Verbose, Debug, Info, Warn, Error, None }

    private static LogLevel level = LogLevel.Error;

    private Logger() {
    }

    public static void setLogLevel(LogLevel logLevel) {
        level = logLevel;
    }

    /** Logs under the tag "AdMixer" when the level set allows messages of {@code at}. */
    static void log(LogLevel at, String message) {
        if (level == LogLevel.None || at.ordinal() < level.ordinal()) return;
        Log.println(Log.VERBOSE + at.ordinal(), "AdMixer", message);
    }

    /** Entry for the stand-ins in com.admixer.ads. */
    public static void d(String message) {
        log(LogLevel.Debug, message);
    }
}
