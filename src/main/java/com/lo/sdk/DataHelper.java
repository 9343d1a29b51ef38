/*
 * Holds process-wide SDK configuration in static fields and offers debug-gated logging plus
 * bridges to Unity and the two SDK activities. CreateParams fills these fields once from a Base64
 * text stored in the manifest meta-data key "gameparams". Until CreateParams runs, the map, the
 * handler list and the names are null. The handler marks it parses decide which handler classes
 * the application loads.
 */
package com.lo.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class DataHelper {
    public static String TAG="LOSDK";
    /**
     * Flat settings map: each key is the handler mark, an underscore and the setting name, and
     * each value is a string.
     */
    static HashMap allParams;
    static ArrayList<String> allHandlers;
    static String appName;
    static boolean isDebug=true;
    static boolean usePfuPermission=true;
    static String channelName;
    static String[] splashImages;
    /**
     * The separators are regular expressions, so the brackets are escaped to match the literal
     * bracketed text.
     */
    static String markLine="\\[1111\\]";
    static String markArray="\\[2222\\]";
    static String markKey="\\[3333\\]";
    /**
     * Returns "" when the app has no meta-data or the lookup throws; if meta-data exists but lacks
     * this key, getString yields null.
     */
    public static String getMetaDataValue(Context context,String name){
        ApplicationInfo information = null;
        String value = "";
        try {
            PackageManager packageManager=context.getPackageManager();
            information=packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            value = information.metaData.getString(name);
        } catch (Exception e) {
        }
        return value;
    }
    public static void CreateParams(Context context){
        allParams=new HashMap();
        allHandlers=new ArrayList<String>();
        String str_params=getMetaDataValue(context,"gameparams");
        str_params=Base64Code.Decode(str_params);
        // Records come in this order: app name, debug flag, tag and channel, splash images, then
        // one section per handler.
        String[] params=str_params.split(markLine);
        appName=params[0];
        isDebug=params[1].equals("1");
        String []channel=params[2].split(markArray);
        TAG=channel[0];
        channelName=channel[1];
        if(!params[3].equals("0")) {
            splashImages= params[3].split(markArray);
        }else{
            splashImages=new String[0];
        }
        if(params.length>3){
            // Each section is mark[3333]event, followed by [2222]-separated key[3333]value
            // entries. With event "0" every entry is kept, so "Ads[3333]0[2222]appid[3333]42"
            // stores Ads_appid=42. Otherwise only keys starting with the event text are kept,
            // renamed to the piece after the first underscore, so event "cn" with
            // "cn_appid[3333]7" stores Ads_appid=7.
            for(int i=4;i<params.length;i++){
                String []other=params[i].split(markArray);
                String []names=other[0].split(markKey);
                String mark=names[0];
                Boolean hasEvent = names[1].equals("0")?false:true;
                String event = names[1];
                allHandlers.add(mark);
                if(other.length>1){
                    for(int z=1;z<other.length;z++){
                        String []values=other[z].split(markKey);
                        if(hasEvent){
                            if(values[0].startsWith(event)){
                                String[] events=values[0].split("_");
                                allParams.put(mark+"_"+events[1],values[1]);
                            }
                        }else{
                            allParams.put(mark+"_"+values[0],values[1]);
                        }
                    }
                }
            }
        }
    }
    static public String GetParam(String key){
        String value = "";
        try {
            // A missing key yields null; the "" default survives only if the map was never built.
            value = (String)allParams.get(key);
        }catch (Exception e){

        }
        return value;
    }
    static public ArrayList<String> GetAllHandlers(){return allHandlers;}
    static public String getAppName(){
        return appName;
    }
    static public String getChannelName(){ return channelName; }
    static public Boolean getIsDebug(){
        return isDebug;
    }
    static public Boolean getUsePfuPermission(){
        return usePfuPermission;
    }
    static public String[] getSplashImages(){return splashImages; }

    public static int DebugLog(String msg){
        // When debug is off, returns -1 and logs nothing; otherwise returns Log's byte count.
        if(isDebug==false){return -1;}
        return Log.i(TAG,msg);
    }
    public static int DebugLogWarnning(String msg){
        if(isDebug==false){return -1;}
        return Log.w(TAG,msg);
    }
    public static int DebugLogError(String msg){
        if(isDebug==false){return -1;}
        return Log.e(TAG,msg);
    }


    public static void UnitySendMessage(String funcName,String params){
        UnityPlayer.UnitySendMessage("LoSDKManager",funcName,params);
    }

    public static void gotoMainActivity(){
        // Relies on the first activity's static instance, which is set in its onCreate.
        LoFirstActivity.instance.goToMainActivity();
    }

    public static void finish(){
        LoMainActivity.instance.finish();
    }

    public static void main(String[] args){

    }
}
