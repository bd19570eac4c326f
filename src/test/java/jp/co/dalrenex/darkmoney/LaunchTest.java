/*
 * Launches the app the way the launcher does. It takes the launch intent the package manager
 * resolves from the manifest and builds whatever activity class that intent names, so nothing
 * about the entry point is hard-coded here. It then checks the window, the audio stream, the
 * overlay layout and the startup logs of each SDK, and drives the activity through teardown.
 */
package jp.co.dalrenex.darkmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.lorvavo.nagisa.utils.Cocos2dxApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, as Android's launcher does it: the MAIN/LAUNCHER activity of the manifest, under
 * the manifest's application class, through start, resume, pause, stop and destroy.
 * Run with -Drobolectric.logging=stdout to see the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsAppActivity() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage returns null when no activity declares MAIN and LAUNCHER, and
        // the next line then throws NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // asSubclass fails with ClassCastException if the launcher entry is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();

        assertTrue(activity instanceof AppActivity);
        assertTrue(activity.getApplication() instanceof Cocos2dxApplication);
        // flags is a bit set; masking checks the keep-screen-on bit whatever other flags are set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is the layout added last; it must hold exactly one
        // view.
        FrameLayout overlay = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(1, overlay.getChildCount());
        // An empty log for a tag means nothing under that name was logged during setup; the tag
        // doubles as the failure message.
        for (String sdk : new String[] {"Fabric", "Pushwoosh", "PartyTrack", "UnityAds", "AdColony", "AMoAd"}) {
            assertFalse(sdk, ShadowLog.getLogsForTag(sdk).isEmpty());
        }

        // Runs the teardown callbacks, so an exception in onPause, onStop or onDestroy also fails
        // the test.
        controller.pause().stop().destroy();
    }
}
