package com.meltevel.eexits;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
