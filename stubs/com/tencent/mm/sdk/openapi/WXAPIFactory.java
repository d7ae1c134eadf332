// Stand-in for the WeChat SDK (com.tencent.mm.sdk): makes the IWXAPI handle. WeChat is not
// installed here unless a test says so. Registered app ids and sent requests are recorded in the
// public lists below and logged. handleIntent turns an intent carrying the EXTRA_ERR_CODE int
// extra (and optionally EXTRA_ERR_STR) into a BaseResp for the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";

    /** Intent extras read by handleIntent: an int result code and an optional message. */
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_ERR_STR = "errStr";

    public static final List<String> REGISTERED_APP_IDS = new CopyOnWriteArrayList<>();
    public static final List<BaseReq> SENT_REQUESTS = new CopyOnWriteArrayList<>();

    private static volatile boolean weChatInstalled = false;

    /** Test hook: whether WeChat counts as installed (false by default). */
    public static void setWeChatInstalled(boolean installed) {
        weChatInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(appId);
    }

    private static final class LocalWXAPI implements IWXAPI {

        private final String appId;

        LocalWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            REGISTERED_APP_IDS.add(String.valueOf(id));
            Log.i(TAG, "registerApp " + id);
            return id != null && !id.isEmpty();
        }

        @Override
        public boolean isWXAppInstalled() {
            return weChatInstalled;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            SENT_REQUESTS.add(req);
            // Nothing is sent to WeChat: the result reflects only the test flag and a non-null
            // request, while the real SDK opens WeChat with the request.
            boolean handedOver = weChatInstalled && req != null;
            Log.i(TAG, "sendReq appId=" + appId + " " + (req == null ? null : req.getClass().getSimpleName())
                    + (handedOver ? " handed to WeChat" : " WeChat not installed"));
            return handedOver;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            Log.i(TAG, "handleIntent errCode=" + resp.errCode + " errStr=" + resp.errStr);
            // Only onResp is ever called here; the real handle also passes requests coming from
            // WeChat to onReq.
            handler.onResp(resp);
            return true;
        }
    }
}
