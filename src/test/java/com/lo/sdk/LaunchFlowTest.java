/*
 * Follows the app from start to Unity, starting with gameparams read when the application starts
 * and the handlers it names. It then checks the launcher's choice between the privacy screen and
 * the splash, the privacy screen's buttons and links, and the splash timing. Last comes the main
 * activity that hosts the Unity player and hands lifecycle steps to every handler. DataHelper and
 * LoMainApplication keep their state in statics, so a test that changes a value puts it back in
 * finally. assertStarted checks the intent an activity started and answers it.
 */
package com.lo.sdk;

import static com.lo.sdk.TestHost.assertStarted;
import static com.lo.sdk.TestHost.idle;
import static com.lo.sdk.TestHost.launch;
import static com.lo.sdk.TestHost.logged;
import static com.lo.sdk.TestHost.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lo.Android_PFUPermission.PermissionUtilsActivity;
import com.unity3d.player.UnityPlayer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationStartReadsGameparamsAndCreatesTheHandlers() {
        assertEquals("LoGame", DataHelper.getAppName());
        assertEquals("LOSDK", DataHelper.TAG);
        assertEquals("vivo", DataHelper.getChannelName());
        assertTrue(DataHelper.getIsDebug());
        assertArrayEquals(new String[]{"splash_pic"}, DataHelper.getSplashImages());
        assertEquals("105000001", DataHelper.GetParam("Android_Vivo_appid"));
        assertEquals(Arrays.asList("Android_PFUPermission", "Android_Vivo"), DataHelper.GetAllHandlers());

        LoSdkHandler vivo = LoMainApplication.GetHandler("Android_Vivo");
        assertTrue(vivo instanceof com.lo.Android_Vivo.MainHandler);
        assertTrue(LoMainApplication.GetHandler("Android_PFUPermission") instanceof com.lo.Android_PFUPermission.MainHandler);
        // paramMark is the handler's own name, so its getParame("appid") reads Android_Vivo_appid.
        assertEquals("Android_Vivo", vivo.paramMark);
        assertTrue(vivo.isDebug);
        assertSame(app, vivo.application);
        // Creating the vivo handler initialises the SDK with the appid from gameparams.
        assertTrue(logged(VivoUnionSDK.TAG, "initSdk 105000001"));
    }

    @Test
    public void handlerEntryWithAnEventKeepsOnlyThatEventsKeys() {
        // The package's meta-data is edited in place, and CreateParams parses it again.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String gameparams = metaData.getString("gameparams");
        // Gives a Test handler with event rel. rel_appid is kept as Android_Test_appid (1),
        // dev_appid is not, and appkey without the event prefix is dropped. The rest of the string
        // turns debug off and names no splash images.
        metaData.putString("gameparams", Base64Code.Encode("Other[1111]0[1111]T[2222]c[1111]0[1111]Android_Test[3333]rel"
                        + "[2222]rel_appid[3333]1[2222]dev_appid[3333]2[2222]appkey[3333]3"));
        try {
            DataHelper.CreateParams(app);
            assertEquals("1", DataHelper.GetParam("Android_Test_appid"));
            assertNull(DataHelper.GetParam("Android_Test_appkey"));
            assertFalse(DataHelper.getIsDebug());
            assertEquals(0, DataHelper.getSplashImages().length);
        } finally {
            metaData.putString("gameparams", gameparams);
            DataHelper.CreateParams(app);
        }
    }

    @Test
    public void launcherWithoutPermissionsShowsThePrivacyScreenWithGameparamsAddresses() {
        LoFirstActivity first = launch();
        // Without the two permissions the launcher opens the privacy screen and stays open beneath
        // it.
        assertStarted(first, PermissionUtilsActivity.class);
        assertFalse(first.isFinishing());
        // Both addresses reach the privacy screen's statics from gameparams.
        assertEquals("https://game.example/privacy.html", PermissionUtilsActivity.privacyPolicyUrl);
        assertEquals("https://h5.game-portal.example/proto/all-agreement.html", PermissionUtilsActivity.userAgreementUrl);
    }

    @Test
    public void launcherWithPermissionsGoesOnToTheSplash() {
        // Once storage and phone-state permissions are granted, the privacy screen is skipped.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LoFirstActivity first = launch();
        assertStarted(first, LoSplashActivity.class);
        assertTrue(first.isFinishing());
    }

    @Test
    public void launcherGoesOnOnceWhenThePrivacyHandlerFails() {
        // With this parameter gone the privacy handler fails. The launcher still reaches the
        // splash, and the null next start shows it was started only once.
        String privacy = (String) DataHelper.allParams.remove("Android_PFUPermission_privacy");
        try {
            LoFirstActivity first = launch();
            assertStarted(first, LoSplashActivity.class);
            assertNull(shadowOf(first).getNextStartedActivity());
        } finally {
            DataHelper.allParams.put("Android_PFUPermission_privacy", privacy);
        }
    }

    private PermissionUtilsActivity privacyScreen(LoFirstActivity first) {
        // Builds the privacy screen from the intent the launcher started, so it sees what the
        // launcher passed.
        return Robolectric.buildActivity(PermissionUtilsActivity.class, assertStarted(first, PermissionUtilsActivity.class)).setup().get();
    }

    @Test
    public void privacyAgreeRequestsThePermissionsThenGoesOnToTheSplash() {
        LoFirstActivity first = launch();
        PermissionUtilsActivity screen = privacyScreen(first);
        String notice = ((TextView) screen.findViewById(R.id.contentTextView)).getText().toString();
        // The notice is built from string resources: it begins with tips_content_4 and holds 2, 9
        // and 10 back to back.
        assertTrue(notice, notice.startsWith(screen.getString(R.string.tips_content_4)));
        assertTrue(notice, notice.contains(screen.getString(R.string.tips_content_2) + screen.getString(R.string.tips_content_9)
                + screen.getString(R.string.tips_content_10)));

        // Agree hides the tip panel and asks for storage then phone state, in that order.
        screen.findViewById(R.id.agreeBtn).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.tip_all).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);
        // The permission request shows up as the next started activity, carrying the
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(first).getNextStartedActivity().getAction());

        // One permission denied and one granted still leads on to the splash, finishing both the
        // launcher and the privacy screen.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertStarted(first, LoSplashActivity.class);
        assertTrue(first.isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void privacyDisagreeGoesOnWithoutRequesting() {
        LoFirstActivity first = launch();
        PermissionUtilsActivity screen = privacyScreen(first);
        // Disagree requests nothing but still goes on to the splash.
        screen.findViewById(R.id.disagreeBtn).performClick();
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertStarted(first, LoSplashActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void privacyLinkOpensAWebViewThatTheBackKeyWalksBackThenRemoves() {
        PermissionUtilsActivity screen = privacyScreen(launch());
        Spanned notice = (Spanned) ((TextView) screen.findViewById(R.id.contentTextView)).getText();
        ClickableSpan[] links = notice.getSpans(0, notice.length(), ClickableSpan.class);
        // The notice holds two links: index 0 opens the user agreement, index 1 the privacy
        // policy.
        assertEquals(2, links.length);
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // A link's web view is added after the decor view's current children, so its index equals
        // this count.
        int views = decor.getChildCount();

        links[1].onClick(decor);
        WebView page = (WebView) decor.getChildAt(views);
        assertEquals("https://game.example/privacy.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("https://game.example/privacy.html");
        shadowOf(page).pushEntryToHistory("https://game.example/next.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history to go back to, back is consumed and goes back one page while the view stays
        // attached.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertSame(decor, page.getParent());
        // After going back, the next back removes the page from the decor view and is still
        // consumed.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(page.getParent());
        // With no page open, back is still consumed and the privacy screen does not finish.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(screen.isFinishing());

        links[0].onClick(decor);
        assertEquals("https://h5.game-portal.example/proto/all-agreement.html",
                shadowOf((WebView) decor.getChildAt(views)).getLastLoadedUrl());
    }

    @Test
    public void splashShowsEachImageInTurnThenStartsTheMainActivity() {
        String[] configured = DataHelper.splashImages;
        // Two images: the first shows at once, the second after SHOW_TIME, and the main activity
        // starts after a second SHOW_TIME.
        DataHelper.splashImages = new String[]{"splash_pic", "splash_pic"};
        try {
            LoSplashActivity splash = Robolectric.buildActivity(LoSplashActivity.class).setup().get();
            ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(R.drawable.splash_pic, shadowOf(image.getDrawable()).getCreatedFromResId());
            // Trace: onCreate shows index 0 and posts. At 1500 ms index 1 shows and posts again.
            // At 3000 ms index 2 reaches the length and LoMainActivity starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoSplashActivity.SHOW_TIME));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoSplashActivity.SHOW_TIME));
            assertStarted(splash, LoMainActivity.class);
            assertTrue(splash.isFinishing());

            // An empty list starts the main activity from onCreate, with no wait.
            DataHelper.splashImages = new String[0];
            LoSplashActivity none = Robolectric.buildActivity(LoSplashActivity.class).setup().get();
            assertStarted(none, LoMainActivity.class);
        } finally {
            DataHelper.splashImages = configured;
        }
    }

    @Test
    public void mainActivityHoldsUnityGoesFullScreenAndReportsTheNotch() {
        LoMainActivity main = TestHost.startMain();
        assertSame(main, UnityPlayer.currentActivity);
        // Handlers get the main activity once it is created.
        assertSame(main, LoMainApplication.GetHandler("Android_Vivo").activity);
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                main.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // The main activity sends its notch check to Unity at start; here the answer is -1.
        assertEquals(Collections.singletonList("An_GetIsLiuhai -1"), unityMessages());
    }

    /** Records each lifecycle step that LoMainApplication hands on. */
    static class RecordingHandler extends LoSdkHandler {
        final List<String> steps = new ArrayList<>();

        @Override public void onCreate_activity() { steps.add("create"); }
        @Override public void onPause() { steps.add("pause"); }
        @Override public void onResume() { steps.add("resume"); }
        @Override public void onRestart() { steps.add("restart"); }
        @Override public void onNewIntent(Intent intent) { steps.add("newIntent"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { steps.add("result " + requestCode); }
        @Override public void onTrimMemory(int level) { steps.add("trim " + level); }
        @Override public void onAttachedToWindow() { steps.add("focus"); }
        @Override public void onBackPressed() { steps.add("back"); }
    }

    @Test
    public void mainActivityHandsTheLifecycleToThePlayerAndEveryHandler() {
        RecordingHandler handler = new RecordingHandler();
        // Added to the shared handler table before the activity is built, so it receives that
        // activity and every step; removed in finally.
        LoMainApplication.savedHandlers.put("Recording", handler);
        try {
            ActivityController<LoMainActivity> controller = Robolectric.buildActivity(LoMainActivity.class).setup();
            LoMainActivity main = controller.get();
            assertSame(main, handler.activity);
            // The create step from setup is cleared so only the steps below are compared.
            handler.steps.clear();
            ShadowLog.clear();

            controller.pause().stop().restart().start().resume().newIntent(new Intent());
            main.onActivityResult(7, 0, null);
            main.onTrimMemory(15);
            main.onWindowFocusChanged(true);
            main.onBackPressed();
            // stop and start leave no mark, since LoSdkHandler has no hooks for them; gaining
            // focus reaches onAttachedToWindow.
            assertEquals(Arrays.asList("pause", "restart", "resume", "newIntent", "result 7", "trim 15", "focus", "back"), handler.steps);
            List<String> player = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
                player.add(item.msg);
            }
            // Under its tag the Unity player logs only these: pause, resume, trim level 15 as
            // lowMemory, and the focus change; no other step logs there.
            assertEquals(Arrays.asList("pause", "resume", "lowMemory", "windowFocusChanged true"), player);
        } finally {
            LoMainApplication.savedHandlers.remove("Recording");
        }
    }

    @Test
    public void homeOrRecentAppsThenRestartTellsUnityOnce() {
        ActivityController<LoMainActivity> controller = Robolectric.buildActivity(LoMainActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        // A restart with no home or recent-apps broadcast before it does not tell Unity.
        assertFalse(unityMessages().contains("OnApplicationBack"));

        for (String reason : new String[]{"homekey", "recentapps"}) {
            // Each broadcast is followed by two full restarts, yet only one OnApplicationBack is
            // counted per broadcast, so the message goes out on the first return after the key
            // only.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            idle();
            controller.pause().stop().restart().start().resume();
            controller.pause().stop().restart().start().resume();
        }
        assertEquals(2, Collections.frequency(unityMessages(), "OnApplicationBack"));
    }
}
