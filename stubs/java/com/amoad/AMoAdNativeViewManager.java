/*
 * Stand-in for AMoAd's native ad view manager. No ad is fetched: prepareAd notes the slot, and
 * createView inflates the app's template layout as it comes, its placeholder art standing for the ad.
 * Each ad request is logged under the tag "AMoAd".
 */
package com.amoad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

public class AMoAdNativeViewManager {
    private final Context mContext;

    private AMoAdNativeViewManager(Context context) {
        mContext = context;
    }

    public static AMoAdNativeViewManager getInstance(Context context) {
        return new AMoAdNativeViewManager(context);
    }

    public void prepareAd(String sid, boolean iconImage, boolean mainImage) {
        Log.d("AMoAd", "prepared " + sid);
    }

    public View createView(String sid, String tag, int layoutId) {
        Log.d("AMoAd", "view " + tag + " for " + sid);
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }
}
