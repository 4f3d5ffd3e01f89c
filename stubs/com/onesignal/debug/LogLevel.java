// Stand-in for the OneSignal log level, used when the app runs here (local tests).
package com.onesignal.debug;

/**
 * There are only two levels, where OneSignal's LogLevel also has FATAL, ERROR, WARN, INFO and
 * DEBUG.
 */
public enum LogLevel {
    NONE,
    VERBOSE
}
