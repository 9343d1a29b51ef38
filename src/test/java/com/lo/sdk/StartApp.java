package com.lo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lo.Android_PFUPermission.PermissionUtilsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The start, not a test: Robolectric plays the phone on a fresh install. It launches the
 * manifest's launcher activity with the real LoMainApplication, builds each activity that the app
 * starts and prints each screen and each message sent to Unity, until LoMainActivity is up. On the
 * privacy screen it taps agree (with -Dtap=disagree, disagree) and grants the permission request.
 * Run: mvn -q test -Dtest=StartApp [-Dtap=disagree]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Index of the first Unity message not yet printed; unityMessages() returns the whole log each
     * time, so this keeps each message from printing twice.
     */
    private int printed;

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity; the loop then never runs and start()
        // throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // setup() runs create, start and resume, so the screen's own start-up code has run
            // before it is inspected.
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            System.out.println("screen: " + activity.getClass().getSimpleName());
            if (activity instanceof PermissionUtilsActivity) {
                answerPrivacy(activity);
            }
            // Runs posted tasks, delayed ones included, so callbacks the stubs post and any later
            // activity start happen before the queue is read.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            printUnityMessages();
            if (activity instanceof LoMainActivity) {
                return;
            }
            // Null once nothing more was started, which ends the loop in the exception below.
            intent = shadowOf(app).getNextStartedActivity();
        }
        throw new IllegalStateException("the app stopped before LoMainActivity");
    }

    private void answerPrivacy(Activity activity) {
        // Any value of tap other than "disagree", or none, taps agree.
        String button = "disagree".equals(System.getProperty("tap")) ? "disagreeBtn" : "agreeBtn";
        System.out.println("  tap " + button);
        activity.findViewById(CPResourceUtil.getId(activity, button)).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // Takes one intent off the started queue that start() reads, so that it is not built
            // as the next screen.
            shadowOf(activity).getNextStartedActivity();
            System.out.println("  grant " + Arrays.toString(request.requestedPermissions));
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // One result per requested permission, all granted, matching the grant made just
            // above.
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // The request is not answered on its own here, so the result is delivered to the
            // activity by hand.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private void printUnityMessages() {
        List<String> messages = TestHost.unityMessages();
        for (; printed < messages.size(); printed++) {
            System.out.println("  to Unity: " + messages.get(printed));
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // An intent without a component throws a NullPointerException here.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
