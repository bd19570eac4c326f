/*
 * Static helpers over Robolectric's global log, dialog and main-looper state. Robolectric resets
 * that state between tests, so each test sees only its own native calls and dialogs.
 */
package jp.co.dalrenex.darkmoney;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: the calls that reached native code, as the engine stand-in logs them, a
 * click on the latest dialog's button, and a wait for work done off the main thread.
 */
final class TestSupport {

    static List<String> nativeCalls() {
        List<String> calls = new ArrayList<String>();
        // Entries come back in the order they were logged, so tests can compare exact sequences.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
            calls.add(item.msg);
        }
        return calls;
    }

    static void clickButton(int whichButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(whichButton).performClick();
        // Idles so that handlers posted by the click run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the main looper each round so results posted
        // from worker threads get delivered; when time runs out, the test fails.
        for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    private TestSupport() {}
}
