/*
 * Stand-in for the Crashlytics kit of Fabric, which reports crashes with custom keys. Nothing is sent:
 * each key set is logged under the tag "Crashlytics".
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void setString(String key, String value) {
        Log.d("Crashlytics", "setString " + key + "=" + value);
    }
}
