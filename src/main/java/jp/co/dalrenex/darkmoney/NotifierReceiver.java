/*
 * Turns an incoming broadcast into a status-bar notification. The text comes from the intent's
 * "Message" extra and the title from the app name, and tapping the notification opens AppActivity
 * and dismisses it.
 */
package jp.co.dalrenex.darkmoney;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotifierReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("NotificationReceiver", "Notification _ StartIntent");
		
		Intent sendIntent = new Intent(context, AppActivity.class);
		// Request code 0 and flags 0 give every notification the same pending intent, which simply
		// opens the activity.
		PendingIntent sender = PendingIntent.getActivity(context, 0, sendIntent, 0);
		
		String title = context.getResources().getString(R.string.app_name);
		String message = intent.getStringExtra("Message");
		Log.d("NotificationMassage", message);
		
		Notification noti = new NotificationCompat.Builder(context)
			.setTicker(title)
			.setContentTitle(title)
			.setContentText(message)
			.setSmallIcon(R.drawable.icon)
			.setAutoCancel(true)
			.setContentIntent(sender)
			.build();
		
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 is fixed, so each new broadcast replaces the previous notification instead of
		// adding another one.
		manager.notify(0, noti);
	}

}
