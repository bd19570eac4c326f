/*
 * Stand-in for Google Analytics' Tracker. Where the real one sends each hit to the service, this one
 * logs the hit's fields under the tag "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.d("GoogleAnalytics", "hit to " + mTrackingId + ": " + hit);
    }
}
