package com.cyrador.roadappmain;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
