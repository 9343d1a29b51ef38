/*
 * Shows a consent prompt with links to the user agreement and privacy policy, then either asks for
 * runtime permissions or just records that the prompt was seen, and finally hands control back
 * through MainHandler.gotoNext and closes itself. MainHandler calls the static needShow first and
 * only then starts this activity. onCreate picks showTips or showTips_lowVersion; both render
 * through showTipsContent and differ only in what the agree and disagree callback does. Tapping a
 * link opens a full-window WebView over the prompt, which the back key pages back through and then
 * removes.
 */
package com.lo.Android_PFUPermission;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lo.sdk.CPResourceUtil;
import permissions.tools.CommonUtil;
import permissions.tools.ITipsResultCallback;
import permissions.tools.PermissionUtil;

/*
 * 隐私协议提示界面：同意后申请权限，之后跳转到下一个界面
 * */
@SuppressLint("SetJavaScriptEnabled")
public class PermissionUtilsActivity extends Activity {
    /**
     * Matched in onRequestPermissionsResult so only the reply to this activity's own request moves
     * the flow on.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    private Activity m_activity = null;
    private FrameLayout m_layout = null;
    private View m_tipsLayout = null;
    private WebView m_webView = null;

    /**
     * MainHandler overwrites this with the SDK's tag before starting the activity, so the logs
     * share one tag.
     */
    public static String TAG = "Android__Permission";

    public static final String permissionName_1 = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String permissionName_2 = "android.permission.READ_PHONE_STATE";

    /**
     * Shared by isNeedShowTips and checkAndRequestPermissions, so changing this list changes both
     * what triggers the prompt and what gets requested.
     */
    public static List<String> mPermissionList = new ArrayList<String>(Arrays.asList(
            permissionName_1,
            permissionName_2));
    /**
     * Default link targets; MainHandler replaces them from its parameters before the activity
     * starts, and they are read only when a link is tapped.
     */
    public  static  String privacyPolicyUrl = "https://h5.game-portal.example/proto/all-privacy.html";
    public  static  String userAgreementUrl =  "https://h5.game-portal.example/proto/all-agreement.html";

    /**
     * Store name and key for the first-entry flag used on devices below API 23, where no runtime
     * permission check applies.
     */
    private static final String SAVE_FILE_NAME = "GameData";
    private static final String IS_FIRST_ENTER_GAME = "IsFirstEnterGame";

    /**
     * Filled by checkAndRequestPermissions with the entries of mPermissionList not yet granted.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            int id = CPResourceUtil.getLayoutId(this, "permissions_tips_activity");
            setContentView(id);// 按名称获取布局资源id

            this.m_activity = this;
            // The window's decor view is used as the container, so web pages added to it cover the
            // whole window, prompt included.
            this.m_layout = (FrameLayout)this.m_activity.getWindow().getDecorView();

            this.m_tipsLayout = this.m_activity.findViewById(CPResourceUtil.getId(this.m_activity, "tip_all"));

            Log.d(TAG, "onCreate--- Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

            // API 23 and above uses runtime permissions, so only that path requests them.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                showTips();
            } else {
                showTips_lowVersion();
            }
        }catch (Exception e){
            // Any failure to find a layout or view skips the prompt entirely rather than leaving
            // the user stuck.
            jumpToMainActivity();
        }
    }

    private void showTips() {
        Log.d(TAG, "showTips");
        this.showTipsContent(new ITipsResultCallback() {
            @Override
            public void onResult(boolean isAgreed) {
                Log.d(TAG, "showTips--- isAgreed = " + isAgreed);

                if (isAgreed) {
                    if (m_tipsLayout != null) {
                        m_tipsLayout.setVisibility(View.GONE);
                    }

                    // The prompt is hidden first so the system permission dialog is not shown over
                    // it.
                    checkAndRequestPermissions(); //同意后进行权限申请
                } else {
                    // Declining skips the permission request but still continues into the game.
                    jumpToMainActivity();
                }
            }
        });
    }

    private void showTips_lowVersion() {
        Log.d(TAG, "showTips_lowVersion");
        this.showTipsContent(new ITipsResultCallback() {
            //低版本只做展示,无论是否同意都记录已进入过游戏
            @Override
            public void onResult(boolean isAgreed) {
                Log.d(TAG, "showTips--- isAgreed = " + isAgreed);
                // Writing "1" after either answer makes needShow return false on later launches.
                setIsFirstEnterGame(PermissionUtilsActivity.this, IS_FIRST_ENTER_GAME, "1");
                jumpToMainActivity();
            }
        });
    }

    public static boolean isNeedShowTips(Context  context) {
        // The prompt is shown whenever PermissionUtil.hasPermissions reports false for the whole
        // list.
        boolean needShow = !PermissionUtil.hasPermissions(context, mPermissionList);
        MainHandler.DebugLog("get is needShow tips:"+needShow);
        return needShow;
    }

    /**
     * Called by MainHandler before the activity exists, so it works only from a Context and static
     * state.
     */
    public static boolean needShow(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return isNeedShowTips(context);
        } else {
            String isFirstEnter = getIsFirstEnterGame(context, IS_FIRST_ENTER_GAME);
            MainHandler.DebugLog("get low isFirstEnter: " + isFirstEnter);
            // Only the exact stored value "0" shows the prompt; once "1" has been saved, it never
            // shows again on these versions.
            return isFirstEnter.equals("0");
        }
    }

    /**
     * Depends on MainHandler having stored gotoNext before starting this activity; finish()
     * afterwards removes the prompt from the back stack.
     */
    private void jumpToMainActivity() {
        MainHandler.gotoNext.Next();
        finish();
    }


    private void checkAndRequestPermissions() {
        Log.d(TAG, "checkAndRequestPermissions");
        if (mPermissionList == null) {
            jumpToMainActivity();
            return;
        }
        // Collects only the missing permissions. For example, with storage granted and phone state
        // not, only READ_PHONE_STATE is requested.
        for (String item : mPermissionList) {
            if (!PermissionUtil.hasPermission(this, item)) {
                mNeedRequestPMSList.add(item);
            }
        }

        // When everything is already granted, no system dialog appears and the flow moves straight
        // on.
        if (mNeedRequestPMSList.size() == 0) { //没有需要申请的权限，继续下一步
            jumpToMainActivity();
        } else {
            String[] arr = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(arr);
            // The reply arrives asynchronously in onRequestPermissionsResult with the same request
            // code.
            ActivityCompat.requestPermissions(this, arr, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE: { //权限申请回调
                // Continues whatever the user chose, because grantResults is not inspected.
                jumpToMainActivity();
            }
            break;
        }
    }

    /**
     * 标准移动设备(android4.0以上) Runtime方式隐藏虚拟按键view
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setHideVirtualKey() {
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On API 28 and above this switches to the cutout-aware path instead of setting the flag
        // set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            openFullScreenModel();
        } else {
            int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // IMMERSIVE_STICKY and HIDE_NAVIGATION behave differently before API 19, so
            // LOW_PROFILE is added there to at least dim the bars.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mUIFlag |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
        }
    }

    /**
     * <p>
     * 刘海屏全屏显示FLAG
     */
    public void openFullScreenModel() {
        // Short-edges mode lets the content extend into a display cutout on the short sides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // The current visibility flags are read and ORed in, so flags set elsewhere are kept
        // rather than replaced.
        int flag = getWindow().getDecorView().getSystemUiVisibility();
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    public static void setIsFirstEnterGame(Context context, String key, String isFirstEnter) {
        Log.d(TAG, "setIsFirstEnterGame --- key = " + key + " --- value = " + isFirstEnter);
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, isFirstEnter);
        // The single key/value pair is saved through CommonUtil under the GameData store, which
        // getIsFirstEnterGame reads back.
        CommonUtil.saveSettingNote(context, SAVE_FILE_NAME, map);
    }

    public static String getIsFirstEnterGame(Context context, String key) {
        String isFirstEnterGame = CommonUtil.getSettingNote(context, SAVE_FILE_NAME, key);
        Log.d(TAG, "getIsFirstEnterGame --- key = " + key + " --- isFirstEnterGame = " + isFirstEnterGame);
        return isFirstEnterGame;
    }

    /**
     * The message is built from string resources looked up by name at runtime, so the layout and
     * text must exist under those names in the host app.
     */
    private void showTipsContent(final ITipsResultCallback iTipsResultCallback) {
        Log.d(TAG, "showTipsContent");
        if (m_tipsLayout != null) {
            m_tipsLayout.setVisibility(View.VISIBLE);
        }

        // The span covers the whole resource string (0 to its length), so the entire phrase is the
        // tap target.
        SpannableString userAgreementUrlContent = new SpannableString(getString(CPResourceUtil.getStringId(this, "tips_content_2")));
        userAgreementUrlContent.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                ShowWebPage(userAgreementUrl);
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                // Links are drawn blue and without an underline,
                                                // overriding the ClickableSpan default look.
                                                ds.setColor(Color.BLUE);
                                                ds.setUnderlineText(false);
                                            }
                                        }, 0, userAgreementUrlContent.length()//设置span起始位置，和结束位置(字体长度)
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置规则

        SpannableString privacyPolicyUrlContent = new SpannableString(getString(CPResourceUtil.getStringId(this, "tips_content_10")));
        privacyPolicyUrlContent.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                ShowWebPage(privacyPolicyUrl);
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                ds.setColor(Color.BLUE);
                                                ds.setUnderlineText(false);
                                            }
                                        }, 0, privacyPolicyUrlContent.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextView contentTextView = this.findViewById(CPResourceUtil.getId(this, "contentTextView"));
        contentTextView.setText(getString(CPResourceUtil.getStringId(this, "tips_content_4")));
        // The flag-taking form of Html.fromHtml exists only from API 24, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentTextView.append(Html.fromHtml(getString(CPResourceUtil.getStringId(this, "tips_content_5")), Html.FROM_HTML_MODE_LEGACY));
            contentTextView.append(Html.fromHtml(getString(CPResourceUtil.getStringId(this, "tips_content_6")), Html.FROM_HTML_MODE_LEGACY));
            contentTextView.append(Html.fromHtml(getString(CPResourceUtil.getStringId(this, "tips_content_7")), Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentTextView.append(Html.fromHtml(getString(CPResourceUtil.getStringId(this, "tips_content_5"))));
            contentTextView.append(Html.fromHtml(getString(CPResourceUtil.getStringId(this, "tips_content_6"))));
            contentTextView.append(Html.fromHtml(getString(CPResourceUtil.getStringId(this, "tips_content_7"))));
        }
        // The append order sets the reading order: text 4, HTML 5 to 7, text 8 and 1, the
        // agreement link, text 9, the privacy link, and then text 3.
        contentTextView.append(getString(CPResourceUtil.getStringId(this, "tips_content_8")));
        contentTextView.append(getString(CPResourceUtil.getStringId(this, "tips_content_1")));
        contentTextView.append(userAgreementUrlContent);
        contentTextView.append(getString(CPResourceUtil.getStringId(this, "tips_content_9")));
        contentTextView.append(privacyPolicyUrlContent);
        contentTextView.append(getString(CPResourceUtil.getStringId(this, "tips_content_3")));
        // Without LinkMovementMethod, the ClickableSpans would be drawn but would not receive
        // taps.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());//设置 TextView可点击

        Button disagreeBtn = this.findViewById(CPResourceUtil.getId(this, "disagreeBtn"));
        Button agreeBtn = this.findViewById(CPResourceUtil.getId(this, "agreeBtn"));

        disagreeBtn.setClickable(true);
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "disagreeBtn");
                // The callback is null-checked, but each tap calls it again, so the agree and
                // disagree handlers run once per press.
                if (iTipsResultCallback != null) {
                    iTipsResultCallback.onResult(false);
                }
            }
        });

        agreeBtn.setClickable(true);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "agreeBtn");
                if (iTipsResultCallback != null) {
                    iTipsResultCallback.onResult(true);
                }
            }
        });
    }

    /**
     * Each call creates a new WebView and points m_webView at it; the back-key handling only
     * manages the WebView stored there.
     */
    public void ShowWebPage(final String webUrl) {
        Log.d(TAG, "ShowWebPage --- webUrl = " + webUrl);

        // WebView must be built and attached on the UI thread; when called from a link tap, this
        // already runs on it.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView = new WebView(m_activity);
                WebSettings settings = m_webView.getSettings();
                settings.setJavaScriptEnabled(true);//设置支持javascript
                settings.setDefaultTextEncodingName("UTF-8");
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                // Wide viewport plus overview mode fits the page width to the screen, and zoom
                // controls let the user enlarge the text.
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setDefaultFontSize(40);
                settings.setBuiltInZoomControls(true);

                ///////////////////////////////添加控件部分//////////////////////////////////////////////////////////////////////////////
                m_webView.setWebChromeClient(new WebChromeClient());
                m_webView.loadUrl(webUrl);
                Log.d(TAG, "setWebViewClient");
                // Set after loadUrl, so the client handles navigation from the first link the user
                // follows on the page.
                m_webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        Log.d(TAG,      "onPageStarted --- url = " + url);
                        super.onPageStarted(view, url, favicon);
                    }
                    
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d(TAG, "shouldOverrideUrlLoading--- url = " + url);
                        showLoadUrl(view, url);
                        // Returning true after loading the URL itself keeps followed links inside
                        // this WebView instead of handing them to another app.
                        return true;
                    }
                });
                // MATCH_PARENT on the decor view makes the page cover the full window above the
                // prompt.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                m_layout.addView(m_webView, layoutParams);
            }
        });
    }

    private void showLoadUrl(WebView theWebView, String url) {
        Log.d(TAG, "showLoadUrl --- url = " + url);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // An empty header map adds no extra request headers.
        theWebView.loadUrl(url, extraHeaders);
    }


    // 捕获物理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the page history; only when there is nothing left does it close the
            // page.
            if (m_webView != null) {
                if (m_webView.canGoBack()) {
                    m_webView.goBack();
                }
                else {
                    if (m_layout != null) {
                        m_layout.removeView(m_webView);
                        // The view is detached before destroy() and the field is cleared, so the
                        // next back press finds no page.
                        m_webView.destroy();
                        m_webView = null;
                    }
                }
            }
            // Back is consumed even when no page is open, so the key cannot close the prompt and
            // bypass the consent step.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
