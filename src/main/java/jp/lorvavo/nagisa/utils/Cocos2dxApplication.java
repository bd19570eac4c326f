/*
 * Application subclass that creates one Analytics tracker per TrackerName the first time it is
 * asked for, and then caches it; every tracker uses the same tracking id.
 */
package jp.lorvavo.nagisa.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application class. Keeps one analytics tracker per TrackerName, made on first use.
 */
public class Cocos2dxApplication extends Application {

	private static final String TRACKING_ID = "YOUR_GA_TRACKING_ID";

	public enum TrackerName {
		APP_TRACKER,
	}

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * synchronized so that two threads asking at once cannot both create a tracker for the same
	 * name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
		}
		return mTrackers.get(trackerId);
	}
}
