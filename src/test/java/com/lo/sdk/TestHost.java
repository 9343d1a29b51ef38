package com.lo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the host's side of a test (launching, the main looper) and what Unity received. */
public final class TestHost {
    private TestHost() {
    }

    /** Messages sent to Unity, as "method message", from the UnityPlayer stand-in's log. */
    public static List<String> unityMessages() {
        // Built anew from the whole log on each call, so earlier messages come back every time.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Only messages to the LoSDKManager object count. For example, "UnitySendMessage
            // LoSDKManager onLogin ok" becomes "onLogin ok".
            if (item.msg.startsWith("UnitySendMessage LoSDKManager ")) {
                messages.add(item.msg.substring("UnitySendMessage LoSDKManager ".length()).trim());
            }
        }
        return messages;
    }

    public static boolean logged(String tag, String message) {
        // Matches the whole message exactly, at any log priority.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    public static void idle() {
        // Runs only the tasks due now; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the manifest's launcher activity as the phone's launcher does. */
    public static LoFirstActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Always builds LoFirstActivity, whatever component the launch intent names.
        return Robolectric.buildActivity(LoFirstActivity.class, intent).setup().get();
    }

    public static LoMainActivity startMain() {
        LoMainActivity main = Robolectric.buildActivity(LoMainActivity.class).setup().get();
        // Runs what onCreate and onResume posted before the test starts.
        idle();
        return main;
    }

    /** Asserts that the activity started the given one, and answers the intent. */
    public static Intent assertStarted(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing start compares as null, so the assertion fails rather than throwing a
        // NullPointerException.
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
