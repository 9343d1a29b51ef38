/*
 * Hosts the Unity player as the game screen. Each lifecycle, memory and configuration callback
 * goes first to the player and then to LoMainApplication, which fans it out to every loaded
 * handler. On Android 9 and above the activity goes full screen into the cutout area and tells
 * Unity whether the display has a notch. A home-key watcher sets a shared flag that
 * LoMainApplication.onRestart turns into a resume message for Unity. Key, touch and motion events
 * are injected straight into the player.
 */
package com.lo.sdk;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class LoMainActivity extends Activity {
    protected CUnityPlayer mUnityPlayer;
    public static LoMainActivity instance;
    private HomeListener mHomeWatcher;
    /**
     * Short and long home presses set the same flag, which is consumed and cleared on the next
     * restart.
     */
    HomeListener.OnHomePressedListener onHomePressedListener = new HomeListener.OnHomePressedListener(){

        @Override
        public void onHomePressed() {
            LoMainApplication.mIsClickHome = true;
        }

        @Override
        public void onHomeLongPressed() {
            LoMainApplication.mIsClickHome = true;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LoMainApplication.curActivity=this;
        // Requested before any content is set, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new CUnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Published only after the player view exists, so static callers reach an activity whose
        // player is ready.
        instance=this;
        UIAdaptation();
        // Handlers receive their activity reference and onCreate_activity only once the player is
        // in place.
        LoMainApplication.instance.onCreate_activity(this);
        //创建监听类的实例
        mHomeWatcher = new HomeListener(this);
        //设置监听器
        mHomeWatcher.setOnHomePressedListener(onHomePressedListener);
        //开始监听
        mHomeWatcher.startWatch();
    }

    public static final int DebugLog(String msg){
        return DataHelper.DebugLog(msg);
    }
    public static final int DebugLogWarnning(String msg){
        return DataHelper.DebugLogWarnning(msg);
    }
    public static final int DebugLogError(String msg){
        return DataHelper.DebugLogError(msg);
    }
    protected String getParam(String key){
        // Looks up "Android_Default_" plus the key, unless a subclass overrides paramMark.
        return DataHelper.GetParam(paramMark()+"_"+key);
    }
    protected String paramMark(){
        return "Android_Default";
    }

    protected String getAppName(){
        return DataHelper.getAppName();
    }

    public void ShowToast(String msg,int type){
        Toast.makeText(this,msg,type).show();
    }

    public static void UnitySendMessage(String funcName,String params){
        DataHelper.UnitySendMessage(funcName,params);
    }

    /**
     * Calls setZOrderOnTop(false) on every SurfaceView the player adds, so that surface is not
     * placed above the window's other views.
     */
    class CUnityPlayer extends UnityPlayer {
        public CUnityPlayer(ContextWrapper contextwrapper)
        {
            super(contextwrapper);
        }
        public void addView(View view) {
            if (view instanceof SurfaceView) {
                ((SurfaceView) view).setZOrderOnTop(false);
            }
            super.addView(view);
        }
    }

    private void UIAdaptation(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            openFullScreenModel();
            todoNotchScreen();
        }
    }

    /**
     * The listener reports 1 to Unity when the cutout has at least one bounding rectangle and -1
     * otherwise; when insets are null nothing is sent. It runs on each insets pass, so Unity may
     * receive the value more than once.
     */
    public void todoNotchScreen(){
        View view =getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        if(view!=null){
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if(insets != null) {
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if(displayCutout != null) {
                            List<Rect> list = displayCutout.getBoundingRects();
                            if(list != null && list.size() > 0){
                                //有刘海的
                                liuhaiCallback(1);
                            }else {
                                //有屏幕但无刘海
                                liuhaiCallback(-1);
                            }
                        }else {
                            //有屏幕无刘海
                            liuhaiCallback(-1);
                        }
                    }
                    return insets;
                }
            });
        }
         }
    }

    public void openFullScreenModel() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets content extend into the cutout on the screen's short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // Existing visibility flags are kept and the fullscreen flags are ORed in.
        uiOptions|= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;//全屏展示，隐藏状态栏和导航栏
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    void liuhaiCallback(int isliuhai)
    {
        // Unity receives the value as text, "1" or "-1".
        UnitySendMessage("An_GetIsLiuhai",String.valueOf(isliuhai));
    }

    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        LoMainApplication.instance.onActivityResult(requestCode,resultCode,data);
    }

    protected void onNewIntent(Intent intent)
    {
        // Stores the new intent so later getIntent calls return it, before the handlers see it.
        setIntent(intent);
        LoMainApplication.instance.onNewIntent(intent);
    }
    protected void onDestroy()
    {
        // The player is shut down before the activity's own teardown and before the handlers are
        // told.
        mUnityPlayer.quit();
        super.onDestroy();
        LoMainApplication.instance.onDestroy();
    }
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        LoMainApplication.instance.onPause();
    }
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        LoMainApplication.instance.onResume();
    }
    protected void onRestart()
    {
        super.onRestart();
        LoMainApplication.instance.onRestart();
    }
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    public void onTrimMemory(int level){
        super.onTrimMemory(level);
        // Only the critical level frees player memory, but every level still reaches the handlers.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
        LoMainApplication.instance.onTrimMemory(level);
    }
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        LoMainApplication.instance.onConfigurationChanged(newConfig);
    }
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        // The handlers' onAttachedToWindow runs on every focus gain, so it can fire many times.
        if (hasFocus)
            LoMainApplication.instance.onAttachedToWindow();
    }
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events skip normal dispatch and go straight to the player. All other
        // events take the usual path into onKeyDown and onKeyUp, which also inject them into the
        // player.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    public void onBackPressed()
    {
        // The default back handling runs first and normally finishes the activity before the
        // handlers are told.
        super.onBackPressed();
        LoMainApplication.instance.onBackPressed();
    }
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public String GetIMEI(){
        String ret = "";
        try {
            // Reads the system property ril.cdma.meid through reflection on the non-public
            // SystemProperties class, with "" as the fallback.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            ret = (String) get.invoke(null, "ril.cdma.meid", "");

            if (!TextUtils.isEmpty(ret)) {
                return ret;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // An empty value or any listed reflection failure gives "".
        return "";
    }
}
