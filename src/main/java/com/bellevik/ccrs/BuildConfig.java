package com.bellevik.ccrs;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
