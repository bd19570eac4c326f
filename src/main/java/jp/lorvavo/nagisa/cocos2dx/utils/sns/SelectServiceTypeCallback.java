/*
 * Callback that receives the service type the user picked, as an int.
 */
package jp.lorvavo.nagisa.cocos2dx.utils.sns;

public interface SelectServiceTypeCallback {
	void select(int serviceType);
}
