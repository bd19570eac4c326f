/*
 * Stand-in for the PartyTrack SDK, which tracks installs and events for its service. Nothing is sent:
 * the start is logged under the tag "PartyTrack".
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {
    public static void start(Context context, int appId, String appKey) {
        Log.d("PartyTrack", "started " + appId + " " + appKey + " for " + context.getPackageName());
    }
}
