package dev.milerex.core;

import java.util.function.Consumer;

/** Swappable log sinks; by default they print to standard out and standard error. */
public final class Log {
    private Log() {
    }

    /**
     * Fields are volatile so a sink swapped on one thread is seen by loggers on another.
     */
    public static volatile Consumer<String> info = s -> System.out.println("[Price Share] " + s);
    public static volatile Consumer<String> warn = s -> System.err.println("[Price Share] " + s);

    public static void info(final String s) {
        info.accept(s);
    }

    public static void warn(final String s) {
        warn.accept(s);
    }
}
