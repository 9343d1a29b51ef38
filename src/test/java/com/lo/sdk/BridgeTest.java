/*
 * Runs the main activity and calls handler lookup, toasts, device model and IMEI, and finish, then
 * checks the jump from launcher to splash. The debug logs must go under the LOSDK tag, and only
 * while DataHelper.isDebug is set.
 */
package com.lo.sdk;

import static com.lo.sdk.TestHost.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.lo.Android_PFUPermission.PermissionUtilsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The statics that Unity calls on the running app. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void unityReachesHandlersToastsDeviceFactsAndFinish() {
        LoMainActivity main = TestHost.startMain();
        // An unknown handler name answers null rather than throwing.
        assertNull(LoMainApplication.GetHandler("Android_Unknown"));
        LoMainApplication.ShowMsg("hello", Toast.LENGTH_SHORT);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Build.MODEL, LoMainApplication.GetBuildModel());
        // With no MEID in the system properties the answer is empty; once ril.cdma.meid is set,
        // its value is answered as is.
        assertEquals("", LoMainApplication.GetIMEI());
        ShadowSystemProperties.override("ril.cdma.meid", "A0000012345678");
        assertEquals("A0000012345678", LoMainApplication.GetIMEI());

        DataHelper.finish();
        assertTrue(main.isFinishing());
    }

    @Test
    public void gotoMainActivityLeavesTheLauncherForTheSplash() {
        LoFirstActivity first = TestHost.launch();
        assertStarted(first, PermissionUtilsActivity.class);
        // The launcher first sends an app without the permissions to the privacy screen; this jump
        // then starts the splash and finishes the launcher.
        DataHelper.gotoMainActivity();
        assertStarted(first, LoSplashActivity.class);
        assertTrue(first.isFinishing());
    }

    @Test
    public void debugLogsGoUnderTheGameparamsTagOnlyInDebug() {
        DataHelper.DebugLog("info");
        DataHelper.DebugLogWarnning("warning");
        DataHelper.DebugLogError("error");
        // isDebug is static, so it is turned back on in finally for the tests that follow.
        DataHelper.isDebug = false;
        try {
            // With debug off, DebugLog answers -1 and writes nothing.
            assertEquals(-1, DataHelper.DebugLog("hidden"));
        } finally {
            DataHelper.isDebug = true;
        }
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LOSDK")) {
            logged.add(item.type + " " + item.msg);
        }
        assertTrue(logged.toString(), logged.containsAll(Arrays.asList(Log.INFO + " info", Log.WARN + " warning", Log.ERROR + " error")));
        assertTrue(logged.toString(), !logged.contains(Log.INFO + " hidden"));
    }
}
