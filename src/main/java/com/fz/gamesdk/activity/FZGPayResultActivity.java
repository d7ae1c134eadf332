/*
 * Runs one in-app payment and shows its outcome. onCreate reads the order from the launching
 * Intent; for "wxpay" it also sets up the WeChat API and a receiver for the result broadcast.
 * onPrepareData then posts the order to the create-order URL. From there, handler messages drive
 * the flow: MSG_GET_MSG_S sends the order to the channel named by ptype, and each channel writes
 * resultCode and resultMsg from a worker thread, the receiver or onActivityResult. MSG_PAY_SUCCESS
 * or MSG_PAY_FAIL redraws the screen, and MSG_PAY_OK reports to the static mPayCallback and
 * closes.
 */
package com.fz.gamesdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.GameReportHelper;
import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.base.BaseActivity;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.network.PostRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.StringUtils;
import com.fz.gamesdk.network.RequestConstant;
import com.fz.gamesdk.util.PayPalHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 游戏支付结果页面
 */
public class FZGPayResultActivity extends BaseActivity {

    /**
     * Message codes dispatched in onHandleMessage. MSG_INTENT_CODE also serves as the request code
     * for the authentication activity, which is how onActivityResult tells that result apart.
     */
    final int MSG_INTENT_CODE = 1001;
    final int MSG_GET_MSG_S = 1002;
    final int MSG_GET_MSG_F = 1003;
    final int MSG_PAY_SUCCESS = 1004;
    final int MSG_PAY_FAIL = 1005;
    final int MSG_PAY_OK = 1006;

    /**
     * Static, so every instance of this activity shares it. onCreate sets it, and a second launch
     * that arrives while it is true finishes at once. The channel flows, the PayPal and respCode
     * results and onDestroy clear it again.
     */
    private static boolean isPaying = false;//true正在支付流程，false支付流程结束
    Button fzg_btn_manage;
    Button fzg_btn_ok;
    TextView fzg_txt_pay_result;
    ImageView fzg_img_pay_result;
    TextView fzg_txt_pay_sub_result;

    TextView fzg_txt_pay_money_title;
    TextView fzg_txt_order_money;
    TextView fzg_txt_order_money_tip;
    /**
     * Filled from Intent extras in onCreate. getStringExtra returns null for a missing extra, so
     * these can become null despite the empty initial values; a null orderId makes onCreate finish
     * without paying.
     */
    String orderId = "";
    String pId = "";
    String pName = "";
    String money = "";
    String extInfo = "";
    String gameNotifyUrl = "";
    String ptype = "";

    String uid = "";
    String ugid = "";
    String uname = "";

    /**
     * orderInfo is the channel-specific payload that doAliPay, doWxPay, doPaypal and the paypal
     * branch read keys from. orderData is passed through unchanged to the callback in MSG_PAY_OK.
     */
    String orderInfo = "";
    String orderData = "";
    private IWXAPI wxApi;
    /**
     * Static and set through setPayCallback, so it must be set before this activity starts. It is
     * invoked only from MSG_PAY_OK, once per flow, just before finish.
     */
    public static PayCallback mPayCallback;
    /**
     * resultCode is 0 for success and -1 otherwise, and MSG_PAY_OK branches on it. resultMsg is
     * the text shown under a failure and reported to the callback; many paths overwrite it, so the
     * last writer wins.
     */
    int resultCode = -1;
    String resultMsg = "error";
    /**
     * Order id for doSZHB, sent as "oid". It is taken from order_data's orderid on create-order
     * success, or from the failure message in the "ecny" code 3101 case.
     */
    private String orderSZQB = "";
    DisplayImageOptions titleOptions;
    private ImageView fzg_img_pay_title;

    public static void setPayCallback(PayCallback callback) {
        mPayCallback = callback;
    }

    /**
     * WeChat results arrive as a broadcast carrying errCode and errStr extras. Only the exact
     * wxPayAction is handled, and only errCode "0" counts as success. On failure an empty errStr
     * keeps whatever resultMsg already held.
     */
    private final BroadcastReceiver mHandleWxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!StringUtils.isNull(wxPayAction) && wxPayAction.equals(action)) {
                String errCode = intent.getStringExtra("errCode");
                String errStr = intent.getStringExtra("errStr");
                if ("0".equals(errCode)) {//支付成功
                    resultCode = 0;
                    resultMsg = "";
                    sendMessage(MSG_PAY_SUCCESS);
                } else {//支付失败
                    resultCode = -1;
                    if (!StringUtils.isNull(errStr)) {
                        resultMsg = errStr;
                    }
                    sendMessage(MSG_PAY_FAIL);
                }
            }
        }
    };
    /**
     * Stays empty unless ptype is "wxpay". The receiver rejects every action while this is empty.
     */
    String wxPayAction = "";

    /**
     * 在Activity对象第一次被建立(当前Activity第一次启动)的时候被系统调用
     */
    public void onCreate(Bundle savedInstanceState) {
        // Set false for the whole flow and set back to true only in MSG_PAY_OK, just before the
        // activity finishes.
        FZGSDK.setMIShow(false);

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            pId = intent.getStringExtra("pId");
            pName = intent.getStringExtra("pName");
            money = intent.getStringExtra("money");
            extInfo = intent.getStringExtra("extInfo");
            gameNotifyUrl = intent.getStringExtra("gameNotifyUrl");
            ptype = intent.getStringExtra("ptype");
        }

        // uid and ugid are filled only when an account exists; otherwise they keep their empty
        // initial values.
        if (FZGSDK.getAccount(this) != null) {
            uid = FZGSDK.getAccount(this).getAg_id();
            ugid = FZExtendSDKConfig.getGAMEID(FZGPayResultActivity.this);
        }

        // The order fields and ptype are assigned before super.onCreate runs, so anything
        // BaseActivity triggers during it already sees them.
        super.onCreate(savedInstanceState);

        if ("wxpay".equals(ptype)) {
            if (FZGSDK.getSdkConfig(this) != null) {
                // The app id read from FZGSDK is written back to it, then used both to create and
                // to register the WeChat API. If creation fails, wxApi stays null and doWxPay
                // reports a config failure.
                String appid = FZGSDK.getWxAppid();
                if (!StringUtils.isNull(appid)) {
                    FZGSDK.setWxAppid(appid);
                    try {
                        wxApi = WXAPIFactory.createWXAPI(this, "" + appid);
                        wxApi.registerApp(appid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The action name is prefixed with the package name, so each host app listens on
                // its own action string.
                wxPayAction = getPackageName() + ".action.ACTION_WXPAY";
                try {
                    IntentFilter mFilter = new IntentFilter(wxPayAction);
                    mFilter.setPriority(Integer.MAX_VALUE);
                    // From API 33 a runtime receiver registration takes an export flag;
                    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        this.registerReceiver(mHandleWxPayReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        this.registerReceiver(mHandleWxPayReceiver, mFilter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("paypal".equals(ptype)) {
        }
        // A payment starts only when there is an order id and no other flow is active. For
        // example, a second launch while isPaying is true closes immediately and leaves the
        // running flow alone.
        if (orderId != null && !isPaying) {
            isPaying = true;
            onPrepareData();
        } else {
            finish();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The PayPal service is started in the paypal branch of MSG_GET_MSG_S, so it is stopped
        // here only for that ptype; any error while stopping is ignored.
        if ("paypal".equals(ptype)) {
            try {
                PayPalHelper.getInstance().stopPayPalService(this);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
        // Clearing the shared flag lets the next launch start a payment even if a channel never
        // cleared it.
        isPaying = false;

        try {
            // Unregistering is tried for every ptype. Android throws IllegalArgumentException for
            // a receiver that was never registered, and the catch absorbs it.
            if (mHandleWxPayReceiver != null) {
                unregisterReceiver(mHandleWxPayReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void doBack() {
        // Back behaves exactly like the OK button: it reports the current result to the callback
        // and closes.
        sendMessage(MSG_PAY_OK);
    }

    /**
     * Views are resolved by resource name through ResourceUtil. Only fzg_btn_ok is null-checked
     * here; the result handlers check fzg_txt_pay_result before touching the other result views.
     */
    protected void init() {
        super.init();
        fzg_btn_ok = (Button) rootView.findViewById(ResourceUtil.getId(mctx, "fzg_btn_ok"));
        fzg_txt_pay_result = (TextView) rootView.findViewById(ResourceUtil.getId(mctx, "fzg_txt_pay_result"));
        fzg_img_pay_result = (ImageView) rootView.findViewById(ResourceUtil.getId(mctx, "fzg_img_pay_result"));
        fzg_txt_pay_sub_result = (TextView) rootView.findViewById(ResourceUtil.getId(mctx, "fzg_txt_pay_sub_result"));

        fzg_txt_pay_money_title = (TextView) rootView.findViewById(ResourceUtil.getId(mctx, "fzg_txt_pay_money_title"));
        fzg_txt_order_money = (TextView) rootView.findViewById(ResourceUtil.getId(mctx, "fzg_txt_order_money"));
        fzg_txt_order_money_tip = (TextView) rootView.findViewById(ResourceUtil.getId(mctx, "fzg_txt_order_money_tip"));
        if (fzg_btn_ok != null) {
            fzg_btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendMessage(MSG_PAY_OK);
                }
            });
        }

        // The builder's later bitmapConfig call replaces the earlier one, so RGB_565 is the
        // setting that takes effect.
        titleOptions = new DisplayImageOptions.Builder()
                .showStubImage(ResourceUtil.getDrawableId(mctx, "fzg_icon_logo")).showImageForEmptyUri(ResourceUtil.getDrawableId(mctx, "fzg_icon_logo"))
                .showImageOnFail(ResourceUtil.getDrawableId(mctx, "fzg_icon_logo")).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.ARGB_8888).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().resetViewBeforeLoading().build();

        fzg_img_pay_title = (ImageView) rootView.findViewById(ResourceUtil.getId(mctx, "fzg_img_pay_title"));
        TextView titleTxt = (TextView) rootView.findViewById(ResourceUtil.getId(mctx, "fzg_txt_pay_title"));
        titleTxt.setText(ResourceUtil.getStringId(mctx, "fzg_string_pay_title"));
    }

    /**
     * Reads money, currency, prodName and orderid from orderInfo on a worker thread. It packs the
     * token and orderid into a JSON extend string and hands everything to PayPalHelper. The
     * payment outcome is handled later in onActivityResult under
     * PayPalHelper.REQUEST_CODE_PAYMENT.
     */
    void doPaypal() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // This local money shadows the field, so the PayPal amount comes from the
                    // server payload rather than the Intent extra.
                    String money = JsonUtils.getValue(orderInfo, "money");
                    String currency = JsonUtils.getValue(orderInfo, "currency");
                    String prodName = JsonUtils.getValue(orderInfo, "prodName");
                    String orderid = JsonUtils.getValue(orderInfo, "orderid");
                    String payExtendInfo = "";
                    try {
                        JSONObject data = new JSONObject();
                        data.put("token", FZExtendSDKConfig.TOKEN);
                        data.put("orderid", orderid);
                        payExtendInfo = data.toString();
                    } catch (Exception e) {
                    }
                    // Any exception, including one from JSON lookups on a bad orderInfo, is caught
                    // below and shown as the timeout message.
                    PayPalHelper.getInstance().doPayPalPay(FZGPayResultActivity.this, money, prodName, currency, payExtendInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = -1;
                    resultMsg = getString(ResourceUtil.getStringId(FZGPayResultActivity.this, "fzg_string_timeout"));
                    sendMessage(MSG_PAY_FAIL);
                }
                // Cleared as soon as the hand-off returns, before PayPal reports any outcome.
                isPaying = false;
            }
        }.start();
    }

    /**
     * PayTask.pay blocks until Alipay returns, so the call runs on its own thread. Results are
     * passed back by writing the shared fields and posting handler messages.
     */
    private void doAliPay() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = "";
                    PayTask myAlipay = new PayTask(FZGPayResultActivity.this);
                    result = myAlipay.pay(orderInfo, true);
                    LogDebugger.info("doPay", "result " + result);
                    // An empty result posts MSG_GET_MSG_S, whose "alipay" branch calls doAliPay
                    // again.
                    if (StringUtils.isNull(result)) {
                        sendMessage(MSG_GET_MSG_S);
                        return;
                    }
                    String resultStatus = "";
                    String memo = "", res = "";
                    // Each value is the text between "key={" and the next "}". For example,
                    // "resultStatus={9000};memo={ok};result={x}" gives resultStatus "9000", memo
                    // "ok" and res "x". A missing key leaves the value empty.
                    String resultStatusKey = "resultStatus={";
                    int index1 = result.indexOf(resultStatusKey);
                    int index2 = result.indexOf("}", index1);
                    if (index1 > -1 && index2 > index1) {
                        resultStatus = result.substring(index1 + resultStatusKey.length(), index2);
                    }

                    String memoKey = "memo={";
                    index1 = result.indexOf(memoKey);
                    index2 = result.indexOf("}", index1);
                    if (index1 > -1 && index2 > index1) {
                        memo = result.substring(index1 + memoKey.length(), index2);
                    }

                    String resKey = "result={";
                    index1 = result.indexOf(resKey);
                    index2 = result.indexOf("}", index1);
                    if (index1 > -1 && index2 > index1) {
                        res = result.substring(index1 + resKey.length(), index2);
                    }
                    LogDebugger.info("doPay", "resultStatus " + resultStatus + " memo " + memo + " res " + res);

                    // "9000" is the only status treated as success. "4000" replaces the memo with
                    // an install prompt, and every other status fails with memo as the message.
                    if ("9000".equals(resultStatus)) {//success
                        resultCode = 0;
                        resultMsg = memo;
                        sendMessage(MSG_PAY_SUCCESS);
                    } else {
                        resultCode = -1;
                        resultMsg = memo;
                        if ("4000".equals(resultStatus)) {
                            resultMsg = "支付宝未安装，请去安装";
                        }
                        sendMessage(MSG_PAY_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = -1;
                    resultMsg = getString(ResourceUtil.getStringId(FZGPayResultActivity.this, "fzg_string_timeout"));
                    sendMessage(MSG_PAY_FAIL);
                }
                isPaying = false;
            }
        }.start();
    }

    /**
     * Checks the wxApi built in onCreate and that WeChat is installed, then builds a PayReq from
     * orderInfo's appid, partnerid, prepayid, noncestr, timestamp, package and sign keys. sendReq
     * only hands off the request; the outcome returns through mHandleWxPayReceiver.
     */
    void doWxPay() {
        if (wxApi == null) {
            resultCode = -1;
            resultMsg = getString(ResourceUtil.getStringId(FZGPayResultActivity.this, "fzg_string_wx_config_fail"));
            sendMessage(MSG_PAY_FAIL);
        } else {
            if (!wxApi.isWXAppInstalled()) {
                resultCode = -1;
                resultMsg = "微信未安装，请去安装";
                sendMessage(MSG_PAY_FAIL);
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String appId = JsonUtils.getValue(orderInfo, "appid");
                            final PayReq req = new PayReq();
                            req.appId = appId;
                            req.partnerId = JsonUtils.getValue(orderInfo, "partnerid");
                            req.prepayId = JsonUtils.getValue(orderInfo, "prepayid");
                            req.nonceStr = JsonUtils.getValue(orderInfo, "noncestr");
                            req.timeStamp = JsonUtils.getValue(orderInfo, "timestamp");
                            req.packageValue = JsonUtils.getValue(orderInfo, "package");
                            req.sign = JsonUtils.getValue(orderInfo, "sign");


                            wxApi.sendReq(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                            resultCode = -1;
                            resultMsg = getString(ResourceUtil.getStringId(FZGPayResultActivity.this, "fzg_string_timeout"));
                            sendMessage(MSG_PAY_FAIL);
                        }
                        // Cleared once sendReq returns, while the WeChat result is still pending.
                        isPaying = false;
                    }
                }.start();
            }
        }
    }

    /**
     * Creates the server order for this payment. processingFlag keeps a repeat call from sending a
     * second request. The order is wrapped as gdata inside a body that also carries the token and
     * pay_type. Success posts MSG_GET_MSG_S, which starts the channel; failure posts
     * MSG_GET_MSG_F, except for the "ecny" authentication case.
     */
    public void onPrepareData() {
        if (!processingFlag) {
            processingFlag = true;
            String requestUrl = RequestConstant.getCreateOrderUrl();
            sendMessage(SHOW_PROGRESS);
            // 将订单数据包装为json对象，作为createOrder接口中的参数gdata
            String gdata = "";
            try {
                JSONObject data = new JSONObject();
                data.put("gorderNo", orderId);
                data.put("gorderPid", pId);
                data.put("gorderName", pName);
                data.put("gorderAmt", money);
                data.put("gorderExt", extInfo);
                data.put("gameNotifyUrl", gameNotifyUrl);
                // sysTime is sent in whole seconds; for example, 1700000000123 ms becomes
                // "1700000000".
                data.put("sysTime", "" + System.currentTimeMillis() / 1000);
                gdata = data.toString();
            } catch (Exception e) {
            }
            String requestBody = "";
            try {
                JSONObject data = new JSONObject();
                data.put("token", FZExtendSDKConfig.TOKEN);
                data.put("pay_type", ptype);
                // gdata goes in as a string, so the body holds the order as escaped JSON text
                // rather than a nested object.
                data.put("gdata", gdata);
                requestBody = data.toString();
            } catch (Exception e) {
            }
            doAsync(new PostRequest(requestUrl, requestBody) {
                @Override
                protected void onFailure(Map map) {
                    sendMessage(REMOVE_PROGRESS);
                    if (map != null && !StringUtils.isNull((String) map.get("msg"))) {
                        String msgStr = (String) map.get("msg");
                        String[] msgStrArray = msgStr.split(":");
                        if ("ecny".equals(ptype)) {
                            resultMsg = msgStrArray[0];
                        } else {
                            resultMsg = (String) map.get("msg");
                        }
                    } else {
                        resultMsg = getString(getStringId("fzg_string_networkerrorinfo"));
                        LogDebugger.println("doPay resultMsg=" + resultMsg);
                    }
                    // For "ecny" with code "3101", the second ':'-separated part of msg becomes
                    // orderSZQB. Instead of failing, the flow then opens the authentication
                    // activity with the amount. Its result returns to onActivityResult under
                    // MSG_INTENT_CODE.
                    if ("ecny".equals(ptype) && map != null && "3101".equals(map.get("code")) && !StringUtils.isNull((String) map.get("msg"))) {
                        String msgStr = (String) map.get("msg");
                        String[] msgStrArray = msgStr.split(":");
                        orderSZQB = msgStrArray[1];

                        Intent realInent = new Intent(FZGPayResultActivity.this, FZGPayAuthenticationActivity.class);
                        realInent.putExtra("money", money);
                        startActivityForResult(realInent, MSG_INTENT_CODE);
                    } else {
                        sendMessage(MSG_GET_MSG_F);
                    }
                }

                @Override
                protected void onSuccess(Map map) {
                    sendMessage(REMOVE_PROGRESS);
                    String dataStr = (String) map.get("data");
                    if (!StringUtils.isNull(dataStr) && !StringUtils.isNull(JsonUtils.getValue(dataStr, "order_info"))) {
                        orderInfo = JsonUtils.getValue(dataStr, "order_info");
                        orderData = JsonUtils.getValue(dataStr, "order_data");
                        orderSZQB = JsonUtils.getValue(orderData, "orderid");
                        LogDebugger.info("doPay", "orderInfo " + orderInfo);
                        LogDebugger.info("doPay", "orderData " + orderData);
                        sendMessage(MSG_GET_MSG_S);
                    } else {
                        sendMessage(MSG_GET_MSG_F);
                    }

                }
            });
        }
    }

    /**
     * Pays the "ecny" order by posting orderSZQB as oid together with the token, guarded by
     * processingFlag like onPrepareData. Success clears resultMsg and shows success; failure shows
     * the server msg or the network-error string.
     */
    void doSZHB() {
        if (!processingFlag) {
            processingFlag = true;
            String requestUrl = RequestConstant.getDigiccySZHBPayUrl();
            sendMessage(SHOW_PROGRESS);
            String requestBody = "";

            try {
                JSONObject data = new JSONObject();
                data.put("oid", orderSZQB);
                data.put("token", FZExtendSDKConfig.TOKEN);
                requestBody = data.toString();
            } catch (Exception e) {
            }
            doAsync(new PostRequest(requestUrl, requestBody) {
                @Override
                protected void onFailure(Map map) {
                    sendMessage(REMOVE_PROGRESS);
                    if (map != null && !StringUtils.isNull((String) map.get("msg"))) {
                        resultMsg = (String) map.get("msg");
                    } else {
                        resultMsg = getString(getStringId("fzg_string_networkerrorinfo"));
                    }
                    sendMessage(MSG_GET_MSG_F);
                    LogDebugger.println("doPay errMsg=" + resultMsg);
                }

                @Override
                protected void onSuccess(Map map) {
                    sendMessage(REMOVE_PROGRESS);
                    resultMsg = "";
                    sendMessage(MSG_PAY_SUCCESS);
                }});
        }
    }

    /*
     * 处理实名认证、PayPal以及银联支付的返回结果
     * 银联支付返回码 respCode: 00 成功, 02 取消, 01 失败, 03 未知
     */
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Handles the authentication result only while resultCode is still -1. A resultMsg extra
        // of "0" counts as passed and posts MSG_GET_MSG_S, whose "ecny" branch runs doSZHB;
        // anything else fails.
        if (requestCode == MSG_INTENT_CODE && resultCode == -1 && data != null) {
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                this.resultMsg = mBundle.getString("resultMsg");
            }
            if ("0".equals(resultMsg)) {
                sendMessage(MSG_GET_MSG_S);
            } else {
                sendMessage(MSG_GET_MSG_F);
            }
        }
        PayPalHelper.getInstance();
        // PayPal支付的请求码
        if (PayPalHelper.REQUEST_CODE_PAYMENT == requestCode) {
            // Maps PayPalHelper's outcomes to results: confirmed is success, network error and
            // cancel are failures with fixed texts. Future-payment and invalid-configuration only
            // clear isPaying and leave the screen unchanged.
            PayPalHelper.getInstance().confirmPayResult(this, requestCode, responseCode, data, new PayPalHelper.DoResult() {
                public void confirmSuccess(String payment) {
                    LogDebugger.println("paypal confirmSuccess " + payment);

                    resultCode = 0;
                    resultMsg = "支付成功";
                    sendMessage(MSG_PAY_SUCCESS);
                    isPaying = false;
                }

                public void confirmNetWorkError() {
                    resultCode = -1;
                    resultMsg = "支付失败";
                    sendMessage(MSG_PAY_FAIL);
                    isPaying = false;
                }

                public void confirmFuturePayment() {
                    isPaying = false;
                }

                public void customerCanceled() {
                    resultCode = -1;
                    resultMsg = "支付取消";
                    sendMessage(MSG_PAY_FAIL);
                    isPaying = false;
                }

                public void invalidPaymentConfiguration() {
                    isPaying = false;
                }
            });
        } else {
            // Every request code other than the PayPal one lands here, including MSG_INTENT_CODE,
            // but it acts only when the result carries a respCode extra.
            if (data != null && data.getExtras() != null) {
                String msg = "";
                String respCode = data.getExtras().getString("respCode");
                String respMsg = data.getExtras().getString("respMsg");
                String errorCode = data.getExtras().getString("errorCode");
                if (!StringUtils.isNull(respCode)) {
                    StringBuilder builder = new StringBuilder();
                    // Only "00" succeeds. "01" and "03" add the errorCode and respMsg to the text.
                    // An unlisted code leaves the message empty but is still treated as a failure.
                    if (respCode.equals("00")) {
                        builder.append("交易状态:成功");
                    }
                    if (respCode.equals("02")) {
                        builder.append("交易状态:取消");
                    }
                    if (respCode.equals("01")) {
                        builder.append("交易状态:失败\n")
                                .append("错误码:" + errorCode)
                                .append("原因:" + respMsg);
                    }
                    if (respCode.equals("03")) {
                        builder.append("交易状态:未知\n")
                                .append("错误码:" + errorCode)
                                .append("原因:" + respMsg);
                    }
                    msg = builder.toString();
                    resultMsg = msg;
                    if (respCode.equals("00")) {
                        resultCode = 0;
                        sendMessage(MSG_PAY_SUCCESS);
                    } else {
                        resultCode = -1;
                        sendMessage(MSG_PAY_FAIL);
                    }
                    // The same status text is shown as a toast in addition to the result screen.
                    showToast(builder.toString());
                    isPaying = false;
                }
            }
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // A progress indicator is shown before dispatching on ptype. "union" does nothing
            // here, and an unknown ptype leaves the progress indicator up with no channel started.
            case MSG_GET_MSG_S: {
                sendMessage(SHOW_PROGRESS);
                if ("alipay".equals(ptype)) {
                    doAliPay();
                } else if ("wxpay".equals(ptype)) {
                    doWxPay();
                } else if ("union".equals(ptype)) {
                    // 银联支付在此不做处理
                } else if ("paypal".equals(ptype)) {
                    String env = JsonUtils.getValue(orderInfo, "env");
                    String clientId = JsonUtils.getValue(orderInfo, "clientId");
                    LogDebugger.println("paypal env " + env + " clientId " + clientId);
                    // env and clientId come from orderInfo, and the service must be started before
                    // doPaypal hands over the payment.
                    PayPalHelper.getInstance().startPayPalService(this, env, clientId);
                    doPaypal();
                } else if ("ecny".equals(ptype)) {
                    doSZHB();
                }
                break;
            }
            case MSG_GET_MSG_F: {
                // Guarantees the failure screen always has a reason by falling back to the
                // network-error string.
                if (StringUtils.isNull(resultMsg)) {
                    resultMsg = getString(ResourceUtil.getStringId(this, "fzg_string_networkerrorinfo"));
                }
                sendMessage(MSG_PAY_FAIL);
                break;
            }
            case MSG_PAY_SUCCESS: {
                sendMessage(REMOVE_PROGRESS);
                // 金额换算为分上报
                int rub = Math.round(Float.parseFloat(money) * 100);
                GameReportHelper.onEventPurchase("0", pName, pId, 1, ptype, "¥", true, rub);

                resultCode = 0;
                // Only fzg_txt_pay_result is null-checked; the other result views and the button
                // are assumed to exist whenever it does.
                if (fzg_txt_pay_result != null) {
                    fzg_txt_pay_result.setVisibility(View.VISIBLE);
                    fzg_img_pay_result.setVisibility(View.VISIBLE);
                    fzg_txt_pay_money_title.setVisibility(View.VISIBLE);
                    fzg_txt_order_money.setVisibility(View.VISIBLE);
                    fzg_txt_order_money_tip.setVisibility(View.VISIBLE);
                    fzg_txt_pay_sub_result.setVisibility(View.GONE);
                    fzg_txt_order_money.setText(money);

                    fzg_btn_ok.setBackgroundResource(ResourceUtil.getDrawableId(this, "fzg_btn_ok_bg2"));
                    fzg_txt_pay_result.setText(ResourceUtil.getStringId(this, "fzg_string_pay_s"));
                    fzg_img_pay_result.setImageResource(getDrawableId("fzg_icon_pay_result_s"));
                }
                break;
            }
            case MSG_PAY_FAIL: {
                sendMessage(REMOVE_PROGRESS);

                // resultCode is forced to -1 so that MSG_PAY_OK reports a failure even if an
                // earlier step had set it to 0.
                resultCode = -1;
                if (fzg_txt_pay_result != null) {
                    fzg_txt_pay_result.setVisibility(View.VISIBLE);
                    fzg_img_pay_result.setVisibility(View.VISIBLE);
                    fzg_txt_pay_money_title.setVisibility(View.GONE);
                    fzg_txt_order_money.setVisibility(View.GONE);
                    fzg_txt_order_money_tip.setVisibility(View.GONE);

                    fzg_btn_ok.setBackgroundResource(ResourceUtil.getDrawableId(this, "fzg_btn_ok_bg2"));
                    fzg_txt_pay_result.setText(ResourceUtil.getStringId(this, "fzg_string_pay_f"));
                    // The sub-result line appears only when there is a message, so an empty
                    // resultMsg shows just the failure title and icon.
                    if (StringUtils.isNull(resultMsg)) {
                        fzg_txt_pay_sub_result.setVisibility(View.GONE);
                    } else {
                        fzg_txt_pay_sub_result.setVisibility(View.VISIBLE);
                        fzg_txt_pay_sub_result.setText(resultMsg);
                    }
                    fzg_img_pay_result.setImageResource(getDrawableId("fzg_icon_pay_result_f"));
                }
                break;
            }
            // Restores the flag hidden in onCreate and fills an empty resultMsg with the success
            // or failure text matching resultCode. It then reports resultCode, resultMsg and
            // orderData to the callback if one is set, and closes the activity in either case.
            case MSG_PAY_OK: {
                FZGSDK.setMIShow(true);
                if (resultCode == 0) {
                    if (StringUtils.isNull(resultMsg)) {
                        resultMsg = getString(ResourceUtil.getStringId(this, "fzg_string_pay_s"));
                    }
                    if (mPayCallback != null) {
                        mPayCallback.onPayFinish(getApplicationContext(), resultCode, resultMsg, orderData);
                    }
                } else {
                    if (StringUtils.isNull(resultMsg)) {
                        resultMsg = getString(ResourceUtil.getStringId(this, "fzg_string_pay_f"));
                    }
                    if (mPayCallback != null) {
                        mPayCallback.onPayFinish(getApplicationContext(), resultCode, resultMsg, orderData);
                    }
                }
                finish();
                break;
            }
        }
    }

}
