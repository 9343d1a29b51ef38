/*
 * Hooks the SDK's first-activity step to decide whether the consent and permission prompt runs
 * before the game. The continuation is kept in the static gotoNext so that PermissionUtilsActivity
 * can call Next() once it is done, which is why it is stored before that activity is started.
 */
package com.lo.Android_PFUPermission;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lo.sdk.DataHelper;
import com.lo.sdk.LoMainApplication;
import com.lo.sdk.LoSdkHandler;

public class MainHandler extends LoSdkHandler {

	@Override
	public void onCreate_application() {
	}

	public static LoMainApplication.INextActivity gotoNext;

	@Override
	public boolean onCreate_firstActivity(Activity activity, FrameLayout view, Button next,
			LoMainApplication.INextActivity nextActivity) {
		gotoNext = nextActivity;
		try {
			PermissionUtilsActivity.TAG = DataHelper.TAG;
			if (PermissionUtilsActivity.needShow(application)) {
				DebugLog("begin show permmision activety");
				// An empty string or "0" keeps the activity's default link; a null value would
				// throw in isEmpty and fall into the catch below.
				String privacy = getParame("privacy");
				if(!privacy.isEmpty() && !privacy.equals("0")){
					PermissionUtilsActivity.privacyPolicyUrl = privacy;
				}
				String user = getParame("user");
				if(!user.isEmpty() && !user.equals("0")){
					PermissionUtilsActivity.userAgreementUrl = user;
				}
				activity.startActivity(new Intent(activity, PermissionUtilsActivity.class));
				// true here means the prompt activity will call gotoNext itself; on the false path
				// Next() has not been called by this handler.
				return true;
			} else {
				DebugLog("dont show permmission");
				return false;
			}
		} catch (Exception e) {
			DebugLogError("show permission activity filed:"+e.getMessage());
			// On failure the flow continues straight on, so a broken prompt never blocks the game;
			// true then tells the SDK that this handler already went on.
			nextActivity.Next();
		}
		return true;
	}

	@Override
	public void onCreate_activity() {

	}
}
