/*
 * Builds a logged-in session without the login screen. It saves the server's config, posts a guest
 * registration or a password login straight to the server, binds the reply's data to an
 * AccountModel, and stores that account and its token in the SDK's static state.
 */
package com.fz.gamesdk;

import android.content.Context;

import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.network.HttpConnecter;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.model.AccountModel;
import com.fz.gamesdk.network.RequestConstant;

import org.json.JSONObject;

import sdkserver.SdkServer;

/** A logged-in state for pay tests, kept the way init and the login screen keep it. */
public final class SignedIn {

    private SignedIn() {
    }

    /**
     * Stores the server's game config as init does, signs in (a new guest, or an account the server
     * knows) and stores the account and its token as the login screen's success does.
     */
    public static AccountModel as(Context ctx, SdkServer server, boolean guest) throws Exception {
        FZGSDK.setSdkConfig(ctx, server.config().toString());
        String body = "{}";
        // A non-guest login needs an account the server knows, so the account is added first with
        // the same number and password that the body sends.
        if (!guest) {
            server.addAccount("13800000000", "secret1");
            body = new JSONObject().put("account", "13800000000").put("pass", "secret1").toString();
        }
        String reply = HttpConnecter.post(guest ? RequestConstant.getRegGuestUrl() : RequestConstant.getLoginUrl(), body);
        AccountModel account = JsonUtils.bindData(new JSONObject(reply).getString("data"), AccountModel.class);
        FZGSDK.setAccount(ctx, account);
        FZExtendSDKConfig.TOKEN = account.getToken();
        return account;
    }
}
