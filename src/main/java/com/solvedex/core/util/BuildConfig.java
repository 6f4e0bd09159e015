package com.solvedex.core.util;

/** The build's flags, as the Android build would generate them for this library. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
