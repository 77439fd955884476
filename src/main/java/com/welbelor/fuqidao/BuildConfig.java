package com.welbelor.fuqidao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
