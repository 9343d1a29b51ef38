/*
 * Shows a non-cancelable consent dialog whose body text is built from string resources, with two
 * inline links that open the user-agreement and privacy-policy URLs held in Config. setHttpUrl
 * replaces those URLs, and showDialog inflates the layout, sizes the window to 95% of the screen
 * width, wires the links and buttons, and reports agree (true) or disagree (false) through the
 * callback. The two screen-size helpers read the display metrics through an Activity's
 * WindowManager.
 */
package permissions.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lo.sdk.CPResourceUtil;

public class TipsDialog
{
	private static final String TAG = "Android__Tips__";
	private static boolean m_isShowPrivacyPolicyOnline = true;//是否显示Web页面的合规文字内容
	private static Context mContext;
	/**
	 * Holds the most recently created dialog; the button listeners use their own captured copy
	 * instead of this field.
	 */
	private static Dialog dialog;
	private static ITipsResultCallback mITipsResultCallback;
	
	/**
	 * A null or empty argument leaves that Config URL unchanged, so either URL can be updated
	 * alone; calling setHttpUrl(null, "x") changes only the user agreement URL.
	 */
	public static void setHttpUrl(String _privacyPolicyUrl, String _userAgreementUrl)
	{
		Log.d(TAG, "setHttpUrl --- _privacyPolicyUrl = " + _privacyPolicyUrl + " --- _userAgreementUrl = " + _userAgreementUrl);
		if (_privacyPolicyUrl != null && !_privacyPolicyUrl.isEmpty())
		{
			Config.privacyPolicyUrl = _privacyPolicyUrl;
		}
		
		if (_userAgreementUrl != null && !_userAgreementUrl.isEmpty())
		{
			Config.userAgreementUrl = _userAgreementUrl;
		}
	}
	
	public static void showDialog(Context _context,Boolean isShowPrivacyPolicyOnline, ITipsResultCallback iTipsResultCallback)
	{
		Log.d(TAG, "showDialog");

		// These statics are overwritten on each call; the button listeners keep this call's dialog
		// and callback, so each dialog's buttons answer for that dialog alone.
		mContext = _context;
		m_isShowPrivacyPolicyOnline = isShowPrivacyPolicyOnline;

		mITipsResultCallback = iTipsResultCallback;

		try
		{
			// Layout, style, string and view ids are looked up by name through CPResourceUtil
			// rather than through generated R constants.
			View v = LayoutInflater.from(mContext).inflate(CPResourceUtil.getLayoutId(mContext, "permissions_tips_dialog_layout"), null);
			//自定义铺满屏幕的Dialog
			dialog = new Dialog(mContext, CPResourceUtil.getStyleId(mContext, "dialogNoBg")){

				// Runs when setContentView installs the view, before show(), and applies the 95%
				// width then; the same width is set again on the shown window below.
				@Override
				public void onContentChanged() {
					super.onContentChanged();
					Log.d(TAG, "showDialog --- onContentChanged");

					//对话框宽度占屏幕宽度的95%
					WindowManager.LayoutParams params = getWindow().getAttributes();
					// With a 1080 px wide screen this is (int)(1080 * 0.95f) = 1026 px.
					params.width = (int)(getScreenWidth(mContext) * 0.95f);
					getWindow().setAttributes(params);
					getWindow().setGravity(Gravity.CENTER);
					
					Log.d(TAG, "showDialog --- onContentChanged --- params.width = " + params.width);
				}

			};

			// Captured as finals so the listeners dismiss and report to this call's dialog and
			// callback even after the statics are overwritten by a later showDialog.
			final Dialog shownDialog = dialog;
			final ITipsResultCallback shownCallback = mITipsResultCallback;
			dialog.setContentView(v);
			// The back key and outside taps cannot close the dialog, so one of the two buttons is
			// the only way to dismiss it and trigger the callback.
			dialog.setCancelable(false);
			dialog.show();

			Window dialogWindow = dialog.getWindow();
			// A transparent window background lets the inflated layout's own shape show without
			// the default dialog frame.
			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = (int)(getScreenWidth(mContext) * 0.95f);
			dialogWindow.setAttributes(lp);
			Log.d(TAG, "showDialog --- dialog.show --- lp.width = " + lp.width + " --- lp.height = " + lp.height);

			SpannableString clauseSpanString = new SpannableString(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_2")));//添加用户协议链接的字符串

			// The span covers the whole string, from 0 to its length, so every character of the
			// appended text is tappable.
			clauseSpanString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// The URL is read from Config when tapped, not when the dialog is built, so a
					// later setHttpUrl still changes where this link goes.
					ShowWebView.ShowWebPage(mContext, Config.userAgreementUrl);
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(Color.BLUE);    		//设置颜色为蓝色
					ds.setUnderlineText(false);    		//设置下划线,false为不加下划线
				}
			}, 0, clauseSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//0-clauseSpanString.length()中间表示的是链接内容是字符串的第几个到第几个

			SpannableString privacySpanString = new SpannableString(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_10")));//添加隐私政策链接的字符串

			privacySpanString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					ShowWebView.ShowWebPage(mContext, Config.privacyPolicyUrl);
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(Color.BLUE);    		//设置颜色为蓝色
					ds.setUnderlineText(false);    		//设置下划线,false为不加下划线
				}
			}, 0, privacySpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//0-privacySpanString.length()中间表示的是链接内容是字符串的第几个到第几个

			TextView popTopMsgTextView = v.findViewById(CPResourceUtil.getId(mContext, "contentTextView"));//具体内容的TextView
			// The body is assembled in a fixed order: tips_content_4, the HTML parts 5, 6 and 7,
			// then 8, 1, the agreement link, 9, the privacy link and finally 3.
			popTopMsgTextView.setText(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_4")));
			//HTML格式的内容
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				// The flag-taking fromHtml overload exists only from API 24 (N); older devices
				// fall back to the one-argument form in the else branch.
				popTopMsgTextView.append(Html.fromHtml(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_5")), Html.FROM_HTML_MODE_LEGACY));
				popTopMsgTextView.append(Html.fromHtml(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_6")), Html.FROM_HTML_MODE_LEGACY));
				popTopMsgTextView.append(Html.fromHtml(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_7")), Html.FROM_HTML_MODE_LEGACY));
			}
			else
			{
				popTopMsgTextView.append(Html.fromHtml(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_5"))));
				popTopMsgTextView.append(Html.fromHtml(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_6"))));
				popTopMsgTextView.append(Html.fromHtml(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_7"))));
			}
			popTopMsgTextView.append(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_8")));
			popTopMsgTextView.append(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_1")));
			popTopMsgTextView.append(clauseSpanString);	//用户协议链接
			popTopMsgTextView.append(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_9")));
			popTopMsgTextView.append(privacySpanString);	//隐私政策链接
			popTopMsgTextView.append(mContext.getString(CPResourceUtil.getStringId(mContext, "tips_content_3")));
			// Without LinkMovementMethod the TextView would not route taps to the ClickableSpans,
			// and both links would do nothing.
			popTopMsgTextView.setMovementMethod(LinkMovementMethod.getInstance());

			Button disagreeButton = v.findViewById(CPResourceUtil.getId(mContext, "disagreeBtn"));
			Button agreeButton = v.findViewById(CPResourceUtil.getId(mContext, "agreeBtn"));

			disagreeButton.setClickable(true);
			disagreeButton.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					// The dialog is dismissed before the callback runs, and a null callback is
					// skipped so the button still closes the dialog.
					shownDialog.dismiss();
					Log.d(TAG, "disagreeBtn");
					if (shownCallback != null)
					{
						shownCallback.onResult(false);
					}
				}
			});

			agreeButton.setClickable(true);
			agreeButton.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					shownDialog.dismiss();
					Log.d(TAG, "agreeBtn");
					if (shownCallback != null)
					{
						shownCallback.onResult(true);
					}
				}
			});
		}
		catch (Exception e)
		{
			// Any exception is only logged; if it happens before the listeners are attached, the
			// callback is never invoked.
			Log.d(TAG, "showDialog--- e = " + e);
		}
	}

	private static void showToast(String str)
	{
		Log.d(TAG, "shoToast--- text = " + str);
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获取屏幕的宽度
	 */
	public static int getScreenWidth(Context context)
	{
	    // The cast requires an Activity; any other Context throws ClassCastException, which inside
	    // showDialog ends in the catch block above.
	    WindowManager wm = ((Activity)context).getWindowManager();
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(outMetrics);
	    int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;

		Log.d(TAG, "getScreenWidth--- width = " + width + "--- height = " + height);

	    return width;
	}
	
	/**
	 * 获取屏幕的高度
	 */
	public static int getScreenHeight(Context context)
	{
	    // Reads the same full display metrics as getScreenWidth but returns the height in pixels.
	    WindowManager wm = ((Activity)context).getWindowManager();
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;

		Log.d(TAG, "getScreenWidth--- width = " + width + "--- height = " + height);

		return height;
	}
}
