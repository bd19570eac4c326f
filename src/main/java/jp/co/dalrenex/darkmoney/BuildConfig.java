package jp.co.dalrenex.darkmoney;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
