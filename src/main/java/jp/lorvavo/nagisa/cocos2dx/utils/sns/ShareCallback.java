/*
 * Callback that reports only whether an action succeeded or failed.
 */
package jp.lorvavo.nagisa.cocos2dx.utils.sns;

public interface ShareCallback {
	void succeed();

	void failed();
}
