/*
 * Stand-in for the Fabric SDK, which starts kits such as Crashlytics. It starts no service: it logs
 * each kit it is given under the tag "Fabric".
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * A new object per call, not Fabric's singleton.
     */
    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d("Fabric", "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
        return new Fabric();
    }
}
