/*
 * Collects a name, ID number and phone number, requests an SMS code for them, then submits the
 * code with the same details to a contract-signing endpoint. The click handlers copy the form
 * fields into certName, certCode and phone before each request, so both requests read that shared
 * state. doSendSMS starts a countdown that onHandleMessage drives one tick per second through
 * MSG_UPDATE_GETCODE, keeping the get-code button disabled until getCodeTime reaches zero. Each
 * path that finishes the activity sets RESULT_OK with a "resultMsg" extra, and the caller tells
 * them apart by its text, which is "0" after a successful signing.
 */
package com.fz.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.gamesdk.base.BaseActivity;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.network.PostRequest;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.StringUtils;
import com.fz.gamesdk.network.RequestConstant;

import java.util.Map;

import org.json.JSONObject;

public class FZGPayAuthenticationActivity extends BaseActivity {
    ImageView fzg_return_back;
    String    resultMsg          = "erro1";
    EditText  fzg_edit_cert_name;
    EditText  fzg_edit_cert_code;
    EditText  fzg_edit_bind_szhb_phone;
    EditText  fzg_edit_bind_szhb_text;
    Button    fzg_btn_bind_szhb_get_code;
    TextView  fzg_password_check_signal;
    String    orderid            = "";
    String    money              = "";
    String    certName           = "";
    String    certCode           = "";
    String    phone              = "";
    /**
     * Filled from the "data" JSON of the SMS-code response and shown as the check signal so the
     * user can compare it with the SMS.
     */
    String    msg_no             = "";
    /**
     * Message codes handled in onHandleMessage; they share one queue with SHOW_PROGRESS and
     * REMOVE_PROGRESS from the base class.
     */
    final int MSG_UPDATE_GETCODE = 2000;//验证码倒计时
    final int  MSG_UPDATE_CHECK_SIGNAL = 2001;//显示密码核对信号

    /**
     * Back reports a user cancel with RESULT_OK rather than RESULT_CANCELED, so callers must read
     * resultMsg to detect it.
     */
    @Override
    protected void doBack() {
        resultMsg = "用户取消";
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("resultMsg", resultMsg);
        intent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /***
     * 验证手机和验证码
     **/
    protected void doProtocolAuthentication() {
        // The code is read from the field here, while certName, certCode and phone were already
        // copied by the submit click handler.
        String code = fzg_edit_bind_szhb_text.getText().toString();//验证码
        String requestUrl = RequestConstant.getDigiccyContractUrl();//协议签约接口
        // Each callback below removes this progress indicator again.
        sendMessage(SHOW_PROGRESS);//显示进度
        String params = "";
        // If building the JSON throws, params stays empty and the request is still sent.
        try {
            JSONObject json = new JSONObject();
            json.put("token", FZExtendSDKConfig.TOKEN);
            json.put("phone", phone);//手机号码
            json.put("cus_name", certName);//姓名
            json.put("cert_no", certCode);//身份证号
            json.put("sign_msg_text", code);//验证码
            params = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        doAsync(new PostRequest(requestUrl, params) {
            @Override
            protected void onSuccess(Map result) {
                sendMessage(REMOVE_PROGRESS);//隐藏进度
                // Only code "0" counts as success; any other code hides the progress and leaves
                // the activity open with no message.
                if ("0".equals(result.get("code"))) {
                    showToast("协议签约成功");
                    LogDebugger.println("doPay 协议签约成功!");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("resultMsg", "0");
                    intent.putExtras(bundle);
                    FZGPayAuthenticationActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            protected void onFailure(Map resultMap) {
                sendMessage(REMOVE_PROGRESS);//隐藏进度
                // Falls back to the localized network-error string when there is no result map or
                // it has no message.
                if (resultMap == null || StringUtils.isNull((String) resultMap.get("msg"))) {
                    resultMsg = getString(getStringId("fzg_string_networkerrorinfo"));
                } else {
                    resultMsg = (String) resultMap.get("msg");
                }
                // Failure also finishes with RESULT_OK, so the caller gets the error text instead
                // of "0".
                Intent intent = new Intent();
                Bundle  bundle = new Bundle();
                bundle.putString("resultMsg", resultMsg);
                intent.putExtras(bundle);
                FZGPayAuthenticationActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
    /**
     * While a countdown is running, a click does not request a new code; it drops the queued tick
     * and queues one at once, which takes one more second off the counter.
     */
    protected void doSendSMS(String phone) {
        if (getCodeTime > 0) {
            removeMessages(MSG_UPDATE_GETCODE);
            sendMessage(MSG_UPDATE_GETCODE);
            return;
        }
        // The empty-phone check comes after the countdown check, so during a countdown an empty
        // phone shows no prompt.
        if (StringUtils.isNull(phone)) {
            showToast( getStringId("fzg_string_ps_input_phone"));
            return;
        }
        // The countdown is armed before the request, so it runs even when processingFlag blocks a
        // second request.
        getCodeTime = CODE_TIME_MAX;
        if (!processingFlag) {
            String requestUrl = RequestConstant.getDigiccyVcodeUrl();//请求验证码接口
            processingFlag = true;
            sendMessage(SHOW_PROGRESS);//显示进度
            String params = "";
            try {
                JSONObject json = new JSONObject();
                json.put("token", FZExtendSDKConfig.TOKEN);
                json.put("phone", phone);//手机号码
                json.put("cus_name", certName);//姓名
                json.put("cert_no", certCode);//身份证号
                params = json.toString();
            } catch (Exception e) {
            }
            PostRequest request = new PostRequest(requestUrl, "" + params) {
                @Override
                @SuppressLint("SetTextI18n")
                protected void onSuccess(Map result) {
                    sendMessage(REMOVE_PROGRESS);//隐藏进度
                    if ("0".equals(result.get("code"))) {
                        showToast(getStringId("fzg_string_code_sended"));
                        LogDebugger.println("doPay 验证码请求成功");
                    }
                    // data is parsed whatever the code is, so msg_no is refreshed and redisplayed
                    // on every successful response.
                    String data = (String) result.get("data");
                    msg_no = JsonUtils.getValue(data, "msg_no");
                    sendMessage(MSG_UPDATE_CHECK_SIGNAL);
                }

                @Override
                protected void onFailure(Map resultMap) {
                    sendMessage(REMOVE_PROGRESS);//隐藏进度
                    if (resultMap == null || StringUtils.isNull((String) resultMap.get("msg"))) {
                        // A failed code request only shows a toast; the activity stays open and
                        // the countdown keeps running.
                        resultMsg = mctx.getString(getStringId("fzg_string_networkerrorinfo"));
                        LogDebugger.println("FZGPayAuthenticationActivity doSendSMS errMsg=" + resultMsg);
                    } else {
                        resultMsg = (String) resultMap.get("msg");
                        LogDebugger.println("FZGPayAuthenticationActivity doSendSMS errMsg=" + resultMsg);
                    }
                    showToast(resultMsg);
                }
            };
            doAsync(request);
        }
        // Starts the countdown; the first tick turns 60 into 59 and shows it right away.
        sendMessage(MSG_UPDATE_GETCODE);
    }

    /**
     * Seconds left before another code may be requested; zero means the button is usable.
     */
    private int getCodeTime = 0;//循环等待计数
    private int CODE_TIME_MAX = 60;//重发验证码等待秒数

    @Override
    @SuppressLint({"MissingSuperCall", "SetTextI18n", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen is set and the extras are read before super.onCreate and setContentView.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent != null) {
            money = intent.getStringExtra("money");
            orderid = intent.getStringExtra("orderid");
        }
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by resource name; the phone and code fields use the
        // "login" ids.
        setContentView(ResourceUtil.getLayoutId(this, "fzg_pay_szhb_agreement"));
        fzg_return_back = (ImageView) findViewById(ResourceUtil.getId(this, "fzg_return_back"));
        TextView fzg_txt_bind_tip = (TextView) findViewById(ResourceUtil.getId(this, "fzg_txt_bind_tip"));
        fzg_edit_cert_name=(EditText) findViewById(ResourceUtil.getId(this, "fzg_edit_cert_name"));
        fzg_edit_cert_code=(EditText) findViewById(ResourceUtil.getId(this, "fzg_edit_cert_code"));
        fzg_edit_bind_szhb_phone = (EditText) findViewById(ResourceUtil.getId(this, "fzg_edit_bind_login_phone"));
        fzg_edit_bind_szhb_text = (EditText) findViewById(ResourceUtil.getId(this, "fzg_edit_bind_login_code"));
        fzg_btn_bind_szhb_get_code = (Button) findViewById(ResourceUtil.getId(this, "fzg_btn_bind_login_get_code"));
        fzg_password_check_signal = (TextView) findViewById(ResourceUtil.getId(this, "fzg_password_check_signal"));
        Button fzg_btn_cert_submit = (Button) findViewById(ResourceUtil.getId(this, "fzg_btn_cert_submit"));
        fzg_txt_bind_tip.setText("￥ " + money);
        // Same result as doBack: a cancel message with RESULT_OK.
        fzg_return_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultMsg = "用户取消";
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("resultMsg", resultMsg);
                intent.putExtras(bundle);
                FZGPayAuthenticationActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        fzg_btn_bind_szhb_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are reread on every click, so each request uses the current input.
                certName =  fzg_edit_cert_name.getText().toString();
                certCode = fzg_edit_cert_code.getText().toString();
                phone = fzg_edit_bind_szhb_phone.getText().toString();
                doSendSMS(phone);
            }
        });
        fzg_btn_cert_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certName =  fzg_edit_cert_name.getText().toString();
                certCode = fzg_edit_cert_code.getText().toString();
                phone = fzg_edit_bind_szhb_phone.getText().toString();
                doProtocolAuthentication();
            }
        });
    }
    @SuppressLint("SetTextI18n")
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_GETCODE:
                // Example: after doSendSMS sets 60, this tick shows "59" and queues the next one
                // 1000 ms later; the tick that brings the counter to 0 re-enables the button.
                getCodeTime--;
                if (getCodeTime > 0) {
                    if (fzg_btn_bind_szhb_get_code != null) {
                        fzg_btn_bind_szhb_get_code.setClickable(false);
                        fzg_btn_bind_szhb_get_code.setText("    "+(getCodeTime)+"    ");
                    }
                    sendMessageDelayed(MSG_UPDATE_GETCODE, 1000);
                } else {
                    // Keeps the counter at zero so the next doSendSMS call passes its getCodeTime
                    // > 0 check and sends a request.
                    getCodeTime = 0;
                    if (fzg_btn_bind_szhb_get_code != null) {
                        fzg_btn_bind_szhb_get_code.setClickable(true);
                        fzg_btn_bind_szhb_get_code.setText(ResourceUtil.getStringId(mctx, "fzg_string_get_code"));
                    }
                }
                break;
            case MSG_UPDATE_CHECK_SIGNAL:
                // Shows msg_no in orange through Html.fromHtml.
                fzg_password_check_signal.setText(Html.fromHtml("密码核对信号：" +
                        "<font color=" + "#ff6000" + ">" + msg_no + "</font>"));
                break;

        }
    }
}
