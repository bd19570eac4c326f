/*
 * Runs the Twitter OAuth login in a browser and records its progress as an integer state under
 * PREFERENCE_KEY in the default SharedPreferences, where ShareTwitter reads it. onCreate uses that
 * state and any stored token to decide whether to begin. A new login writes START, and then
 * PROCESS while a background task fetches a request token and opens the authorization page. The
 * redirect to the callback URL arrives through onNewIntent, where the verifier is exchanged for an
 * access token, SUCCESS or FAIL is written and the activity finishes; a later onCreate turns
 * SUCCESS into END.
 */
package jp.lorvavo.nagisa.cocos2dx.utils.sns;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import jp.co.dalrenex.darkmoney.R;
import jp.lorvavo.nagisa.utils.ActivityUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterOAuthActivity extends Activity {

	public final static String TAG = "TwitterOAuthActivity";

	public final static String PREFERENCE_KEY = "preference_key_oauth";
	public final static int STATE_OAUTH_NONE = 0;
	public final static int STATE_OAUTH_START = 1;
	public final static int STATE_OAUTH_PROCESS = 2;
	public final static int STATE_OAUTH_SUCCESS = 3;
	public final static int STATE_OAUTH_FAIL = 4;
	public final static int STATE_OAUTH_END = 5;
	public final static String CALLBACK_URL_INTENT_KEY = "callback_url_intent_key";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_oauth);

		// onNewIntent's prefix check uses this value, which the caller passes through the intent
		// extra.
		mCallbackURL = getIntent().getStringExtra(CALLBACK_URL_INTENT_KEY);
		mPreference = PreferenceManager.getDefaultSharedPreferences(this);

		boolean isBeginAuth = true;
		int state = mPreference.getInt(PREFERENCE_KEY, STATE_OAUTH_NONE);
		// A stored access token takes the END path unless the saved state is SUCCESS or END.
		if (TwitterUtils.hasAccessToken(this) && (state != STATE_OAUTH_SUCCESS && state != STATE_OAUTH_END)) {
			state = STATE_OAUTH_END;
		}
		
		switch (state) {
		// Every unfinished or failed state starts the login again from START.
		case STATE_OAUTH_NONE:
		case STATE_OAUTH_START:
		case STATE_OAUTH_PROCESS:
		case STATE_OAUTH_FAIL:
			isBeginAuth = true;
			mPreference.edit().putInt(PREFERENCE_KEY, STATE_OAUTH_START).commit();
			break;

		// A login finished since the last visit is marked as END, no new login starts, and the
		// activity closes at once.
		case STATE_OAUTH_SUCCESS:
			isBeginAuth = false;
			mPreference.edit().putInt(PREFERENCE_KEY, STATE_OAUTH_END).commit();
			break;

		case STATE_OAUTH_END:
			isBeginAuth = false;
			break;
		default:
			break;
		}

		if (isBeginAuth) {
			mTwitter = TwitterUtils.getTwitterInstance(this);
			startAuthorize();
		} else {
			finish();
		}
	}

	private void startAuthorize() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					// The request token is kept in a field because onNewIntent must exchange the
					// verifier against this same token.
					mRequestToken = mTwitter.getOAuthRequestToken(mCallbackURL);
					result = mRequestToken.getAuthorizationURL();
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// A failed token request opens no browser: FAIL is written and the activity closes.
				if (result != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(result));
					startActivity(intent);
				} else {
					failOAuth();
				}
			}
		};
		task.execute();
		// PROCESS is committed while still on the UI thread, before onPostExecute can run, so a
		// FAIL written by failOAuth always lands after it.
		mPreference.edit().putInt(PREFERENCE_KEY, STATE_OAUTH_PROCESS)
				.commit();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Intents without data, or with a URL that does not start with the callback URL, are
		// ignored and leave the activity open.
		if (intent == null || intent.getData() == null) {
			return;
		}

		String urlString = intent.getData().toString();
		if (!urlString.startsWith(mCallbackURL)) {
			return;
		}

		// A redirect ending in ?oauth_verifier=abc gives "abc", and a missing parameter gives
		// null; the value reaches the task as params[0].
		final String verifier = intent.getData().getQueryParameter("oauth_verifier");
		AsyncTask<String, Void, AccessToken> task = new AsyncTask<String, Void, AccessToken>() {
			@Override
			protected AccessToken doInBackground(String... params) {
				AccessToken result = null;
				try {
					result = mTwitter.getOAuthAccessToken(mRequestToken,
							params[0]);
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(AccessToken result) {
				if (result != null) {
					ActivityUtils.showToast(TwitterOAuthActivity.this, "認証に成功しました");
					Log.d(TAG, "OAuth Success");
					successOAuth(result);
				} else {
					ActivityUtils.showToast(TwitterOAuthActivity.this, "認証に失敗しました");
					failOAuth();
					Log.d(TAG, "OAuth Fail");
				}
			}
		};
		
		task.execute(verifier);
	}

	private void successOAuth(AccessToken accessToken) {
		// The token is stored first and SUCCESS is written after it; ShareTwitter.onResume then
		// calls succeed() on the authorize callback.
		TwitterUtils.storeAccessToken(this, accessToken);

		mPreference.edit().putInt(PREFERENCE_KEY, STATE_OAUTH_SUCCESS)
				.commit();

		finish();
	}

	private void failOAuth() {
		// FAIL makes ShareTwitter.onResume report failure, and the next onCreate starts a new
		// login.
		mPreference.edit().putInt(PREFERENCE_KEY, STATE_OAUTH_FAIL).commit();

		finish();
	}

	/**
	 * Created in onCreate only when a login begins, and shared by both background tasks.
	 */
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private String mCallbackURL;
	private SharedPreferences mPreference;
}
