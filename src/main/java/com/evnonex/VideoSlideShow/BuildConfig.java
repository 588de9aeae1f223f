package com.evnonex.VideoSlideShow;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
