package com.norsalix.equalizer.bassbooster;

public final class BuildConfig {

    public final static boolean DEBUG = true;
}
