/*
 * Drives the vivo handler through sign-in, the age lookup, payment, order follow-up and exit. Each
 * test sets the answers VivoUnionSDK should give, then reads back the messages sent to Unity and
 * the SDK calls logged under VivoUnionSDK.TAG. A pay call made while signed out is how a test
 * signs in, and idle() lets posted work finish before anything is read.
 */
package com.lo.Android_Vivo;

import static com.lo.sdk.TestHost.idle;
import static com.lo.sdk.TestHost.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lo.Android_Vivo.util.VivoSignUtils;
import com.lo.sdk.LoMainApplication;
import com.lo.sdk.TestHost;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VivoHandlerTest {
    private MainHandler vivo;

    @Before
    public void startMain() {
        TestHost.startMain();
        // This is the handler LoMainApplication created at start, so it is shared between tests.
        // Clearing isLogin and isGetAge makes the next pay call sign in and ask the age first.
        vivo = (MainHandler) LoMainApplication.GetHandler("Android_Vivo");
        vivo.isLogin = false;
        vivo.isGetAge = false;
        // Emptied so each test reads only its own SDK calls.
        ShadowLog.clear();
    }

    @After
    public void resetAnswers() {
        // Every answer is put back to its starting value, so the next test starts with unpaid
        // orders and a real-name lookup that succeeds.
        VivoUnionSDK.setPayResult(VivoUnionSDK.UNPAID);
        VivoUnionSDK.setQueryResult(VivoUnionSDK.UNPAID);
        VivoUnionSDK.setRealNameFails(false);
    }

    /** pay before sign-in signs in (and asks the age) instead of paying; answers what Unity received. */
    private List<String> signIn() {
        vivo.pay(600, "order-7", "60 gems", "gems");
        idle();
        // Nothing is logged under the SDK's tag, so the signed-out pay sent no order.
        assertTrue(ShadowLog.getLogsForTag(VivoUnionSDK.TAG).isEmpty());
        List<String> messages = unityMessages();
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void payBeforeSignInSignsInThenSendsThePlayersAge() {
        List<String> messages = signIn();
        assertEquals(messages.toString(), 2, messages.size());
        assertTrue(messages.get(0), messages.get(0).matches("An_LoginSuccess token-\\d+"));
        assertEquals("An_GetPlayerAge " + VivoUnionSDK.AGE, messages.get(1));
        assertTrue(ShadowToast.showedToast("登录成功"));

        // A failed real-name lookup reaches Unity as age 0. isGetAge is cleared so this pay asks
        // for the age again instead of paying, and again no order is logged.
        VivoUnionSDK.setRealNameFails(true);
        vivo.isGetAge = false;
        vivo.pay(600, "order-7", "60 gems", "gems");
        idle();
        assertEquals(Arrays.asList("An_GetPlayerAge 0"), unityMessages());
        assertTrue(ShadowLog.getLogsForTag(VivoUnionSDK.TAG).isEmpty());
    }

    @Test
    public void cancelledLoginFailsAndALogoutSignsInAgain() {
        signIn();
        VivoUnionSDK.getAccountCallback().onVivoAccountLoginCancel();
        assertEquals(Arrays.asList("An_LoginFailed"), unityMessages());
        VivoUnionSDK.getAccountCallback().onVivoAccountLogout(0);
        idle();
        // The logout leads to a fresh sign-in, whose token message is the second one read here.
        assertTrue(unityMessages().toString(), unityMessages().get(1).startsWith("An_LoginSuccess token-"));
    }

    private List<String> pay(int answer) {
        if (!vivo.isLogin) {
            signIn();
        }
        ShadowLog.clear();
        VivoUnionSDK.setPayResult(answer);
        vivo.pay(600, "order-7", "60 gems", "gems");
        idle();
        return unityMessages();
    }

    @Test
    public void payWithTheDefaultAnswerFailsAfterASignedOrderFromGameparams() {
        // UNPAID gives An_PayFailed. The map below is the order as the signer sees it
        // (cpOrderNumber, where the log shows cpOrderNo), signed with the gameparams app key.
        assertEquals(Arrays.asList("An_PayFailed order-7"), pay(VivoUnionSDK.UNPAID));
        Map<String, String> order = new HashMap<>();
        order.put("appId", "105000001");
        order.put("cpOrderNumber", "order-7");
        order.put("extInfo", "lo-attach");
        order.put("notifyUrl", "https://game.example/vivo/notify");
        order.put("orderAmount", "600");
        order.put("productDesc", "60 gems");
        order.put("productName", "gems");
        // The first SDK call logged after the pay is payV2; only its prefix is fixed, since extUid
        // ends in a value not checked here.
        String payV2 = ShadowLog.getLogsForTag(VivoUnionSDK.TAG).get(0).msg;
        assertTrue(payV2, payV2.startsWith("payV2 {appId=105000001, cpOrderNo=order-7, extInfo=lo-attach, "
                + "notifyUrl=https://game.example/vivo/notify, orderAmount=600, productDesc=60 gems, productName=gems, "
                + "vivoSignature=" + VivoSignUtils.getVivoSign(order, "0123456789abcdef0123456789abcdef") + ", extUid=105000001-open-"));
    }

    @Test
    public void paidCancelledAndUnknownResultsEachReachUnity() {
        assertEquals(Arrays.asList("An_PaySuccess order-7"), pay(0));
        // Entry 1 comes after payV2: a paid order is confirmed to vivo with its order number and a
        // trans number.
        String notice = ShadowLog.getLogsForTag(VivoUnionSDK.TAG).get(1).msg;
        assertTrue(notice, notice.startsWith("sendCompleteOrderNotification order-7 trans-"));

        assertEquals(Arrays.asList("An_PayCanceled order-7"), pay(-1));

        // -100 counts as neither paid nor cancelled. Nothing reaches Unity, and the handler
        // queries the order with its number, trans number and amount.
        assertEquals(Arrays.asList(), pay(-100));
        assertTrue(ShadowLog.getLogsForTag(VivoUnionSDK.TAG).get(1).msg.matches("queryOrderResult order-7 trans-\\d+ 600"));

        VivoUnionSDK.setQueryResult(0);
        // Once the query answers 0, the order reaches Unity as An_PayAdditinal and is confirmed;
        // that notice is logged third, after payV2 and the query.
        assertEquals(Arrays.asList("An_PayAdditinal"), pay(-100));
        assertTrue(ShadowLog.getLogsForTag(VivoUnionSDK.TAG).get(2).msg.startsWith("sendCompleteOrderNotification order-7 trans-"));
    }

    @Test
    public void signatureIsTheMd5OfTheSortedNonEmptyParamsAndTheKeysMd5() {
        Map<String, String> params = new HashMap<>();
        params.put("productName", "宝石");
        params.put("appId", "105");
        params.put("orderAmount", "600");
        // The signer drops this empty value along with signature and signMethod. The TreeMap then
        // orders the rest as appId, orderAmount, productName.
        params.put("extInfo", "");
        params.put("signature", "x");
        params.put("signMethod", "MD5");
        // md5("appId=105&orderAmount=600&productName=宝石&" + md5("secret")), worked out apart from the code
        assertEquals("8a59c36e97a7171540cf4c09de3e35c6", VivoSignUtils.getVivoSign(params, "secret"));
    }

    @Test
    public void exitConfirmedTellsUnity() {
        vivo.doExit();
        idle();
        assertEquals(Arrays.asList("An_ExitGame"), unityMessages());
    }
}
