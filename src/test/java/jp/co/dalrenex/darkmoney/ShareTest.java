/*
 * Tests sharing the way the engine asks for it: through AppActivity's static methods, with dialogs
 * clicked through TestSupport. Twitter's OAuth round trip and post run against a local
 * TwitterApiServer, and LINE is driven through its VIEW intent and activity result. Outcomes are
 * read from the native calls, the latest toast and the statuses the server received. The server
 * lives for the whole run, so statuses pile up across tests and only the last one is checked.
 */
package jp.co.dalrenex.darkmoney;

import static jp.co.dalrenex.darkmoney.TestSupport.clickButton;
import static jp.co.dalrenex.darkmoney.TestSupport.idleUntil;
import static jp.co.dalrenex.darkmoney.TestSupport.nativeCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.lorvavo.nagisa.cocos2dx.utils.sns.TwitterOAuthActivity;
import jp.lorvavo.nagisa.cocos2dx.utils.sns.TwitterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.auth.AccessToken;
import twitterapi.TwitterApiServer;

/**
 * Sharing as the engine asks for it: the service-select dialog, Twitter against the API stand-in, and
 * LINE through its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** One server for the whole run: twitter4j reads where it is once, when it first loads. */
    private static final TwitterApiServer TWITTER;

    static {
        try {
            // A failure here becomes ExceptionInInitializerError, so the whole class fails to load
            // instead of one test failing.
            TWITTER = TwitterApiServer.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
    private final AppActivity activity = controller.get();

    @Test
    public void selectDialogListsTheServiceBitsAndAnswersTheTappedOne() {
        // 4 | 1 sets bit 1 for Twitter and bit 4 for LINE. The items are listed in ascending bit
        // order, so tapping item 1 picks LINE and answers 4.
        AppActivity.showSelectServiceTypeDialog("Share", 4 | 1);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"Twitter", "LINE"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(1);
        assertEquals(Collections.singletonList("returnSelectServiceTypeJni(4)"), nativeCalls());
    }

    @Test
    public void twitterAuthorizesThenPostsWithTheImage() throws Exception {
        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        // Service 1 is Twitter. With no stored token, postWithDialog starts the OAuth activity
        // instead of opening the posting dialog. Three bytes are enough because only the presence
        // of media is checked.
        AppActivity.postWithDialog(1, "Hello", "http://example.com", image.getPath());

        Intent oauth = shadowOf(activity).getNextStartedActivity();
        // Paused as when another activity comes to the front; the posting dialog appears on the
        // resume after authorization.
        controller.pause();
        ActivityController<TwitterOAuthActivity> authorizing = Robolectric.buildActivity(TwitterOAuthActivity.class, oauth).setup();
        final Activity oauthActivity = authorizing.get();
        // The OAuth activity does its network work off the main thread before opening the browser,
        // so the test polls until that start is recorded.
        idleUntil(() -> shadowOf(oauthActivity).peekNextStartedActivity() != null);

        // The browser: the user allows access, and the service redirects to the app's callback URL.
        HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf(oauthActivity).getNextStartedActivity().getDataString()).openConnection();
        // The redirect is not followed: its Location is the callback URL, which reaches the app as
        // an intent and not over HTTP.
        browser.setInstanceFollowRedirects(false);
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route the callback to TwitterOAuthActivity as a browsable VIEW intent,
        // or the browser could not hand it back.
        assertEquals(TwitterOAuthActivity.class.getName(), activity.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        // Delivered as onNewIntent to the running OAuth activity, which finishes once the access
        // token is obtained; the wait below covers that background work.
        authorizing.newIntent(redirect);
        idleUntil(oauthActivity::isFinishing);
        controller.resume();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title comes from a Japanese string resource and must match exactly.
        assertEquals("Twitterへ共有する", shadowOf(dialog).getTitle());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // The post runs off the main thread, and the wait ends when its result first reaches
        // native code.
        idleUntil(() -> !nativeCalls().isEmpty());

        List<TwitterApiServer.Status> statuses = TWITTER.statuses();
        // The status text is the message and the link joined by one space.
        assertEquals("Hello http://example.com", statuses.get(statuses.size() - 1).text);
        assertTrue(statuses.get(statuses.size() - 1).media);
        assertEquals("Twitterへ投稿しました", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("returnSuccessPostJni(1)"), nativeCalls());

        // The authorization is reported once: coming back to the front opens no second dialog.
        controller.pause().resume();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void twitterOnceAuthorizedOpensTheDialogAtOnceAndReportsCancelAndRefusal() throws Exception {
        // A stored token together with STATE_OAUTH_END in the default preferences makes the app
        // treat Twitter as authorized, so the dialog opens at once. The server does not know this
        // token, so the post is refused.
        TwitterUtils.storeAccessToken(activity, new AccessToken("1-unknown", "secret"));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt(TwitterOAuthActivity.PREFERENCE_KEY, TwitterOAuthActivity.STATE_OAUTH_END).commit();

        AppActivity.postWithDialog(1, "Hello", null, null);
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        AppActivity.postWithDialog(1, "Hello", null, null);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> nativeCalls().size() == 2);

        // Both answers carry service type 1: cancel as returnCancelPostJni and the refused post as
        // returnFailPostJni.
        assertEquals(Arrays.asList("returnCancelPostJni(1)", "returnFailPostJni(1)"), nativeCalls());
        assertEquals("Twitterへ投稿できませんでした", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lineShareStartsLineAndIsReportedOnceWhenBack() {
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // A package with LINE's name is enough for the app to take the LINE path; no other package
        // data is set.
        shadowOf(activity.getPackageManager()).installPackage(line);

        // The result code does not change the outcome: both RESULT_OK and RESULT_CANCELED report
        // success, once per share.
        for (int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            AppActivity.postWithDialog(4, "Hello", "http://example.com", null);
            clickButton(AlertDialog.BUTTON_POSITIVE);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("line://msg/text/Hello http://example.com", started.getDataString());

            controller.pause();
            // The result arrives while paused, as on a device; the success is reported around the
            // following resume, and only once per share.
            shadowOf(activity).receiveResult(started, resultCode, null);
            controller.resume();
        }
        assertEquals(Arrays.asList("returnSuccessPostJni(4)", "returnSuccessPostJni(4)"), nativeCalls());
    }

    @Test
    public void lineShareFailsWithoutLine() {
        AppActivity.postWithDialog(4, "Hello", null, null);
        // Without LINE installed, the OK click fails at once with a toast and
        // returnFailPostJni(4).
        clickButton(AlertDialog.BUTTON_POSITIVE);

        assertEquals("LINEへ投稿できませんでした", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("returnFailPostJni(4)"), nativeCalls());
    }
}
