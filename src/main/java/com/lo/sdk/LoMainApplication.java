/*
 * Application class that loads SDK handler plugins by name from DataHelper's configuration and
 * forwards application and activity callbacks to them. Handler loading runs once, guarded by a
 * static flag, from whichever of attachBaseContext or onCreate comes first. Handlers are kept in a
 * map keyed by mark, used for broadcast callbacks in unspecified order. They are also kept in a
 * list in configuration order, used when choosing which handler may own the first screen. Static
 * fields also track the current activity and whether home was pressed.
 */
package com.lo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class LoMainApplication extends Application {
    public static LoMainApplication instance;
    static HashMap<String,LoSdkHandler> savedHandlers;
    static Vector<LoSdkHandler> savedHandlersList;
    /**
     * Set by each SDK activity's onCreate; ShowToast draws on it.
     */
    public static Activity curActivity;
    static boolean isInitHandler;
    public static boolean mIsClickHome = false;
    @Override
    public final void onCreate() {
        super.onCreate();
        instance=this;
        initHandler();
        // Handlers get their application reference only here, after attachBaseContext has already
        // reached them.
        for(String name:savedHandlers.keySet()){
            savedHandlers.get(name).application=this;
            savedHandlers.get(name).onCreate_application();
        }
    }

    private void initHandler(){
        // attachBaseContext runs before onCreate, so its call does all the work.
        if(isInitHandler){return ;}
        isInitHandler=true;
        DataHelper.CreateParams(this);
        savedHandlers=new HashMap<String, LoSdkHandler>();
        savedHandlersList=new Vector<LoSdkHandler>();
        ArrayList<String> allHandlers=DataHelper.GetAllHandlers();
        for(int i=0;i<allHandlers.size();i++){
            LoSdkHandler item=null;
            try {
                // A mark "Ads" loads class com.lo.Ads.MainHandler through its no-argument
                // constructor.
                item=(LoSdkHandler)Class.forName("com.lo."+allHandlers.get(i)+".MainHandler").newInstance();
            }catch (Exception e){
                DebugLog("add handler failed:"+allHandlers.get(i)+" message: "+e.getMessage()+" error:"+e.toString());
            }
            // Logged whether or not loading worked; only the success message below confirms it.
            DebugLog("add handler: "+allHandlers.get(i));
            if(item!=null){
                item.paramMark= allHandlers.get(i);
                item.isDebug=DataHelper.getIsDebug();
                // A repeated mark replaces the earlier map entry but is added to the list again.
                savedHandlers.put(allHandlers.get(i),item);
                savedHandlersList.add(item);
                DebugLog("add handler: "+allHandlers.get(i)+" success.");
            }
        }
    }

    public static void DebugLog(String msg){
        DataHelper.DebugLog(msg);
    }
    public static void DebugLogWarnning(String msg){
        DataHelper.DebugLogWarnning(msg);
    }
    public static void DebugLogError(String msg){
        DataHelper.DebugLogError(msg);
    }
    protected String getParam(String key){
        return DataHelper.GetParam(paramMark()+"_"+key);
    }
    protected String paramMark(){
        return "Android_Default";
    }

    protected String getAppName(){
        return DataHelper.getAppName();
    }
    protected String getChannelName() {return DataHelper.getChannelName();}

    public static void UnitySendMessage(String funcName,String params){
        DataHelper.UnitySendMessage(funcName,params);
    }

    public static LoSdkHandler GetHandler(String command){
        LoSdkHandler handler;
        try {
            // Unknown names give null; the catch only fires if handlers were never loaded.
            handler = savedHandlers.get(command);
        }catch (Exception e){
            handler=null;
            DebugLog("faile to get handler:"+command);
        }
        return handler;
    }

    public final void onCreate_activity(Activity activity){
        for(String name:savedHandlers.keySet()){ LoSdkHandler item=savedHandlers.get(name); item.activity=activity; item.onCreate_activity(); }
    }

    public interface INextActivity {
        void Next();
    }
    public final boolean onCreate_firstActivity(Activity firstactivity,FrameLayout frameLayout,Button btn_close,INextActivity inextActivity){
        for(int i=0;i<savedHandlersList.size();i++){
            LoSdkHandler item= savedHandlersList.get(i);
            // Handlers are asked in list order, and the first to return true owns the splash;
            // later handlers are not asked.
            if(item.onCreate_firstActivity(firstactivity,frameLayout, btn_close,inextActivity)){
                DebugLog("firstActivity start handler:"+item.toString());
                return true;
            }
        }
        return false;
    }

    public void onDestroy(){
        for(String name:savedHandlers.keySet()){savedHandlers.get(name).onDestroy();}
    }
    public void onPause(){
        for(String name:savedHandlers.keySet()){savedHandlers.get(name).onPause();}
    }
    public void onNewIntent(Intent intent){
        for(String name:savedHandlers.keySet()){savedHandlers.get(name).onNewIntent(intent);}
    }
    public void onResume(){
        for(String name:savedHandlers.keySet()){savedHandlers.get(name).onResume();}
    }
    public void onRestart(){
        // A home press since the last stop tells Unity the game has come back. The flag is then
        // cleared, so a plain restart does not repeat the message.
        if (mIsClickHome){
            mIsClickHome = false;
            UnitySendMessage("OnApplicationBack","");
        }

        for(String name:savedHandlers.keySet()){
            savedHandlers.get(name).onRestart();
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        for(String name:savedHandlers.keySet()){savedHandlers.get(name).onActivityResult(requestCode,resultCode,data);}
    }
    public void onLowMemory(){
        super.onLowMemory();
        for(String name:savedHandlers.keySet()){savedHandlers.get(name).onLowMemory();}
    }
    public void onTrimMemory(int level){
        super.onTrimMemory(level);
        for(String name:savedHandlers.keySet()){savedHandlers.get(name).onTrimMemory(level);}
    }
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        initHandler();
        for(String name:savedHandlers.keySet()){savedHandlers.get(name).attachBaseContext(base);}
    }
    public void onAttachedToWindow(){
        for(String name:savedHandlers.keySet()){savedHandlers.get(name).onAttachedToWindow();}
    }
    public void onBackPressed(){
        for(String name:savedHandlers.keySet()){savedHandlers.get(name).onBackPressed();}
    }

    public void ShowToast(String msg,int type){
        // Shows on curActivity, so one of the SDK activities must have been created first.
        Toast.makeText(curActivity,msg,type).show();
    }

    public static void ShowMsg(String msg,int type){
        instance.ShowToast(msg,type);
    }

    public static String GetIMEI(){
        // Needs LoMainActivity to have been created, since the call goes through that activity's
        // instance.
        return LoMainActivity.instance.GetIMEI();
    }

    /**
     * Device model string from the platform build info.
     */
    public static String GetBuildModel() { return Build.MODEL;}
}
