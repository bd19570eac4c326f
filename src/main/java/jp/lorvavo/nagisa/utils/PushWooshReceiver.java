/*
 * Ties the host activity's lifecycle to the push library: the activity forwards onCreate,
 * onResume, onPause and onNewIntent, and each reads a stored enable flag (default true) to start
 * and register push, or tear it down. Two broadcast receivers, filtered on action strings prefixed
 * with the package name, handle incoming messages and registration events. Payloads from
 * broadcasts or activity intent extras are parsed as JSON and their "title" is shown as a toast.
 * mRegistered stops double registration, and handled event extras are stripped from the activity's
 * intent so they are not shown again.
 */
package jp.lorvavo.nagisa.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PushWooshReceiver {

  //Registration receiver回调。
  BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {
  		// The broadcast intent goes to checkMessage, which toasts only PUSH_RECEIVE_EVENT payloads
  		// and then edits the activity's current intent, not this broadcast intent.
  		@Override
  		public void onRegisterActionReceive(Context context, Intent intent) {
  			//在BroadcastReceiver里接到提示新消息的Intent。
  			checkMessage(intent);
  		}
  };

  private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
      @Override
      protected void onMessageReceive(Intent intent) {
	    // The payload is read from "pw_data_json_string"; parseReceiveString gives its "title", or
	    // null when the JSON fails to parse or lacks that key.
	    String message		= parseReceiveString(intent.getExtras().getString("pw_data_json_string"));
  		if (message != null) {
  			ActivityUtils.showToast(mActivity, message);
  		} else {
  			ActivityUtils.showToast(mActivity, "null");  			
  		}
    }
  };

  private Activity mActivity;
  private boolean mRegistered;
  private String mApplicationId;
  private String mSenderId;

  public PushWooshReceiver(Activity activity, String appId, String senderId) {
  	mActivity = activity;
  	mApplicationId = appId;
  	mSenderId = senderId;
  }
  
  /**
   * The flag lives in preferences file "AndroidNative_PushEnable" under key "PushEnable"; a
   * missing key counts as enabled.
   */
  public void onCreate(Bundle savedInstanceState) {
	    //Read the push enable flag
	    SharedPreferences sPref = mActivity.getSharedPreferences("AndroidNative_PushEnable", Context.MODE_PRIVATE);
	    boolean pushEnabled = sPref.getBoolean("PushEnable", true);

		PushManager pushManager = PushManager.getInstance(mActivity);
	    //Start push manager
		if(pushEnabled) {
		    // Receivers are registered before the startup and registration calls, so any broadcast
		    // sent after this point reaches them.
		    registerReceivers();
		
		    // A startup failure is only logged; registration below still runs.
		    try {
		        pushManager.onStartup(mActivity);
		    } catch(Exception e) {
		        e.printStackTrace();
		    }
	        pushManager.registerForPushNotifications();
	        //Handle a push message the activity was started with
	        checkMessage(mActivity.getIntent());
	    } else {
	    	unregisterReceivers();
	    	pushManager.unregisterForPushNotifications();
	    }
	}

	public void onResume() {
	    //Read the push enable flag
	    SharedPreferences sPref = mActivity.getSharedPreferences("AndroidNative_PushEnable", Context.MODE_PRIVATE);
	    boolean pushEnabled = sPref.getBoolean("PushEnable", true);
	    
	    if(pushEnabled) {
	        registerReceivers();
	    } else {
	    	unregisterReceivers();
	    }
	}
	
	/**
	 * Pairs with onResume, so receivers are active only while the activity is in the foreground.
	 */
	public void onPause() {
	    unregisterReceivers();
	}
	
	/**
	 * The new intent becomes current so resetIntentValues, which edits the activity's intent,
	 * strips its event extra; it is then replaced by an empty intent.
	 */
	public void onNewIntent(Intent intent) {
	  mActivity.setIntent(intent);
	
	  //continue with push handling
	  checkMessage(intent);
	
	  //reset intent value
	  mActivity.setIntent(new Intent());
	}

    public void registerReceivers() {
        // onCreate and onResume both register: a second call would deliver each broadcast twice.
        if (mRegistered) {
            return;
        }
        mRegistered = true;
        IntentFilter intentFilter = new IntentFilter(mActivity.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        mActivity.registerReceiver(mReceiver, intentFilter);
        mActivity.registerReceiver(mBroadcastReceiver, new IntentFilter(mActivity.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
    }
    
    public void unregisterReceivers() {
        // Cleared before unregistering, so a later registerReceivers call proceeds even if an
        // unregister call throws.
        mRegistered = false;
        //Unregister message receiver
        try {
            mActivity.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            //Exception will be thrown if receiver was already unregistered
        	e.printStackTrace();
        }
       
        //Unregister registration receiver
        try {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
  private void checkMessage(Intent intent) {
    if (null != intent) {
      if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
    	  String message = parseReceiveString(intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
    	  if (message != null) {
    		  ActivityUtils.showToast(mActivity, message);
    	  }
      } else if (intent.hasExtra("REGISTER_EVENT")) {
      } else if (intent.hasExtra("UNREGISTER_EVENT")) {
      } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
      } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
      }

      resetIntentValues();
    }
  }

  /**
   * Only the first matching extra is removed, in checkMessage's order; an intent with both
   * PUSH_RECEIVE_EVENT and REGISTER_EVENT loses only PUSH_RECEIVE_EVENT.
   */
  private void resetIntentValues() {
    Intent mainAppIntent = mActivity.getIntent();

    if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
      mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
    } else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
      mainAppIntent.removeExtra("REGISTER_EVENT");
    } else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
      mainAppIntent.removeExtra("UNREGISTER_EVENT");
    } else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
      mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
    } else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
      mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
    }

    mActivity.setIntent(mainAppIntent);
  }
  
	/**
	 * Example: {"title":"Hi"} yields "Hi"; {} makes getString throw JSONException, so null is
	 * returned.
	 */
	private String parseReceiveString(String jsonString) {
		String jsonKey = "title";
		String ret = null;
		JSONObject jObject;
		
		try {
			jObject = new JSONObject(jsonString);
			ret		= jObject.getString(jsonKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
