/*
 * Exercises the permission tools against a live LoMainActivity under Robolectric: the privacy tips
 * dialog and its links, the in-app web page, PermissionHelper's request, rationale and settings
 * paths, the setting-note store, month-boundary dates, toasts and dialogs, app and device facts,
 * and PermissionUtil's checks. Each test starts from a fresh main activity and a helper whose
 * listener only counts calls, so a test tells whether a request round ended, and how often, by
 * reading listenerCalls. Dialogs, web views and permission requests are read back through
 * Robolectric shadows, and answer() plays the system's reply to the helper's latest request.
 */
package permissions.tools;

import static com.lo.sdk.TestHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lo.sdk.CPResourceUtil;
import com.lo.sdk.LoMainActivity;
import com.lo.sdk.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoMainActivity main;
    private PermissionHelper helper;
    /**
     * Counts calls to the helper's listener; a request round that is still running leaves it
     * unchanged, so each permission test asserts it to tell whether the round ended.
     */
    private int listenerCalls;

    @Before
    public void startMain() {
        // startMain idles the main looper after setup, so work the activity posted while starting
        // has run before any test begins.
        main = TestHost.startMain();
        helper = new PermissionHelper(main);
        helper.setOnApplyPermissionListener(() -> listenerCalls++);
    }

    /**
     * The newest page is taken to be the decor view's last child; the cast throws
     * ClassCastException if any other view is on top, so call this only after a page was shown.
     */
    private static WebView topWebView(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return (WebView) decor.getChildAt(decor.getChildCount() - 1);
    }

    @Test
    public void tipsDialogAnswersAgreeOrDisagreeAndOpensItsLinks() {
        List<Boolean> answers = new ArrayList<>();
        TipsDialog.showDialog(main, true, answers::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // The dialog is 95% of the screen width, truncated to an int: a 1080-pixel-wide screen
        // gives 1026.
        assertEquals((int) (main.getResources().getDisplayMetrics().widthPixels * 0.95f), dialog.getWindow().getAttributes().width);

        Spanned notice = (Spanned) ((TextView) dialog.findViewById(CPResourceUtil.getId(main, "contentTextView"))).getText();
        ClickableSpan[] links = notice.getSpans(0, notice.length(), ClickableSpan.class);
        // The notice's spans come in order: clicking the second loads the privacy policy URL and
        // the first loads the user agreement URL.
        links[1].onClick(null);
        assertEquals(Config.privacyPolicyUrl, shadowOf(topWebView(main)).getLastLoadedUrl());
        String agreement = Config.userAgreementUrl;
        String privacy = Config.privacyPolicyUrl;
        // The empty privacy URL leaves Config.privacyPolicyUrl as it was, and the later call with
        // nulls changes neither URL, while a non-empty URL replaces the old one; the link already
        // shown then opens the new address, so it reads Config when clicked.
        TipsDialog.setHttpUrl("", "https://game.example/agreement-2.html");
        try {
            links[0].onClick(null);
            assertEquals("https://game.example/agreement-2.html", shadowOf(topWebView(main)).getLastLoadedUrl());
            TipsDialog.setHttpUrl(null, null);
            assertEquals(privacy, Config.privacyPolicyUrl);
            assertEquals("https://game.example/agreement-2.html", Config.userAgreementUrl);
        } finally {
            // Config's URLs are static and outlive this test, so the agreement URL is put back
            // even when an assertion fails.
            Config.userAgreementUrl = agreement;
        }

        // A second dialog is opened while the first is still showing, so the checks below prove
        // that each button closes only its own dialog and answers only its own callback.
        List<Boolean> later = new ArrayList<>();
        TipsDialog.showDialog(main, true, later::add);
        Dialog second = ShadowDialog.getLatestDialog();
        dialog.findViewById(CPResourceUtil.getId(main, "agreeBtn")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(second.isShowing());
        second.findViewById(CPResourceUtil.getId(main, "disagreeBtn")).performClick();
        assertFalse(second.isShowing());
        assertEquals(Arrays.asList(true), answers);
        assertEquals(Arrays.asList(false), later);
    }

    @Test
    public void webPageCoversTheActivityAndKeepsFollowedLinksInside() {
        // Opening a second page removes the first WebView and destroys it, so only one page stays
        // stacked over the activity.
        ShowWebView.ShowWebPage(main, "https://game.example/page.html");
        WebView page = topWebView(main);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getLayoutParams().height);
        assertEquals("https://game.example/page.html", shadowOf(page).getLastLoadedUrl());
        // Returning true and loading the link in the same view keeps followed links inside the app
        // instead of handing them to a browser.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://game.example/next.html"));
        assertEquals("https://game.example/next.html", shadowOf(page).getLastLoadedUrl());
        ShowWebView.ShowWebPage(main, "https://game.example/other.html");
        assertNull(page.getParent());
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertEquals("https://game.example/other.html", shadowOf(topWebView(main)).getLastLoadedUrl());
    }

    /** Answers the helper's last request as the system would, and tells which permission it was. */
    private String answer(int result) {
        // Only the helper's latest requestPermissions call is seen, and the answer has one result,
        // which fits a helper that asks for one permission at a time.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The permission is granted in the app as well, so that later self-checks agree with
            // the answer the helper receives.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return request.requestedPermissions[0];
    }

    @Test
    public void permissionHelperAsksOneAtATimeInListOrderThenCallsTheListenerOnce() {
        helper.applyPermissions();
        // an interrupted request comes back with empty arrays and is no answer
        helper.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(0, listenerCalls);
        List<String> asked = new ArrayList<>();
        // The loop stops at five answers, so a helper that never calls its listener fails on the
        // list assertion instead of looping forever.
        while (listenerCalls == 0 && asked.size() < 5) {
            asked.add(answer(PackageManager.PERMISSION_GRANTED));
        }
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA), asked);
        assertEquals(1, listenerCalls);
        // With every permission now granted, a new round calls the listener at once.
        helper.applyPermissions();
        assertEquals(2, listenerCalls);
    }

    @Test
    public void permissionHelperExplainsADenialWithARationaleAndAsksAgain() {
        // The first two permissions are granted beforehand, so the helper's first request is for
        // location, showing that granted permissions are skipped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        helper.applyPermissions();
        // The rationale flag is set after the request but before the denial, because the helper
        // consults it while handling the result.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, answer(PackageManager.PERMISSION_DENIED));
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏需要读取位置权限来确认您的位置", shadowOf(explain).getMessage().toString());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        // A new request object proves the helper asked again rather than leaving the old request
        // in place.
        assertNotSame(first, again);
        assertArrayEquals(first.requestedPermissions, again.requestedPermissions);
        assertEquals(0, listenerCalls);
    }

    @Test
    public void permissionHelperOffersSettingsOrCancelAfterDontAskAgainAndGoesOnEitherWay() {
        // No rationale is set, so the denial is handled as do-not-ask-again and the helper offers
        // its settings dialog.
        helper.applyPermissions();
        answer(PackageManager.PERMISSION_DENIED);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("通讯录"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Settings are opened for a result, with a package: URI for this app; that request code is
        // handed back to the helper below.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // Coming back from settings cancelled still ends the round: the listener is called once.
        helper.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(1, listenerCalls);

        helper.applyPermissions();
        answer(PackageManager.PERMISSION_DENIED);
        // The negative button also ends the round, bringing the count to two.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, listenerCalls);

        // A helper with no listener set runs through denial, the negative button and a settings
        // result; the test passes when none of these throws.
        PermissionHelper unheard = new PermissionHelper(main);
        unheard.applyPermissions();
        unheard.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        unheard.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void settingNotesKeepStringsByFileAndKey() {
        // A key never saved, or a file never written, reads back as "0".
        CommonUtil.saveSettingNote(app, "GameData", Collections.singletonMap("level", "7"));
        assertEquals("7", CommonUtil.getSettingNote(app, "GameData", "level"));
        assertEquals("0", CommonUtil.getSettingNote(app, "GameData", "coins"));
        assertEquals("0", CommonUtil.getSettingNote(app, "Other", "level"));
    }

    @Test
    public void monthBoundariesAreMidnightOfTheFirstAndTheLastDay() {
        LocalDate today = LocalDate.now();
        LocalDate last = today.with(TemporalAdjusters.lastDayOfMonth());
        assertEquals(Date.from(today.withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant()), CommonUtil.getCurrentMonthStartTime());
        assertEquals(Date.from(last.atStartOfDay(ZoneId.systemDefault()).toInstant()), CommonUtil.getCurrentMonthEndTime());
        // The month-start check is true only on the first day, the last-day check only on the
        // month's last day.
        assertEquals(today.getDayOfMonth() == 1, CommonUtil.isMonthStartTime());
        assertEquals(today.equals(last), CommonUtil.isLastDayOfMonth());
    }

    @Test
    public void unityActivityShowsToastsAndTheNormalDialog() {
        CommonUtil.showToast(main, "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        CommonUtil.showNormalDialog(main, "body");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("body", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void appAndDeviceFacts() {
        assertEquals("1", CommonUtil.getVersionCode(app));
        assertEquals("1.0", CommonUtil.getVersionName(app));
        Rect screen = main.getWindowManager().getCurrentWindowMetrics().getBounds();
        assertEquals(screen.width(), CommonUtil.getScreenWidth(main));
        assertEquals(screen.height(), CommonUtil.getScreenHeight(main));
        // The pseudo ID is "35" followed by thirteen digits, fifteen digits in all.
        assertTrue(CommonUtil.getPesudoUniqueID().matches("35\\d{13}"));
    }

    @Test
    public void permissionUtilTellsAllOrOneGranted() {
        // hasPermissions is true only when every listed permission is granted; one of two is not
        // enough.
        List<String> both = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtil.hasPermission(app, Manifest.permission.CAMERA));
        assertFalse(PermissionUtil.hasPermission(app, Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(PermissionUtil.hasPermissions(app, both));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionUtil.hasPermissions(app, both));
    }
}
