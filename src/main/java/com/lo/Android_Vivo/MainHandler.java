/*
 * Bridges a game engine to the vivo union SDK for login, real-name age lookup, payment and exit,
 * and reports each outcome back through UnitySendMessage with messages named An_*.
 * onCreate_application initializes the SDK with the configured app id, and onCreate_activity
 * registers the account callback that drives the login state. A successful login stores the open
 * id in mUid, sets isLogin and immediately requests the player's age, while a logout clears both
 * flags and starts login again. pay goes ahead only once isLogin and isGetAge are both true; it
 * then signs the order fields with the pay key and starts a vivo payment whose result code picks
 * the message sent back.
 */
package com.lo.Android_Vivo;

import android.widget.Toast;

import com.lo.Android_Vivo.util.VivoSignUtils;
import com.lo.Android_Vivo.util.VivoUnionHelper;
import com.lo.sdk.LoSdkHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

public class MainHandler extends LoSdkHandler{
    /**
     * Static, so every MainHandler instance shares it; it stays empty until the first login
     * callback and is sent as the external uid with each payment.
     */
    static String mUid = "";
    boolean isLogin;    //是否登录成功
    /**
     * Set only by a successful age lookup and cleared on logout; a failed lookup leaves it false,
     * so the next pay call requests the age again.
     */
    boolean isGetAge;   //是否获取过玩家的实名认证

    private VivoAccountCallback mAccountCallback = new VivoAccountCallback() {
        //登录回调监听
        @Override
        public void onVivoAccountLogin(String openId, String authToken, String nickName) {
            mUid = openId;
            Toast.makeText(activity,"登录成功",Toast.LENGTH_SHORT).show();
            isLogin = true;
            // The age request starts before An_LoginSuccess is sent, but its result arrives later
            // through a callback, so An_GetPlayerAge usually reaches the engine after the login
            // message.
            getPlayerAge();
            UnitySendMessage("An_LoginSuccess",authToken);
        }

        @Override
        public void onVivoAccountLogout(int i) {
            // 注销后重新调用登录接口
            isLogin = false;
            isGetAge = false;
            // Logging out immediately reopens login, so the player cannot stay logged out while
            // this callback is registered.
            doLogin();

        }

        @Override
        public void onVivoAccountLoginCancel() {
            // 登录取消
            UnitySendMessage("An_LoginFailed","");

        }
    };

    //初始化SDK
    @Override
    public void onCreate_application() {
        VivoUnionSDK.initSdk(application, getParame("appid"),isDebug);
    }

    @Override
    public void onCreate_activity() {
        // Must run before any login result can arrive, because this callback is the only place
        // isLogin becomes true.
        VivoUnionSDK.registerAccountCallback(activity, mAccountCallback);

    }

    //获取玩家的实名认证
    private void getPlayerAge() {
        if (!isLogin) {
            // Registers the account callback again before querying, in case the age is requested
            // before any login has been recorded.
            onCreate_activity(); // 未登录时先注册账号回调
        }
        DebugLog("begin request player age");
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean b, int age) {
                DebugLog("get player age = " + age);
                // The age is sent as a decimal string, and failure sends "0", so the engine cannot
                // tell a failed lookup from an age of 0.
                UnitySendMessage("An_GetPlayerAge",String.valueOf(age));
                ShowToast("认证成功",1);
                isGetAge =true;
            }

            @Override
            public void onGetRealNameInfoFailed() {
                DebugLog("get player age failed");
                UnitySendMessage("An_GetPlayerAge","0");
                ShowToast("认证失败",1);
            }
        });
    }

    //视游戏结构编写登陆逻辑
    private void doLogin(){
        VivoUnionSDK.login(activity);
    }

    //未登录先登录，未获取实名信息先获取，然后签名并拉起vivo支付
    public void pay(int amount, final String productId, String productDesc, String productName)
    {
        // Each missing precondition only starts its step and returns without paying. The first
        // call with no login only opens login, a call after login but before the age arrives only
        // requests the age, and the next call pays.
        if(!isLogin)
        {
            doLogin();
            return;
        }
        if(!isGetAge)
        {
            getPlayerAge();
            return;
        }
        // These seven values are also set on the builder below, and the signature covers only this
        // map, so a value changed in one place but not the other makes the two disagree.
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appId", getParame("appid"));
        paramsMap.put("cpOrderNumber", productId);
        paramsMap.put("extInfo",getParame("attach"));
        paramsMap.put("notifyUrl",getParame("notifyurl"));
        paramsMap.put("orderAmount", String.valueOf(amount));
        paramsMap.put("productDesc",productDesc);
        paramsMap.put("productName",productName);

        final String vivoSignature = VivoSignUtils.getVivoSign(paramsMap,getParame("appkeypay"));
        // The external uid is set on the order but is not part of the signed map.
        VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                .setAppId(getParame("appid")) // unionsdk需要
                .setCpOrderNo(productId)
                .setExtInfo(getParame("attach")).setNotifyUrl(getParame("notifyurl"))
                .setOrderAmount(String.valueOf(amount))
                .setProductDesc(productDesc).setProductName(productName)
                .setVivoSignature(vivoSignature)
                .setExtUid(mUid).build();
        VivoUnionSDK.payV2(activity, vivoPayInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int code, final OrderResultInfo orderResultInfo) {
                DebugLog("sdkPay--- onVivoPayResult --- i = " + code + " --- orderResultInfo = " + orderResultInfo);
                // Code 0 means paid, -1 means cancelled, -100 means the state is unknown, and any
                // other code is treated as a failure.
                if (code == 0) {
                    DebugLog("sdkPay--- paySuccess");
                    UnitySendMessage("An_PaySuccess",productId);
                    /**
                     * 当订单支付结果为成功后，请使用本地订单信息向开发者服务器后台发送补单通知（该通知与支付结果的最终通知同时发送），
                     * 等待服务器后台回复接收消息，开发者再根据返回结果回调指定的方法
                     * 该通知由开发者实现
                     */
                    VivoUnionHelper.sendCompleteOrderNotification(orderResultInfo);
                } else if (code == -1) {
                    DebugLog("sdkPay--- payCancel");
                    UnitySendMessage("An_PayCanceled",productId);
                    ShowToast("支付取消",1);
                }else if (code == -100) {
                    // An unknown state is resolved by querying with the product id, the vivo
                    // transaction number and the amount. Only a query code of 0 sends
                    // An_PayAdditinal and the completion notice, and other query codes send the
                    // engine nothing.
                    DebugLog("sdkPay--- 未知状态，请查询订单");
                    /**
                     * 如果需要查询该订单，请使用本地订单信息由开发者通过查询接口去vivo服务器检查该订单支付结果，
                     * 通过返回的结果执行相应的游戏逻辑
                     * 该查询接口由开发者实现
                     */
                    VivoUnionHelper.queryOrderResult(productId,
                            orderResultInfo.getTransNo(),String.valueOf(amount), new QueryOrderCallback() {
                                @Override
                                public void onResult(int code, OrderResultInfo orderResultInfo) {
                                    DebugLog("sdkPay --- queryOrderResult --- onResult --- i = " + code + " --- orderResultInfo = " + orderResultInfo);
                                    if (code == 0) {
                                        DebugLogError("没做补单");
                                        /**
                                         * 当查询到最终订单状态为成功时，开发者请按照查询结果再发送一次补单通知（该通知也可直接作为最终通知），
                                         * 并执行相应的游戏逻辑
                                         */
                                        UnitySendMessage("An_PayAdditinal","");
                                        VivoUnionHelper.sendCompleteOrderNotification(orderResultInfo);
                                    }
                                }
                            });
                } else {
                    // Covers every code not handled above, including positive ones.
                    UnitySendMessage("An_PayFailed",productId);
                    Toast.makeText(activity,"支付失败",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    //退出游戏
    public void doExit()
    {
        // An_ExitGame is sent only when the player confirms, and a cancel does nothing, so the
        // game keeps running.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                UnitySendMessage("An_ExitGame","");
            }

            @Override
            public void onExitCancel() {

            }
        });
    }
}
