package com.lo.Android_Vivo.util;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * The game's side of vivo's order follow-up: the complete-order notice and the order query, handed
 * on to vivo's SDK.
 */
public class VivoUnionHelper {

    /**
     * Both methods pass their arguments to VivoUnionSDK unchanged; the query answers on the
     * callback.
     */
    public static void sendCompleteOrderNotification(OrderResultInfo orderResultInfo) {
        VivoUnionSDK.sendCompleteOrderNotification(orderResultInfo);
    }

    public static void queryOrderResult(String cpOrderNumber, String transNo, String orderAmount, QueryOrderCallback callback) {
        VivoUnionSDK.queryOrderResult(cpOrderNumber, transNo, orderAmount, callback);
    }
}
