package com.elvito.proverbs;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
