/*
 * Runs a test screen for the FZExtendSDK game SDK. Buttons start SDK actions: register the game,
 * splash, login, pay, role info, play time, account switch, quit, version lookup, privacy and user
 * center. SDK callbacks report back by posting messages to mHandler. The handler is the only place
 * here that calls the three layout methods (init, login, game), writes status text into
 * fzg_edit_token or finishes the activity on MSG_FINISH. onCreate calls activityOnCreate before it
 * attaches any listener, and each overridden lifecycle method calls super first and then passes
 * the event to the SDK.
 */
package com.sdk.unity.migame.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fz.gamesdk.extend.FZExtendSDK;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.CallbackConstant;
import com.fz.gamesdk.extend.callback.InitCallback;
import com.fz.gamesdk.extend.callback.LoginCallback;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.callback.QuitCallback;
import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.rendania.fzg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FZGDemoActivity0 extends Activity {

    /**
     * These are the codes mHandler understands. Any other code reaches the default branch and is
     * dropped.
     */
    final int MSG_GO_INIT = 2000;

    final int MSG_GO_LOGIN = 2001;

    final int MSG_START_GAME = 2002;

    /**
     * Despite its name, MSG_TOAST shows no toast: its String obj is written into fzg_edit_token.
     */
    final int MSG_TOAST = 2004;

    final int MSG_FINISH = 2005;

    boolean showMi = true;

    /**
     * fzg_edit_token receives every status text, while fzg_edit_info only has its visibility
     * changed by the go*UI methods.
     */
    EditText fzg_edit_token;
    EditText fzg_edit_info;

    /**
     * The go*UI methods make these buttons visible or gone, so which ones can be tapped depends on
     * the last layout message handled.
     */
    Button fzg_btn_show_fz_splash;
    Button fzg_btn_register;
    Button fzg_btn_login;
    Button fzg_btn_pay;
    Button fzg_btn_switch;
    Button fzg_btn_logout;
    Button fzg_btn_online;
    Button fzg_btn_set_role_info;
    Button fzg_btn_get_version;
    Button fzg_btn_show_mi;
    Button fzg_btn_show_user_center;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity.
     * Callbacks change the screen mostly by posting here, and messages are handled one at a time
     * in the order they were posted.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GO_INIT:
                    goInitUI();
                    break;
                case MSG_GO_LOGIN:
                    goLoginUI();
                    break;
                case MSG_START_GAME:
                    goGameUI();
                    break;
                case MSG_TOAST: {
                    // obj must be a String, or this cast throws ClassCastException; every caller
                    // in this class passes a String.
                    String tStr = (String) msg.obj;
                    // The field is null if findViewById found no view for its id, and then the
                    // text is dropped.
                    if (fzg_edit_token != null) {
                        fzg_edit_token.setText(tStr);
                    }
                    break;
                }
                case MSG_FINISH:
                    // Reached 2000 ms after an init failure, through sendMessageDelayed.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Debug logging is switched on before any other SDK call in this activity.
        FZExtendSDKConfig.showDebugLog = true;// 开启调试

        // The window flags and the no-title feature are set before setContentView; Android
        // requires requestWindowFeature to come before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_webview);

        // 调用sdk接口做一些activity内的接口调用
        FZExtendSDK.getInstance().activityOnCreate(this, savedInstanceState);

        // Each view is bound by the id written here, and several ids do not match their field
        // names (fzg_btn_logout uses R.id.fzg_edit_token). Keep the layout and these casts in
        // step: a view of another type throws ClassCastException here.
        fzg_edit_token = (EditText) findViewById(R.id.fzg_pickimg_image);
        fzg_edit_info = (EditText) findViewById(R.id.fzg_img_register_code_del);

        fzg_btn_show_fz_splash = (Button) findViewById(R.id.fzg_img_out);
        fzg_btn_register = (Button) findViewById(R.id.fzg_img_login_pw_del);
        fzg_btn_login = (Button) findViewById(R.id.fzg_edit_register_pw);
        fzg_btn_pay = (Button) findViewById(R.id.fzg_img_cert_code_del);
        fzg_btn_switch = (Button) findViewById(R.id.fzg_img_pay_item3);
        fzg_btn_logout = (Button) findViewById(R.id.fzg_edit_token);
        fzg_btn_online = (Button) findViewById(R.id.fzg_img_bind_phone_code_del);
        fzg_btn_set_role_info = (Button) findViewById(R.id.fzg_img_onekey_item);
        fzg_btn_get_version = (Button) findViewById(R.id.fzg_edit_register_email);

        fzg_btn_show_mi = (Button) findViewById(R.id.fzg_img_out_top);
        fzg_btn_show_user_center = (Button) findViewById(R.id.fzg_img_pay_item2);

        // Splash results only produce status text; the layout does not change.
        fzg_btn_show_fz_splash.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示分众闪屏
                FZExtendSDK.getInstance().showSplashView(FZGDemoActivity0.this, new SplashCallback() {
                    @Override
                    public void onSuccess() {
                        LogDebugger.println("显示分众闪屏成功");
                        sendMessage(MSG_TOAST, "显示分众闪屏成功");
                    }

                    @Override
                    public void onFailed() {
                        LogDebugger.println("显示分众闪屏失败");
                        sendMessage(MSG_TOAST, "显示分众闪屏失败");
                    }
                });
            }
        });

        fzg_btn_register.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 初始化方法调用
                FZExtendSDK.getInstance().registerGame(FZGDemoActivity0.this, "1019",
                        "landscape", new InitCallback() {
                            @Override
                            public void onSuccess() {
                                // Any exception from the toast is swallowed, so the two messages
                                // below are still posted.
                                try {
                                    Toast.makeText(FZGDemoActivity0.this, "初始化成功",
                                            Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                                sendMessage(MSG_TOAST, "初始化成功");
                                // The status text is posted before the layout switch, and the
                                // handler processes both in that order.
                                sendMessage(MSG_GO_LOGIN);
                            }

                            @Override
                            public void onFailed() {
                                LogDebugger.println("初始化失败");

                                sendMessage(MSG_TOAST, "初始化失败");
                                sendMessageDelayed(MSG_FINISH, 2000);
                            }
                        });
            }
        });

        fzg_btn_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 调用登录接口，弹出游戏登录sdk
                FZExtendSDK.getInstance().showLoginView(FZGDemoActivity0.this, new LoginCallback() {
                    @Override
                    public void callback(int code, String msg, Map data) {
                        // There are three outcomes: SUCCESS, CANCEL, and any other code, which is
                        // treated as a login failure.
                        if (code == CallbackConstant.SUCCESS) {
                            // The switch to the game layout is queued before data is read. A null
                            // map or a non-String value under these keys then throws after the
                            // layout message is already posted; a missing key only prints as
                            // "null".
                            sendMessage(MSG_START_GAME);

                            String userid = (String) data.get("userid");
                            String token = (String) data.get("token");
                            try {
                                Toast.makeText(FZGDemoActivity0.this, "登录成功 userid = " + userid
                                        + " token " + token, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }

                            sendMessage(MSG_TOAST, "登录成功 userid = " + userid + " token " + token);

                        } else if (code == CallbackConstant.CANCEL) {
                            try {
                                Toast.makeText(FZGDemoActivity0.this, "用户取消", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }

                            sendMessage(MSG_TOAST, "用户取消");

                        } else {
                            try {
                                Toast.makeText(FZGDemoActivity0.this, "登录失败", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }

                            sendMessage(MSG_TOAST, "登录失败");
                        }
                    }
                });
            }
        });

        fzg_btn_set_role_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String roleId = "角色ID";
                String roleName = "角色名称";
                String serviceAreaId = "区服ID";
                String serviceAreaName = "区服名称";
                String roleLevel = "角色等级";
                String flag = "head mi";
                // No callback is given, so nothing on screen changes after this call.
                FZExtendSDK.getInstance().setRoleInfo(FZGDemoActivity0.this, roleId, roleName,
                        serviceAreaId, serviceAreaName, roleLevel, flag);
            }
        });
        fzg_btn_online.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // addGameTime returns its state string at once; the value passed is 10 * 60 = 600.
                String state = FZExtendSDK.getInstance().addGameTime(FZGDemoActivity0.this,
                        10 * 60);

                sendMessage(MSG_TOAST, "防沉迷状态：" + state);
            }
        });
        fzg_btn_pay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The order id is the current time as 14 digits, yyyyMMddHHmmss, so it changes
                // only once per second and two taps within the same second give the same cpPayId.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                Date date = new Date();
                String cpPayId = sdf.format(date);
                String cpProductId = "1.00";
                String cpProductName = "fzww_1.bonus";
                String cpOrderName = "商户商品名称";
                String cpOrderCustomeMsg = "订单自定义数据";

                // The arguments do not follow the order of the locals above: product name and
                // order name come before cpProductId.
                FZExtendSDK.getInstance().showPayView(FZGDemoActivity0.this, cpPayId,
                        cpProductName, cpOrderName, cpProductId, cpOrderCustomeMsg,
                        new PayCallback() {
                            @Override
                            public void onPayFinish(Context context, int code, String msg,
                                    String pJsonStr) {
                                // Code 0 counts as success, -1 as failure and 1 as unknown; any
                                // other code produces neither text nor log. Each text is posted
                                // 500 ms after the callback arrives.
                                if (code == 0) {
                                    sendMessageDelayed(
                                            MSG_TOAST,
                                            "onPaySuccess code = " + code + " msg " + msg
                                                    + " pJsonStr " + pJsonStr, 500);
                                    // Any exception from logging is swallowed, so it cannot escape
                                    // into the SDK's callback.
                                    try {
                                        LogDebugger.println("onPaySuccess code = " + code + " msg "
                                                + msg + " pJsonStr " + pJsonStr);
                                    } catch (Exception e) {
                                    }
                                } else if (code == -1) {

                                    sendMessageDelayed(
                                            MSG_TOAST,
                                            "onPayFail code = " + code + " msg " + msg
                                                    + " pJsonStr " + pJsonStr, 500);
                                    try {
                                        LogDebugger.println("onPayFail code = " + code + " msg "
                                                + msg + " pJsonStr " + pJsonStr);
                                    } catch (Exception e) {
                                    }
                                } else if (code == 1) {
                                    sendMessageDelayed(MSG_TOAST, "onPayUnknown = " + code + " msg "
                                            + msg + " pJsonStr " + pJsonStr, 500);
                                    try {
                                        LogDebugger.println("onPayUnknown code = " + code + " msg "
                                                + msg + " pJsonStr " + pJsonStr);
                                    } catch (Exception e) {
                                    }
                                }

                            }
                        });
            }
        });
        // Registered once in onCreate, independent of any button. Only SUCCESS acts: it posts a
        // text and then returns to the login layout, and other codes are ignored.
        FZExtendSDK.getInstance().setSwitchAccountCallback(this,
                new com.fz.gamesdk.extend.callback.Callback() {
                    @Override
                    public void callback(int code, String msg, Map data) {
                        if (code == CallbackConstant.SUCCESS) {
                            LogDebugger.println("游戏做注销动作，重启等");
                            sendMessage(MSG_TOAST, "游戏做注销动作，重启等");
                            sendMessage(MSG_GO_LOGIN);
                        }
                    }
                });

        fzg_btn_switch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No callback is passed here; the only switch-account handler in this class is the
                // one registered above.
                FZExtendSDK.getInstance().switchAccount(FZGDemoActivity0.this);
            }
        });

        fzg_btn_logout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // onQuit calls finish() directly instead of through mHandler, and onCancel leaves
                // the screen unchanged.
                FZExtendSDK.getInstance().showOutView(FZGDemoActivity0.this, new QuitCallback() {

                    @Override
                    public void onQuit() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        fzg_btn_get_version.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FZExtendSDK.getInstance().getGameVersionInfo(FZGDemoActivity0.this,
                        new com.fz.gamesdk.extend.callback.Callback() {
                            @Override
                            public void callback(int code, String msg, Map data) {
                                // On success the four values are cast to String, and a non-String
                                // value throws ClassCastException. Missing keys print as "null" in
                                // the text.
                                if (code == CallbackConstant.SUCCESS) {
                                    String needUpdate = (String) data.get("needUpdate");
                                    String versionName = (String) data.get("versionName");
                                    String versionDes = (String) data.get("versionDes");
                                    String downloadUrl = (String) data.get("downloadUrl");

                                    sendMessage(MSG_TOAST, "获取版本信息 needUpdate " + needUpdate
                                            + " versionName " + versionName + "\n versionDes "
                                            + versionDes + "\n downloadUrl" + downloadUrl);
                                } else {
                                    sendMessage(MSG_TOAST, "获取版本信息失败");
                                }
                            }
                        });
            }
        });

        fzg_btn_show_mi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // showMi is flipped on each tap, but it is not passed to showPrivacy.
                showMi = !showMi;
                // 显示服务协议
                FZExtendSDK.getInstance().showPrivacy(FZGDemoActivity0.this);
            }

        });

        // No callback is given, so this tap produces no status text.
        fzg_btn_show_user_center.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示用户中心
                FZExtendSDK.getInstance().showUserCenter(FZGDemoActivity0.this);
            }

        });
    }

    /**
     * The methods from here through onDestroy each call super first and then pass the same event
     * to the SDK, keeping the SDK in step with this activity's lifecycle.
     */
    @Override
    protected void onStart() {
        super.onStart();

        FZExtendSDK.getInstance().activityOnStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        FZExtendSDK.getInstance().activityOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FZExtendSDK.getInstance().activityOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FZExtendSDK.getInstance().activityOnStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FZExtendSDK.getInstance().activityOnDestroy(this);
    }

    /**
     * requestCode, resultCode and data go to the SDK unchanged after super has handled them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FZExtendSDK.getInstance().activityOnActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * In the init layout only the splash and register buttons are visible. Nothing in this class
     * posts MSG_GO_INIT, so this layout is reached only if another caller posts that code.
     */
    void goInitUI() {
        fzg_btn_show_fz_splash.setVisibility(View.VISIBLE);

        fzg_btn_register.setVisibility(View.VISIBLE);
        fzg_btn_login.setVisibility(View.GONE);
        fzg_btn_online.setVisibility(View.GONE);
        fzg_btn_set_role_info.setVisibility(View.GONE);
        fzg_edit_info.setVisibility(View.GONE);
        fzg_btn_pay.setVisibility(View.GONE);

        fzg_btn_switch.setVisibility(View.GONE);
        fzg_btn_logout.setVisibility(View.GONE);
        fzg_btn_get_version.setVisibility(View.GONE);
        fzg_btn_show_mi.setVisibility(View.GONE);
        fzg_btn_show_user_center.setVisibility(View.GONE);
    }

    /**
     * In the login layout the splash, login, version and privacy buttons are visible. This layout
     * follows a successful init or an account switch.
     */
    void goLoginUI() {
        fzg_btn_show_fz_splash.setVisibility(View.VISIBLE);

        fzg_btn_register.setVisibility(View.GONE);
        fzg_btn_login.setVisibility(View.VISIBLE);
        fzg_btn_online.setVisibility(View.GONE);
        fzg_btn_set_role_info.setVisibility(View.GONE);
        fzg_edit_info.setVisibility(View.GONE);
        fzg_btn_pay.setVisibility(View.GONE);

        fzg_btn_switch.setVisibility(View.GONE);
        fzg_btn_logout.setVisibility(View.GONE);

        fzg_btn_get_version.setVisibility(View.VISIBLE);
        fzg_btn_show_mi.setVisibility(View.VISIBLE);
        fzg_btn_show_user_center.setVisibility(View.GONE);
    }

    /**
     * In the game layout everything is visible except splash, register, login and version. It
     * follows a successful login.
     */
    void goGameUI() {
        fzg_btn_show_fz_splash.setVisibility(View.GONE);

        fzg_btn_register.setVisibility(View.GONE);
        fzg_btn_login.setVisibility(View.GONE);
        fzg_btn_set_role_info.setVisibility(View.VISIBLE);
        fzg_edit_info.setVisibility(View.VISIBLE);
        fzg_btn_online.setVisibility(View.VISIBLE);
        fzg_btn_pay.setVisibility(View.VISIBLE);

        fzg_btn_switch.setVisibility(View.VISIBLE);
        fzg_btn_logout.setVisibility(View.VISIBLE);

        fzg_btn_get_version.setVisibility(View.GONE);
        fzg_btn_show_mi.setVisibility(View.VISIBLE);
        fzg_btn_show_user_center.setVisibility(View.VISIBLE);
    }

    /**
     * These helpers take a pooled Message via obtainMessage and queue it on mHandler; the
     * overloads differ only in which of arg1, arg2 and obj they fill.
     */
    protected final void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    protected final void sendMessage(int what, int arg1, int arg2) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
    }

    /**
     * Used for MSG_FINISH with a 2000 ms delay after an init failure.
     */
    protected final void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
    }

    protected final void sendMessageDelayed(int what, int arg1, int arg2, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2), delayMillis);
    }

    protected final void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    /**
     * Used for the payment result texts with a 500 ms delay.
     */
    protected final void sendMessageDelayed(int what, Object obj, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, obj), delayMillis);
    }

    protected final void sendMessage(int what, int arg1, int arg2, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Drops every pending message with this code, including delayed ones, for example a queued
     * MSG_FINISH.
     */
    protected final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity's default back handling does not
        // run. showOutView gets a null callback here, unlike the logout button, which finishes on
        // onQuit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理返回键
            FZExtendSDK.getInstance().showOutView(this, null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only super is called; unlike the lifecycle methods, this event is not passed to the SDK.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
