package com.fenvito.dawn.urdu.rss;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
