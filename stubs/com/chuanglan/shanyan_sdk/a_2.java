// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk, scrambled names kept):
// the SDK entry point, a singleton from a(). It initialises with an app id and key, pre-fetches
// the phone info, keeps the auth page UI config, and opens the auth page, where the user at once
// taps one-key login (unless a test calls setTapsLogin(false) to use the page's other buttons):
// the login result is a JSON text with a fresh "token", the "appId" and the
// "phone" number of this device's SIM, which the operator verified (the server reads it).
// Every login result is kept in LOGIN_RESULTS and logged. Listeners are called at once.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {

    private static final String TAG = "ShanYan";
    private static final String VERSION = "stand-in 1.0";

    public static final int CODE_INIT_OK = 1022;
    public static final int CODE_PHONE_INFO_OK = 1022;
    public static final int CODE_AUTH_OK = 1000;
    public static final int CODE_FAILED = 1023;

    /** Every one-key login result text handed out, oldest first. */
    public static final List<String> LOGIN_RESULTS = new CopyOnWriteArrayList<>();

    /** The number of this device's SIM, made up once per process. */
    public static final String SIM_PHONE = String.format("138%08d", new java.util.Random().nextInt(100000000));

    private static volatile boolean tapsLogin = true;

    private static final a_2 INSTANCE = new a_2();

    private volatile String appId;
    private volatile boolean initialised;
    private volatile com.chuanglan.shanyan_sdk.d.a_2 uiConfig;
    private volatile boolean authPageOpen;

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    /** Whether the user taps one-key login on the opened auth page (true unless a test says otherwise). */
    public static void setTapsLogin(boolean taps) {
        tapsLogin = taps;
    }

    /** Initialises with the app id and key; both must be non-empty. */
    public void a(Context context, String appId, String appKey, com.chuanglan.shanyan_sdk.c.b_2 listener) {
        // Any non-null context with a non-empty id and key succeeds; no server checks them as the
        // ShanYan SDK's initialisation does.
        boolean ok = context != null && !isEmpty(appId) && !isEmpty(appKey);
        if (ok) {
            this.appId = appId;
            initialised = true;
        }
        int code = ok ? CODE_INIT_OK : CODE_FAILED;
        String result = json("appId", appId, "message", ok ? "initialised" : "app id or key missing");
        Log.i(TAG, "init " + code + " " + result);
        if (listener != null) {
            listener.getInitStatus(code, result);
        }
    }

    /** A printable description: the version and whether the SDK is initialised. */
    public String b() {
        return VERSION + (initialised ? " (initialised, appId=" + appId + ")" : " (not initialised)");
    }

    /** Pre-fetches the phone info; this needs the SDK initialised. */
    public void a(com.chuanglan.shanyan_sdk.c.a_2 listener) {
        // Succeeds whenever initialisation did, with no network or operator involved, unlike the
        // SDK's pre-fetch.
        int code = initialised ? CODE_PHONE_INFO_OK : CODE_FAILED;
        String result = json("appId", appId, "message", initialised ? "phone info ready" : "not initialised");
        Log.i(TAG, "phone info " + code + " " + result);
        if (listener != null) {
            listener.getPhoneInfoStatus(code, result);
        }
    }

    /** Keeps the UI configuration of the auth page. */
    public void a(com.chuanglan.shanyan_sdk.d.a_2 config) {
        uiConfig = config;
    }

    /**
     * Opens the auth page and lets the user tap one-key login. With closeAfterLogin true the page
     * closes by itself after the login; otherwise the caller closes it with d().
     */
    public void a(boolean closeAfterLogin, com.chuanglan.shanyan_sdk.c.e openListener,
            com.chuanglan.shanyan_sdk.c.d loginListener) {
        if (!initialised) {
            Log.i(TAG, "auth page not opened: not initialised");
            if (openListener != null) {
                openListener.getOpenLoginAuthStatus(CODE_FAILED, json("message", "not initialised"));
            }
            return;
        }
        authPageOpen = true;
        Log.i(TAG, "auth page opened");
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(CODE_AUTH_OK, json("message", "auth page opened"));
        }
        if (!tapsLogin) {
            return;
        }
        // The token is made locally from a random UUID with the dashes removed, so no operator
        // ever issued it.
        String result = json("token", UUID.randomUUID().toString().replace("-", ""), "appId", appId,
                "phone", SIM_PHONE);
        LOGIN_RESULTS.add(result);
        Log.i(TAG, "one-key login " + result);
        // The listener runs on the calling thread before this method returns, whereas the SDK
        // calls back later.
        if (loginListener != null) {
            loginListener.getOneKeyLoginStatus(CODE_AUTH_OK, result);
        }
        if (closeAfterLogin) {
            d();
        }
    }

    /** Closes the auth page. */
    public void d() {
        authPageOpen = false;
        Log.i(TAG, "auth page closed");
    }

    public com.chuanglan.shanyan_sdk.d.a_2 getUiConfig() {
        return uiConfig;
    }

    public boolean isAuthPageOpen() {
        return authPageOpen;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String json(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
