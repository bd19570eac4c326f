/*
 * Posts a status, with an optional link and image, to Twitter through twitter4j and hands login to
 * TwitterOAuthActivity. Login state is shared with that activity only through the integer it
 * writes under PREFERENCE_KEY in the default SharedPreferences. isAuthorize and onResume read that
 * value, so onResume must run when the host activity resumes after the login screen closes.
 * setCallbackUrl must be called before authorize(), and post() uploads on an AsyncTask and reports
 * to the post callback on the UI thread.
 */
package jp.lorvavo.nagisa.cocos2dx.utils.sns;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.lorvavo.nagisa.utils.FileUtils;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class ShareTwitter extends ShareSnsBase {

	public static String TAG = "ShareTwitter";

	private SharedPreferences mPreference;

	public ShareTwitter(Activity activity) {
		super(ShareUtils.ServiceType_Twitter, activity);
		mPreference = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Override
	public boolean isAuthorize() {
		// Authorization needs both a stored access token and a finished login state, so a token
		// alone with state NONE or FAIL still counts as not authorized.
		int state = mPreference.getInt(TwitterOAuthActivity.PREFERENCE_KEY,
				TwitterOAuthActivity.STATE_OAUTH_NONE);
		return TwitterUtils.hasAccessToken(mActivity)
				&& (state == TwitterOAuthActivity.STATE_OAUTH_SUCCESS || state == TwitterOAuthActivity.STATE_OAUTH_END);
	}

	@Override
	public void authorize() {
		Intent intent = new Intent(mActivity, TwitterOAuthActivity.class);
		// The callback URL is forwarded so that the login activity can recognise the browser
		// redirect; it is null until setCallbackUrl is called.
		intent.putExtra(TwitterOAuthActivity.CALLBACK_URL_INTENT_KEY, mCallbackUrl);
		mActivity.startActivity(intent);
	}

	@Override
	public void post() {
		postImpl();
	}

	public String CallbackUrl() {
		return mCallbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		mCallbackUrl = callbackUrl;
	}

	/**
	 * Reacts to the state TwitterOAuthActivity wrote. Only SUCCESS and FAIL fire callbacks, and
	 * each callback fires once: it is dropped after it has been told.
	 */
	public void onResume() {
		int state = mPreference.getInt(TwitterOAuthActivity.PREFERENCE_KEY,
				TwitterOAuthActivity.STATE_OAUTH_NONE);

		switch (state) {
		case TwitterOAuthActivity.STATE_OAUTH_SUCCESS:
			if (mAuthorizeCallback != null) {
				mAuthorizeCallback.succeed();
				mAuthorizeCallback = null;
			}
			break;

		case TwitterOAuthActivity.STATE_OAUTH_FAIL:
			if (mAuthorizeCallback != null) {
				mAuthorizeCallback.failed();
				mAuthorizeCallback = null;
			}
			break;

		// NONE, START, PROCESS and END leave the authorize callback in place, so it keeps waiting
		// while a login is still under way.
		default:
			break;
		}
	}

	private void postImpl() {

		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean result = false;
				try {
					String message = mPostMessage;
					
					// The link follows after one space, e.g. "Hi" and "L" give "Hi L"; with a null
					// message, Java string concatenation produces "null L".
					if (mPostLink != null) {
						message += " ";
						message += mPostLink;
					}
					
					StatusUpdate status = new StatusUpdate(message);
					// The image is handled as in ShareLine: a readable file path is copied to a
					// public file, and otherwise mPostImage is loaded as an asset.
					if (mPostImage != null)
					{
						boolean isFileRead = false;
						byte[] imageBytes = null;
						try {
							imageBytes = readFileToByte(mPostImage);
							isFileRead = true;
						} catch (Exception e) {
						}
				        if(isFileRead){
				        	Log.d("Debug", "SaveFile _ Texture");
				            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				            // The fixed name ShareRecord.jpg is overwritten on every post, and the
				            // bytes are written unchanged whatever their real format.
				            File fname = new File(path,"ShareRecord.jpg");
				            if(!path.exists()){path.mkdir();}
				        	try {
								FileOutputStream fos = new FileOutputStream(fname);
								try {
									fos.write(imageBytes);
								} finally {
									fos.close();
								}

								status.setMedia(fname);
							} catch (Exception e) {
								Log.e("Debug", e.getMessage());
								// A failed copy ends the task with false, so nothing is posted and
								// the callback is told that it failed.
								return result;
							}
				        }else{
				            Log.d("Debug", "DefaultShare _ Texture");
				            // Create temp file
				            try {
				                File file = File.createTempFile("temp", null, mActivity.getFilesDir());
				                FileOutputStream fileOutputStream = new FileOutputStream(file);
				                Bitmap bitmap = FileUtils.createBitmapFromAssets(mActivity,mPostImage);
				                if (bitmap != null) {
				                	bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
									// Media is attached only when the asset decodes; otherwise the
									// status goes out as text only, and an IOException here is
									// only logged.
									status.setMedia(file);
				                }
				                fileOutputStream.close();
				            } catch (IOException e) {
				                e.printStackTrace();
				            }
				        }
					}
					
					// The network call stays on this background thread, since Android rejects
					// network access on the main thread; only TwitterException is caught.
					Twitter twitter = TwitterUtils.getTwitterInstance(mActivity);
					twitter.updateStatus(status);
					
					result = true;
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// This runs on the UI thread, and the post callback is not cleared after it has
				// been told.
				if (mPostCallback != null) {
					if (result) {
						mPostCallback.succeed();
					} else {
						mPostCallback.failed();
					}
				}
			}
		};
		task.execute();
		
	}
	
	/**
	 * Reads the file one byte at a time, the same way as in ShareLine; a missing file throws and
	 * so selects the asset branch.
	 */
	private static byte[] readFileToByte(String filePath) throws Exception {
	    byte[] b = new byte[1];
	    FileInputStream fis = new FileInputStream( filePath );
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    while( fis.read( b ) > 0 ) {
	        baos.write( b );
	    }
	    baos.close();
	    fis.close();
	    return baos.toByteArray();
	}
	
	/**
	 * Set by setCallbackUrl and read by authorize(); it stays null until it is set.
	 */
	private String mCallbackUrl;

}
