package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash reporter, which no registry serves: it reports nothing.
 */
public class Crashlytics {
    public static void setString(String key, String value) {
    }
}
