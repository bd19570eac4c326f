/*
 * Stand-in for the Unity Ads SDK, which plays video ads from its service. No ad is fetched: it can
 * show once initialised, and show() plays through at once, telling the listener each step. Calls are
 * logged under the tag "UnityAds".
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

public class UnityAds {
    private static IUnityAdsListener sListener;

    /**
     * Only keeps the listener: onFetchCompleted and onFetchFailed are never called, where the SDK
     * reports its ad fetch after init.
     */
    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        Log.d("UnityAds", "initialised " + gameId);
    }

    public static void setDebugMode(boolean debugMode) {
        Log.d("UnityAds", "debug mode " + debugMode);
    }

    public static void setTestMode(boolean testMode) {
        Log.d("UnityAds", "test mode " + testMode);
    }

    public static void changeActivity(Activity activity) {
        Log.d("UnityAds", "activity " + activity.getClass().getSimpleName());
    }

    public static boolean canShow() {
        return sListener != null;
    }

    public static boolean show() {
        if (!canShow()) {
            return false;
        }
        Log.d("UnityAds", "playing a video");
        sListener.onShow();
        sListener.onVideoStarted();
        sListener.onVideoCompleted("default", false);
        sListener.onHide();
        return true;
    }
}
