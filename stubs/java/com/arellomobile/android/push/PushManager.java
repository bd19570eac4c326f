/*
 * Stand-in for Pushwoosh's PushManager, which registers the device for push messages. No service is
 * reached: it keeps whether the device is registered and logs each change under the tag "Pushwoosh".
 */
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static PushManager sInstance;
    private final String mPackageName;
    private boolean mStarted;
    private boolean mRegistered;

    private PushManager(Context context) {
        mPackageName = context.getPackageName();
    }

    public static synchronized PushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushManager(context);
        }
        return sInstance;
    }

    public void onStartup(Context context) {
        mStarted = true;
        Log.d("Pushwoosh", "started for " + mPackageName);
    }

    public void registerForPushNotifications() {
        mRegistered = mStarted;
        Log.d("Pushwoosh", "registered: " + mRegistered);
    }

    public void unregisterForPushNotifications() {
        mRegistered = false;
        Log.d("Pushwoosh", "registered: false");
    }
}
