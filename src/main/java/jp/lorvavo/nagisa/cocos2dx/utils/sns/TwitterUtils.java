/*
 * Builds twitter4j clients that carry the app's consumer key and secret from string resources.
 * Stores the user's access token and secret in one private preferences file, so later clients come
 * back already authorized. storeAccessToken writes what hasAccessToken and getTwitterInstance
 * later read, and all three reach that file through getPreferences.
 */
package jp.lorvavo.nagisa.cocos2dx.utils.sns;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.dalrenex.darkmoney.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Makes Twitter instances with the app's consumer key and keeps the access token in
 * SharedPreferences.
 */
public class TwitterUtils {

	private static final String PREFERENCE_NAME = "twitter_access_token";
	private static final String TOKEN = "token";
	private static final String TOKEN_SECRET = "token_secret";

	/**
	 * A new Twitter each call, with the stored access token set when there is one.
	 */
	public static Twitter getTwitterInstance(Context context) {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(context.getString(R.string.twitter_consumer_key),
				context.getString(R.string.twitter_consumer_secret));
		// Only the token key is checked: storeAccessToken writes the token and the secret in one
		// commit, so a stored token has its secret stored with it.
		if (hasAccessToken(context)) {
			SharedPreferences preferences = getPreferences(context);
			twitter.setOAuthAccessToken(new AccessToken(preferences.getString(TOKEN, null),
					preferences.getString(TOKEN_SECRET, null)));
		}
		return twitter;
	}

	public static void storeAccessToken(Context context, AccessToken accessToken) {
		getPreferences(context).edit()
				.putString(TOKEN, accessToken.getToken())
				.putString(TOKEN_SECRET, accessToken.getTokenSecret())
				.commit();
	}

	public static boolean hasAccessToken(Context context) {
		return getPreferences(context).getString(TOKEN, null) != null;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private TwitterUtils() {}
}
