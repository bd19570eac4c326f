/*
 * Robolectric tests of AppActivity's static entry points, each called on an activity that has
 * already gone through a full start. Results are read in three ways: from what the libraries log
 * under their tags, from Robolectric's shadows of dialogs, alarms, notifications and toasts, and
 * from the native calls gathered by TestSupport. JUnit makes a new instance for each test, so each
 * test gets its own activity. Preferences, however, persist within a test, which the push-switch
 * test uses by building a second activity.
 */
package jp.co.dalrenex.darkmoney;

import static jp.co.dalrenex.darkmoney.TestSupport.clickButton;
import static jp.co.dalrenex.darkmoney.TestSupport.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * AppActivity's jobs, each called as the engine calls it, through the static methods, after the app
 * has started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * setup runs create, start, post-create, resume and visible, so the static methods find a
     * running, visible activity.
     */
    private final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
    private final AppActivity activity = controller.get();

    /**
     * Message of the newest entry under tag; if the tag has no entries, get throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static String lastLog(String tag) {
        return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
    }

    @Test
    public void analyticsEventIsSentToTheAppTracker() {
        // The expected text is Tracker's log line: the tracking id, then the EventBuilder map in
        // insertion order, &t, &ec, &ea, &el, &ev. The long 3 appears as &ev=3.
        AppActivity.sendAnalyticsEvent("battle", "win", "stage1", 3);

        assertEquals("hit to YOUR_GA_TRACKING_ID: {&t=event, &ec=battle, &ea=win, &el=stage1, &ev=3}", lastLog("GoogleAnalytics"));
    }

    @Test
    public void alertDialogShowsTitleMessageAndOk() {
        AppActivity.showAlertDialog("Title", "Message");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
        // getButton returns null until the dialog is shown, so this also checks that
        // showAlertDialog actually showed it.
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void okCancelDialogAnswersNativeCode() {
        // Each dialog answers on its own: OK and then Cancel must reach returnAlertJni as 1 and
        // then 0, in that order.
        AppActivity.showAlertDialogOkCancel("Title", "Message");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        AppActivity.showAlertDialogOkCancel("Title", "Message");
        clickButton(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(Arrays.asList("returnAlertJni(1)", "returnAlertJni(0)"), nativeCalls());
    }

    @Test
    public void checkFinishYesTellsNativeCodeAndFinishesNoDoesNothing() {
        AppActivity.CheckFinishApplication("Title", "Quit?");
        // Choosing no must neither call native code nor finish; yes must call returnCheckFinishJni
        // with no argument and then finish the activity.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(nativeCalls().isEmpty());
        assertFalse(activity.isFinishing());

        AppActivity.CheckFinishApplication("Title", "Quit?");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("returnCheckFinishJni()"), nativeCalls());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketReviewOpensTheUrl() {
        AppActivity.showMarketReview("market://details?id=jp.co.dalrenex.darkmoney");

        // Only the action and the data are checked, so the URL must be passed to ACTION_VIEW
        // exactly as given.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("market://details?id=jp.co.dalrenex.darkmoney", started.intent.getDataString());
    }

    @Test
    public void notificationAlarmPostsTheMessageAndPastTimesScheduleNothing() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        Calendar at = Calendar.getInstance();
        // One day ahead keeps the alarm in the future. Calendar's MONTH starts at 0, so +1 passes
        // the month the way CreateNotification takes it, with January as 1.
        at.add(Calendar.DAY_OF_MONTH, 1);
        AppActivity.CreateNotification("Come back", at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1,
                at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The two times are compared in whole seconds, because only fields down to the second are
        // passed in while at still carries the current milliseconds. For example, 10:00:05.734 and
        // 10:00:05.000 both divide to the same value.
        assertEquals(at.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        // fireAlarm only sends the alarm's intent; idling the main looper lets the receiver run
        // and post the notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(0) looks up notification id 0, so the receiver has to post under that
        // id.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("darkmoney", shadowOf(notification).getContentTitle());
        assertEquals("Come back", shadowOf(notification).getContentText());
        // Tapping the notification must open AppActivity, which is read from the intent saved in
        // its PendingIntent.
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A time already past must schedule nothing, so the queue is still empty after the earlier
        // alarm fired.
        AppActivity.CreateNotification("Too late", 2020, 1, 1, 0, 0, 0);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void notificationsForOneTimeReplaceEachOtherAndCancelCancelsAll() throws InterruptedException {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        AppActivity.CreateNotification("Come back", nextYear, 1, 1, 0, 0, 0);
        // The sleep puts the two same-time calls at different moments. The count of 2 then shows
        // that the replacement is keyed on the target time and not on when CreateNotification ran.
        Thread.sleep(5);
        AppActivity.CreateNotification("Come back soon", nextYear, 1, 1, 0, 0, 0);
        AppActivity.CreateNotification("Daily bonus", nextYear, 1, 2, 0, 0, 0);
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        // One call removes the alarms for both target times.
        AppActivity.CancelNotification();

        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void crashLogKeyIsSet() {
        AppActivity.SendCrashlyticsLog("scene=battle");

        // The key is BuricatAndroid and the whole message is its value, logged as key=value.
        assertEquals("setString BuricatAndroid=scene=battle", lastLog("Crashlytics"));
    }

    @Test
    public void movieAdsTakeTurnsAndReportTheFinish() {
        assertTrue(AppActivity.isMovieAdReady());

        // The first show plays Unity Ads and the second AdColony, so the networks take turns.
        // getMovieAdShowed keeps one count per network, index 0 and then 1.
        AppActivity.ShowMovieAd();
        assertEquals("playing a video", lastLog("UnityAds"));
        AppActivity.ShowMovieAd();
        assertEquals("playing a video in zone YOUR_ADCOLONY_ZONE_ID", lastLog("AdColony"));

        assertEquals(1, activity.getMovieAdShowed(0));
        assertEquals(1, activity.getMovieAdShowed(1));
        // A finished video reports true to native code, and neither playback may report false.
        assertTrue(nativeCalls().contains("MovieAdFinishJni(true)"));
        assertFalse(nativeCalls().contains("MovieAdFinishJni(false)"));
    }

    @Test
    public void pushSwitchIsKeptAndHonouredAtTheNextStart() {
        // Turning pushes off unregisters at once and stores the switch.
        AppActivity.setPushRecieverEnable(false);
        assertEquals("registered: false", lastLog("Pushwoosh"));

        // Cleared so that the next assertion can only match a log written by the second activity's
        // start.
        ShadowLog.clear();
        // A fresh activity reads the stored switch during setup and, since it is off, logs false
        // instead of registering.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("registered: false", lastLog("Pushwoosh"));

        AppActivity.setPushRecieverEnable(true);
        assertEquals("registered: true", lastLog("Pushwoosh"));
        // The switch is kept in the preferences file AndroidNative_PushEnable under PushEnable.
        // The default false makes the check fail if the key was never written.
        assertTrue(activity.getSharedPreferences("AndroidNative_PushEnable", Context.MODE_PRIVATE).getBoolean("PushEnable", false));
    }

    @Test
    public void pushBroadcastShowsItsTitle() {
        // The action is the package name plus .action.PUSH_MESSAGE_RECEIVE; the payload is JSON in
        // pw_data_json_string, and only its title is shown.
        Intent push = new Intent(activity.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        push.putExtra("pw_data_json_string", "{\"title\": \"Stamina is full\"}");
        activity.sendBroadcast(push);
        // Delivering the broadcast and showing the toast both wait on the paused main looper until
        // it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Stamina is full", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushInStartAndNewIntentsShowsItsTitle() {
        // A push can arrive two ways: the PUSH_RECEIVE_EVENT extra in the intent that starts the
        // activity, and the same extra in a later onNewIntent. Both show the JSON title as a
        // toast.
        Intent start = new Intent(activity, AppActivity.class).putExtra("PUSH_RECEIVE_EVENT", "{\"title\": \"Event\"}");
        Robolectric.buildActivity(AppActivity.class, start).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Event", ShadowToast.getTextOfLatestToast());

        controller.newIntent(new Intent(activity, AppActivity.class).putExtra("PUSH_RECEIVE_EVENT", "{\"title\": \"Gift\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gift", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerAdPlacesIconsOrClearsThem() {
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Margins are fractions of the screen, truncated to int. For example, a height of 1920
        // gives a top of (int) 249.59999 = 249, and a width of 1080 gives 540 for the 0.5 side
        // margins.
        int top = (int) (screen.heightPixels * 0.13f);

        // Count 1 places two icons: the first is MainRightImage, pushed right by half the width,
        // and the second is MainLeftImage, held off the right edge by half the width.
        AppActivity.showHeaderAd(true, 1);
        assertEquals(2, activity._adLayout.getChildCount());
        ViewGroup.MarginLayoutParams right = (ViewGroup.MarginLayoutParams) activity._adLayout.getChildAt(0).findViewById(R.id.MainRightImage).getLayoutParams();
        ViewGroup.MarginLayoutParams left = (ViewGroup.MarginLayoutParams) activity._adLayout.getChildAt(1).findViewById(R.id.MainLeftImage).getLayoutParams();
        assertEquals(Arrays.asList(top, (int) (screen.widthPixels * 0.5f), top, (int) (screen.widthPixels * 0.5f)),
                Arrays.asList(right.topMargin, right.leftMargin, left.topMargin, left.rightMargin));

        // Count 0 replaces the pair with a single right icon at 65 percent of the width, leaving
        // one child.
        AppActivity.showHeaderAd(true, 0);
        assertEquals(1, activity._adLayout.getChildCount());
        ViewGroup.MarginLayoutParams single = (ViewGroup.MarginLayoutParams) activity._adLayout.getChildAt(0).findViewById(R.id.MainRightImage).getLayoutParams();
        assertEquals(Arrays.asList(top, (int) (screen.widthPixels * 0.65f)), Arrays.asList(single.topMargin, single.leftMargin));

        // false clears every icon, whatever the count.
        AppActivity.showHeaderAd(false, 0);
        assertEquals(0, activity._adLayout.getChildCount());
    }
}
