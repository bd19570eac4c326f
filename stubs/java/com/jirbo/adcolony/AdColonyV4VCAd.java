/*
 * Stand-in for AdColony's rewarded video ad. show() plays through at once and reports the reward to
 * every listener; it is granted when the zone is active.
 */
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyV4VCAd {
    private final String mZoneId;

    public AdColonyV4VCAd(String zoneId) {
        mZoneId = zoneId;
    }

    public void show() {
        Log.d("AdColony", "playing a video in zone " + mZoneId);
        // Listeners run before show returns, not after a video plays.
        AdColonyV4VCReward reward = new AdColonyV4VCReward("active".equals(AdColony.statusForZone(mZoneId)));
        for (AdColonyV4VCListener listener : AdColony.sListeners) {
            listener.onAdColonyV4VCReward(reward);
        }
    }
}
