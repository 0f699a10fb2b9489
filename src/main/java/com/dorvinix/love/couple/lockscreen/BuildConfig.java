package com.dorvinix.love.couple.lockscreen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
