/*
 * Stand-in for the AdColony SDK, which plays rewarded video ads from its service. No ad is fetched:
 * each configured zone counts as "active", and each call is logged under the tag "AdColony".
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony {
    static final List<AdColonyV4VCListener> sListeners = new ArrayList<AdColonyV4VCListener>();
    private static final List<String> sZoneIds = new ArrayList<String>();

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        sZoneIds.clear();
        sZoneIds.addAll(Arrays.asList(zoneIds));
        Log.d("AdColony", "configured " + appId + " (" + clientOptions + ") zones " + sZoneIds);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        sListeners.add(listener);
    }

    /**
     * Only logs and ignores the activity, where the SDK follows the app's lifecycle through resume
     * and pause.
     */
    public static void resume(Activity activity) {
        Log.d("AdColony", "resume");
    }

    public static void pause() {
        Log.d("AdColony", "pause");
    }

    public static String statusForZone(String zoneId) {
        return sZoneIds.contains(zoneId) ? "active" : "invalid";
    }
}
