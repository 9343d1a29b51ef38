package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for vivo's union SDK: vivo's sign-in and billing service is not rebuilt here. Only the
 * members the project calls. Answers come on the main thread, as the service's would: login signs
 * in at once, the real-name query answers an age, exit confirms. Billing answers unpaid; only a
 * test's own call (setPayResult, setQueryResult, setRealNameFails) sets another answer. What it
 * receives is logged under the tag "VivoUnionSDK".
 */
public class VivoUnionSDK {
    public static final String TAG = "VivoUnionSDK";
    /** The failure code that payV2 and the order query answer unless a test sets another. */
    public static final int UNPAID = -2;
    /** The age that the real-name query answers. */
    public static final int AGE = 18;

    private static final Handler sMain = new Handler(Looper.getMainLooper());
    static String sAppId;
    static VivoAccountCallback sAccountCallback;
    static int sPayResult = UNPAID;
    static int sQueryResult = UNPAID;
    static boolean sRealNameFails;
    static int sCount;

    public static void initSdk(Context context, String appId, boolean isDebug) {
        sAppId = appId;
        Log.i(TAG, "initSdk " + appId);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    /** The account callback registered last, so that a test can play the user's cancel or logout. */
    public static VivoAccountCallback getAccountCallback() {
        return sAccountCallback;
    }

    public static void login(Activity activity) {
        final int user = ++sCount;
        sMain.post(() -> sAccountCallback.onVivoAccountLogin(sAppId + "-open-" + user, "token-" + user, "player" + user));
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        sMain.post(() -> {
            if (sRealNameFails) {
                callback.onGetRealNameInfoFailed();
            } else {
                callback.onGetRealNameInfoSucc(true, AGE);
            }
        });
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Log.i(TAG, "payV2 " + payInfo.values);
        OrderResultInfo result = new OrderResultInfo(payInfo.values.get("cpOrderNo"), "trans-" + (++sCount));
        final int code = sPayResult;
        sMain.post(() -> callback.onVivoPayResult(code, result));
    }

    public static void queryOrderResult(String cpOrderNumber, String transNo, String orderAmount, QueryOrderCallback callback) {
        Log.i(TAG, "queryOrderResult " + cpOrderNumber + " " + transNo + " " + orderAmount);
        final int code = sQueryResult;
        sMain.post(() -> callback.onResult(code, new OrderResultInfo(cpOrderNumber, transNo)));
    }

    public static void sendCompleteOrderNotification(OrderResultInfo orderResultInfo) {
        Log.i(TAG, "sendCompleteOrderNotification " + orderResultInfo);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        sMain.post(callback::onExitConfirm);
    }

    /** For tests: the code payV2 answers (0 paid, -1 cancelled, -100 unknown). */
    public static void setPayResult(int code) {
        sPayResult = code;
    }

    /** For tests: the code the order query answers (0 paid). */
    public static void setQueryResult(int code) {
        sQueryResult = code;
    }

    /** For tests: whether the real-name query fails. */
    public static void setRealNameFails(boolean fails) {
        sRealNameFails = fails;
    }
}
