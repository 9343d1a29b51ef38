/*
 * Checks that the app declares VIBRATE. Once the main activity runs, VbrateHelper's one-shot,
 * pattern and pattern-with-amplitude calls must reach Robolectric's vibrator shadow with their
 * timings and repeat index.
 */
package com.example.AndroidHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.lo.sdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VibrationTest {

    @Test
    public void unityVibratesOnceOrInPatternsAndABadPatternIsSwallowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(declared).contains(Manifest.permission.VIBRATE));
        // The main activity is started first; the vibrator is then read from VbrateHelper's static
        // field.
        TestHost.startMain();

        VbrateHelper.SetVibrate(300, 128);
        ShadowVibrator vibrator = shadowOf(VbrateHelper.vibrator);
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());

        VbrateHelper.SetVibratorPattern(new long[]{0, 100, 50, 200}, -1);
        assertArrayEquals(new long[]{0, 100, 50, 200}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());

        // With amplitudes the repeat index, here 1, is handed on as well.
        VbrateHelper.SetVibratorPatternAmplitude(new long[]{0, 80, 40}, new int[]{0, 255, 60}, 1);
        assertArrayEquals(new long[]{0, 80, 40}, vibrator.getPattern());
        assertEquals(1, vibrator.getRepeat());

        // Three timings against one amplitude: the call throws nothing into the test, and the
        // vibrator still holds the previous pattern, so nothing new was sent.
        VbrateHelper.SetVibratorPatternAmplitude(new long[]{0, 100}, new int[]{0}, 5);
        assertArrayEquals(new long[]{0, 80, 40}, vibrator.getPattern());
    }
}
