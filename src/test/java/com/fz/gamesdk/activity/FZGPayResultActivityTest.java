/*
 * Drives each payment type end to end under Robolectric. A test signs in against the test server,
 * calls one of the FZGSDK pay methods for order "g-1" with money "6", takes the intent the game
 * activity started and builds the result screen from it. Helpers then run any screen that screen
 * launched (PayPal, or the digital RMB signing screen), hand its result back with receiveResult,
 * wait for the result text and press OK. Every outcome reaches the shared callback, which records
 * "code msg gorderNo" in results, and the @After method destroys the screen and clears the static
 * PayTask, PaymentActivity, GameReportHelper and appid state.
 */
package com.fz.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.GameReportHelper;
import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.SdkTestCase;
import com.fz.gamesdk.SignedIn;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.rendania.fzg.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Each pay type from FZGSDK.fzg_payBy… through the result screen to the PayCallback. */
public class FZGPayResultActivityTest extends SdkTestCase {

    /** The form the FZGSDK.fzg_payBy… methods share. */
    interface PayBy {
        /**
         * Matches the parameter list of the FZGSDK pay methods, so each test can pass one as a
         * method reference such as FZGSDK::fzg_payByAli.
         */
        void start(Activity a, String orderId, String pId, String pName, String money, String extInfo,
                String notifyUrl, PayCallback cb);
    }

    /**
     * Rebuilt before every test; it is the context for the pay call and the activity whose started
     * intents are read back.
     */
    private Activity game;
    private ActivityController<FZGPayResultActivity> screen;
    /**
     * One entry per callback call, so toString gives "[a, b]" in the order the payments ended.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The third part is the "gorderNo" value from the callback data; the first digital RMB
     * payments expect it empty, giving "-1 数字人民币支付未完成 " with a trailing space.
     */
    private final PayCallback callback = (ctx, code, msg, data) ->
            results.add(code + " " + msg + " " + JsonUtils.getValue(data, "gorderNo"));

    @Before
    public void startGame() {
        // setup runs the activity through create, start and resume so it can start other
        // activities.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetStandIns() {
        if (screen != null) {
            screen.destroy(); // ends the one-payment-at-a-time state
        }
        // Static flags and lists outlive a test, so they are reset here; otherwise a paid flag or
        // an old event would change the next test's result.
        PayTask.setPayPaid(false);
        PaymentActivity.setPayPaid(false);
        FZGSDK.setWxAppid("");
        GameReportHelper.EVENTS.clear();
        PayTask.ORDERS.clear();
        PaymentActivity.PAYMENTS.clear();
    }

    private FZGPayResultActivity open(PayBy payBy) {
        // Fixed order: "g-1" is what returns as gorderNo, "6" as money, which shows up as
        // total_amount=6 in the Alipay order and 600 in the ByteDance purchase event.
        payBy.start(game, "g-1", "p-1", "60钻石", "6", "ext", "", callback);
        // Activity.startActivity starts "for result" with request code -1
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities, so the result screen is built here from
        // the captured intent; setup is what lets it begin the payment.
        screen = Robolectric.buildActivity(FZGPayResultActivity.class, intent).setup();
        return screen.get();
    }

    /** What the result screen shows ("支付失败 reason"), or null before a result. */
    private static String shown(Activity a) {
        TextView result = a.findViewById(R.id.fzg_txt_pay_result);
        TextView sub = a.findViewById(R.id.fzg_txt_pay_sub_result);
        // A hidden main text means no result yet, which lets waitFor poll for a non-null value.
        if (result.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The reason is appended only when visible, so a success reads "支付成功" alone and a failure
        // reads "支付失败 reason".
        return result.getText() + (sub.getVisibility() == View.VISIBLE ? " " + sub.getText() : "");
    }

    private void ok(FZGPayResultActivity a) {
        a.findViewById(R.id.fzg_btn_ok).performClick();
        // The callback entry is checked right after this, so waiting for isFinishing is what keeps
        // those assertions from racing the close.
        waitFor(a::isFinishing);
    }

    @Test
    public void alipayCancelledIsAFailure() throws Exception {
        SignedIn.as(game, server, false);
        FZGPayResultActivity a = open(FZGSDK::fzg_payByAli);
        waitFor(() -> shown(a) != null);
        // PayTask is unpaid unless set otherwise, which the screen shows as a cancel.
        assertEquals("支付失败 用户中途取消", shown(a));
        assertTrue(PayTask.ORDERS.get(0).contains("total_amount=6&subject=60钻石"));
        assertEquals("alipay", server.received("/sdk/pay/createorder").get(0).getString("pay_type"));
        ok(a);
        // A failure reaches the callback with code -1 and the same reason the screen showed.
        assertEquals("[-1 用户中途取消 g-1]", results.toString());
        assertTrue(GameReportHelper.EVENTS.isEmpty());
    }

    @Test
    public void alipayPaidIsASuccessReportedToByteDance() throws Exception {
        // Set before open, so the payment the result screen starts comes back paid.
        PayTask.setPayPaid(true);
        SignedIn.as(game, server, false);
        FZGPayResultActivity a = open(FZGSDK::fzg_payByAli);
        waitFor(() -> shown(a) != null);
        assertEquals("支付成功", shown(a));
        assertEquals("6", ((TextView) a.findViewById(R.id.fzg_txt_order_money)).getText().toString());
        Map<String, Object> purchase = GameReportHelper.EVENTS.get(0);
        // Money "6" is reported with amount 600 on the "alipay" channel.
        assertEquals("purchase alipay 600", purchase.get("event") + " " + purchase.get("channel") + " " + purchase.get("amount"));
        ok(a);
        assertEquals("[0 支付成功 g-1]", results.toString());
    }

    @Test
    public void weChatNotInstalledIsAFailure() throws Exception {
        // The WeChat appid comes from the server config under android_game_conf.weixin; WeChat is
        // not marked installed here, so the screen shows the install failure.
        server.config().getJSONObject("android_game_conf").getJSONObject("weixin").put("appid", "wx-fzg");
        SignedIn.as(game, server, false);
        FZGPayResultActivity a = open(FZGSDK::fzg_payByWX);
        waitFor(() -> shown(a) != null);
        assertEquals("支付失败 微信未安装，请去安装", shown(a));
        // The back key, not only OK, delivers the result, so the wait is on results rather than on
        // isFinishing.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> !results.isEmpty());
        assertEquals("[-1 微信未安装，请去安装 g-1]", results.toString());
    }

    @Test
    public void weChatPaysAndItsResultComesBackAsABroadcast() throws Exception {
        server.config().getJSONObject("android_game_conf").getJSONObject("weixin").put("appid", "wx-fzg");
        WXAPIFactory.setWeChatInstalled(true);
        SignedIn.as(game, server, false);
        FZGPayResultActivity a = open(FZGSDK::fzg_payByWX);
        // The pay request is sent after an order round trip, so the test waits until it appears
        // before reading it.
        waitFor(() -> !WXAPIFactory.SENT_REQUESTS.isEmpty());
        PayReq req = (PayReq) WXAPIFactory.SENT_REQUESTS.get(0);
        assertEquals("wx-fzg 1900000109 Sign=WXPay", req.appId + " " + req.partnerId + " " + req.packageValue);
        assertTrue(req.prepayId.startsWith("wx") && !req.sign.isEmpty() && !req.nonceStr.isEmpty());

        // WeChat's answer arrives apart from the request: errCode 0 is sent through
        // fzgSendMsgWxPayResult with the game activity as context, and the open screen picks it
        // up.
        BaseResp resp = new BaseResp();
        resp.errCode = 0;
        FZGSDK.fzgSendMsgWxPayResult(game, resp);
        waitFor(() -> shown(a) != null);
        assertEquals("支付成功", shown(a));
        ok(a);
        assertEquals("[0 支付成功 g-1]", results.toString());
    }

    /** Runs the PayPal screen the result screen started and hands its result back. */
    private void payPalScreen(FZGPayResultActivity a) {
        // The PayPal screen is launched by the result screen, not the game, with request code
        // 50001.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(50001, started.requestCode);
        // Only create is run; the PayPal screen's result code and intent are read right after and
        // handed back, which triggers the result screen's onActivityResult.
        PaymentActivity payPal = Robolectric.buildActivity(PaymentActivity.class, started.intent).create().get();
        shadowOf(a).receiveResult(started.intent, shadowOf(payPal).getResultCode(), shadowOf(payPal).getResultIntent());
    }

    @Test
    public void payPalCancelledIsAFailure() throws Exception {
        SignedIn.as(game, server, false);
        FZGPayResultActivity a = open(FZGSDK::fzg_payByPaypal);
        payPalScreen(a);
        // The result screen also started a service whose intent carries the PayPal configuration.
        Intent service = shadowOf(a).getNextStartedService();
        PayPalConfiguration config = service.getParcelableExtra("com.paypal.android.sdk.paypalConfiguration");
        assertEquals("sandbox fzg-paypal-client", config.getEnvironment() + " " + config.getClientId());
        PayPalPayment payment = PaymentActivity.PAYMENTS.get(0);
        assertEquals("6 USD 60钻石", payment.getAmount() + " " + payment.getCurrency() + " " + payment.getShortDescription());
        // The payment's custom JSON holds the server order id, which ties it to the order created
        // with pay_type "paypal".
        String orderId = JsonUtils.getValue(payment.getCustom(), "orderid");
        assertEquals("paypal", server.order(orderId).getString("pay_type"));

        waitFor(() -> shown(a) != null);
        assertEquals("支付失败 支付取消", shown(a));
        ok(a);
        assertEquals("[-1 支付取消 g-1]", results.toString());
    }

    @Test
    public void payPalPaidIsASuccess() throws Exception {
        PaymentActivity.setPayPaid(true);
        SignedIn.as(game, server, false);
        FZGPayResultActivity a = open(FZGSDK::fzg_payByPaypal);
        payPalScreen(a);
        waitFor(() -> shown(a) != null);
        assertEquals("支付成功", shown(a));
        ok(a);
        assertEquals("[0 支付成功 g-1]", results.toString());
    }

    /** The digital RMB signing screen the result screen started (the server asked for a contract). */
    private FZGPayAuthenticationActivity signing(FZGPayResultActivity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Request code 1001 marks the signing screen, opened when the server asks for a contract.
        assertEquals(1001, started.requestCode);
        FZGPayAuthenticationActivity s = Robolectric.buildActivity(FZGPayAuthenticationActivity.class, started.intent).setup().get();
        // The amount "6" is shown with a yuan prefix.
        assertEquals("￥ 6", ((TextView) s.findViewById(R.id.fzg_txt_bind_tip)).getText().toString());
        return s;
    }

    /**
     * setText sets the field directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs on the signing screen with the code the server sent, and hands the result back. */
    private void sign(FZGPayResultActivity a) {
        FZGPayAuthenticationActivity s = signing(a);
        type(s, R.id.fzg_edit_cert_name, "张三");
        type(s, R.id.fzg_edit_cert_code, "110101199003071233");
        type(s, R.id.fzg_edit_bind_login_phone, "13900000000");
        // Requesting a code shows text in the check signal view once the server answers; only then
        // is the code the server recorded for that phone typed in.
        s.findViewById(R.id.fzg_btn_bind_login_get_code).performClick();
        waitFor(() -> ((TextView) s.findViewById(R.id.fzg_password_check_signal)).getText().length() > 0);
        type(s, R.id.fzg_edit_bind_login_code, server.sentCodes.get("13900000000"));
        s.findViewById(R.id.fzg_btn_cert_submit).performClick();
        waitFor(s::isFinishing);
        // The signing screen's own intent is passed as the request, and its result code and data
        // become the result screen's onActivityResult input.
        shadowOf(a).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    @Test
    public void digitalRmbSignsThenPaysAndTheServerAnswersUnpaid() throws Exception {
        SignedIn.as(game, server, false);
        FZGPayResultActivity a = open(FZGSDK::fzg_payBySZHB);
        sign(a);
        waitFor(() -> shown(a) != null);
        assertEquals("支付失败 数字人民币支付未完成", shown(a));
        ok(a);
        assertEquals("[-1 数字人民币支付未完成 ]", results.toString());
    }

    @Test
    public void digitalRmbPaidMarksTheOrderPaidAndASignedUserPaysAtOnce() throws Exception {
        // Makes the server answer the digital RMB pay call as paid.
        server.digiccyPaid = true;
        SignedIn.as(game, server, false);
        FZGPayResultActivity a = open(FZGSDK::fzg_payBySZHB);
        sign(a);
        waitFor(() -> shown(a) != null);
        assertEquals("支付成功", shown(a));
        // The "oid" sent to the pay endpoint names the order, which the server has now marked paid
        // "1".
        String orderId = server.received("/sdk/pay/digiccy/pay").get(0).getString("oid");
        assertEquals("1", server.order(orderId).getString("paid"));
        ok(a);
        assertEquals("[0 支付成功 ]", results.toString());
        assertEquals("ecny", GameReportHelper.EVENTS.get(0).get("channel"));

        // The first screen is destroyed before a second payment is opened.
        screen.destroy();
        FZGPayResultActivity again = open(FZGSDK::fzg_payBySZHB);
        // No signing helper is run this time: the signed user pays at once, and this result
        // carries "g-1", unlike the first.
        waitFor(() -> shown(again) != null);
        assertEquals("支付成功", shown(again));
        ok(again);
        assertEquals("[0 支付成功 , 0 支付成功 g-1]", results.toString());
    }

    @Test
    public void leavingTheSigningScreenIsACancel() throws Exception {
        SignedIn.as(game, server, false);
        FZGPayResultActivity a = open(FZGSDK::fzg_payBySZHB);
        FZGPayAuthenticationActivity s = signing(a);
        // Going back on the signing screen yields a result the payment screen shows as a user
        // cancel.
        s.findViewById(R.id.fzg_return_back).performClick();
        shadowOf(a).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitFor(() -> shown(a) != null);
        assertEquals("支付失败 用户取消", shown(a));
        ok(a);
        assertEquals("[-1 用户取消 ]", results.toString());
    }
}
