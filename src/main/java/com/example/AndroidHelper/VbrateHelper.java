/*
 * Static vibration calls run through UnityPlayer.currentActivity, and all three methods lazily
 * fetch and then share one cached Vibrator. On API 26 and above they build a VibrationEffect;
 * below that they use the older overloads. Any exception, such as a rejected amplitude, is
 * swallowed, so the caller never sees a failure.
 */
package com.example.AndroidHelper;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class VbrateHelper {

	static Vibrator vibrator;

	public static void SetVibratorPattern (long[] timings, int  repeat) {
		if(vibrator == null){
			vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
		}		
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Timings alternate off and on durations, starting with an off delay, and repeat
				// is the index to loop from, or -1 to play once; {0,100,50,100} with -1 buzzes 100
				// ms, pauses 50 ms, then buzzes 100 ms.
				VibrationEffect ve = VibrationEffect.createWaveform(timings, repeat);
				vibrator.vibrate(ve);
			} else {
				vibrator.vibrate(timings, repeat);
			}
		} catch (Exception ex) {
			// no op
		}
	}

	/**
	 * 振幅仅在 Android 8.0 及以上生效，低版本不振动
	 */
	public static void SetVibratorPatternAmplitude(long[] timings, int[] amplitudes, int repeat) {
		if(vibrator == null) {
			vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				VibrationEffect ve = VibrationEffect.createWaveform(timings, amplitudes, repeat);
				vibrator.vibrate(ve);
			}
		} catch (Exception ex) {
			// no op
		}
	}

	public static void SetVibrate(long milliseconds, int amplitude){

		if (vibrator == null) {
			vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
		}
		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				VibrationEffect ve = VibrationEffect.createOneShot(milliseconds, amplitude);
				vibrator.vibrate(ve);
			} else {
				// The old overload has no amplitude parameter, so the amplitude is dropped below
				// API 26.
				vibrator.vibrate(milliseconds);
			}

		} catch (Exception ex) {
			// no op
		}
	}

}
