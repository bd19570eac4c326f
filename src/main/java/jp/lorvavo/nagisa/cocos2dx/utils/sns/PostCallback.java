/*
 * Callback that receives the message to post, or is told the post was cancelled.
 */
package jp.lorvavo.nagisa.cocos2dx.utils.sns;

public interface PostCallback {
	void post(String message);

	void cancel();
}
