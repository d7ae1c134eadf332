// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk): init, login, payment, role
// report and exit. Login signs in a local user, payment is cancelled unless a test set it paid, and
// every call is recorded in the public lists below and logged. Listeners are called at once.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiCommplatform {

    private static final String TAG = "MiCommplatform";

    /** Payment result codes handed to OnPayProcessListener. */
    public static final int PAY_OK = 0;
    public static final int PAY_CANCELLED = -18004;
    /** Exit code for "the user chose to exit" in the channel's exit screen. */
    public static final int EXIT_CONFIRMED = 10001;

    public static final List<MiAppInfo> INIT_APP_INFOS = new CopyOnWriteArrayList<>();
    public static final List<MiAccountInfo> LOGINS = new CopyOnWriteArrayList<>();
    public static final List<MiBuyInfo> BUY_INFOS = new CopyOnWriteArrayList<>();
    public static final List<RoleData> ROLE_DATA = new CopyOnWriteArrayList<>();
    /** Names of the other calls in order: onUserAgreed, onMainActivityDestory, miAppExit. */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private static volatile boolean payPaid = false;
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    /**
     * The uid is random per process and reused for every login, while the real one belongs to the
     * signed-in Xiaomi account.
     */
    private final String uid = String.valueOf(1_000_000L + new Random().nextInt(Integer.MAX_VALUE));

    private MiCommplatform() {
    }

    /** Test hook: true makes later payments succeed, false (the default) makes the user cancel. */
    public static void setPayPaid(boolean paid) {
        payPaid = paid;
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        INIT_APP_INFOS.add(appInfo);
        Log.i(TAG, "Init appId=" + (appInfo == null ? null : appInfo.getAppId()));
        if (listener != null) {
            listener.finishInitProcess(new ArrayList<String>(), 0);
            listener.onMiSplashEnd();
        }
    }

    public void onUserAgreed(Activity activity) {
        record("onUserAgreed");
    }

    public void onMainActivityDestory() {
        record("onMainActivityDestory");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo account = new MiAccountInfo(uid, UUID.randomUUID().toString());
        LOGINS.add(account);
        Log.i(TAG, "miLogin uid=" + account.getUid() + " session=" + account.getSessionId());
        if (listener != null) {
            listener.finishLoginProcess(0, account);
        }
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        BUY_INFOS.add(buyInfo);
        int code = payPaid ? PAY_OK : PAY_CANCELLED;
        Log.i(TAG, "miUniPay " + buyInfo + " -> " + code);
        if (listener != null) {
            listener.finishPayProcess(code);
        }
    }

    public void submitRoleData(Activity activity, RoleData data) {
        ROLE_DATA.add(data);
        Log.i(TAG, "submitRoleData " + data);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        record("miAppExit");
        if (listener != null) {
            // The exit is always confirmed with no dialog, while the real SDK first asks the user.
            listener.onExit(EXIT_CONFIRMED);
        }
    }

    private static void record(String call) {
        CALLS.add(call);
        Log.i(TAG, call);
    }
}
