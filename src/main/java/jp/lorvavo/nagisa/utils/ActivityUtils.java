/*
 * Static helpers on a Context: a short toast that can be shown from any thread, and a check for an
 * installed package.
 */
package jp.lorvavo.nagisa.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

public class ActivityUtils {

	/**
	 * Shows a short toast. Safe from any thread: the toast is posted to the main thread.
	 */
	public static void showToast(final Context context, final String message) {
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean checkApplicationInstalled(Context context, String packageName) {
		try {
			// getApplicationInfo throws NameNotFoundException for a package that is not installed,
			// and that is the false case; flag 0 asks for no extra data.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private ActivityUtils() {}
}
