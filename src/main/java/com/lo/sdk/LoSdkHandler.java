package com.lo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * Base of the handlers that gameparams names (com.lo.<name>.MainHandler). LoMainApplication
 * creates them, fills the fields and hands each lifecycle step on; a handler overrides the steps
 * it needs.
 */
public class LoSdkHandler {
    /**
     * LoMainApplication sets these before it hands on lifecycle steps; activity stays null until
     * the main activity exists.
     */
    public Application application;
    public Activity activity;
    public String paramMark;
    public boolean isDebug;

    public void onCreate_application(){}
    public void onCreate_activity(){}
    /** Answers true when this handler takes over the way on from the first activity. */
    public boolean onCreate_firstActivity(Activity activity, FrameLayout view, Button next, LoMainApplication.INextActivity nextActivity){
        return false;
    }
    public void onDestroy(){}
    public void onPause(){}
    public void onNewIntent(Intent intent){}
    public void onResume(){}
    public void onRestart(){}
    public void onActivityResult(int requestCode, int resultCode, Intent data){}
    public void onLowMemory(){}
    public void onTrimMemory(int level){}
    public void attachBaseContext(Context base){}
    public void onAttachedToWindow(){}
    public void onBackPressed(){}

    /**
     * Keys are prefixed with the handler's mark. For example, mark Android_Vivo with key appid
     * reads Android_Vivo_appid.
     */
    protected String getParame(String key){
        return DataHelper.GetParam(paramMark+"_"+key);
    }

    /**
     * Both answer DataHelper's result, which is -1 when debug is off and nothing is logged.
     */
    public static int DebugLog(String msg){
        return DataHelper.DebugLog(msg);
    }
    public static int DebugLogError(String msg){
        return DataHelper.DebugLogError(msg);
    }

    public static void UnitySendMessage(String funcName,String params){
        DataHelper.UnitySendMessage(funcName,params);
    }

    /**
     * This needs activity to be set. type is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void ShowToast(String msg,int type){
        Toast.makeText(activity,msg,type).show();
    }
}
