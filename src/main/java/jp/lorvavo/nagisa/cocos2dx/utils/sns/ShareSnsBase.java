/*
 * Holds the shared state of one sharing service: the activity, the message, link and image to
 * post, and one outcome callback each for posting and for authorizing. Callers fill these through
 * the setters before calling post or authorize. Subclasses implement the authorization check, the
 * authorization and the post by reading these protected fields, so any field left unset is still
 * null when they run.
 */
package jp.lorvavo.nagisa.cocos2dx.utils.sns;

import android.app.Activity;

/**
 * Base of the SNS services: holds what to post and the callbacks for the post and the authorization.
 */
public abstract class ShareSnsBase {

	protected Activity mActivity;
	protected String mPostMessage;
	protected String mPostLink;
	protected String mPostImage;
	protected ShareCallback mPostCallback;
	protected ShareCallback mAuthorizeCallback;

	/**
	 * Final and set only by the constructor, so getServiceType always returns the type the object
	 * was built with.
	 */
	private final int mServiceType;

	public ShareSnsBase(int serviceType, Activity activity) {
		mServiceType = serviceType;
		mActivity = activity;
	}

	public int getServiceType() {
		return mServiceType;
	}

	public void setPostCallback(ShareCallback callback) {
		mPostCallback = callback;
	}

	public void setAuthorizeCallback(ShareCallback callback) {
		mAuthorizeCallback = callback;
	}

	public void setPostMessage(String message) {
		mPostMessage = message;
	}

	public void setPostLink(String link) {
		mPostLink = link;
	}

	public void setPostImage(String image) {
		mPostImage = image;
	}

	public abstract boolean isAuthorize();

	public abstract void authorize();

	public abstract void post();
}
