/*
 * Opens links inside the SDK's WebView screen and appends the SDK token as a query parameter for
 * hosts on a short allowlist. initData fills the allowlist from a fixed entry plus the host of the
 * SDK domain before it reads the intent. That order matters because addUrlSuffix consults the list
 * while preparing the url.
 */
package com.fz.gamesdk.activity;

import android.content.Intent;
import android.net.Uri;

import com.fz.gamesdk.base.BasePayWebActivity;
import com.fz.gamesdk.extend.FZExtendSDK;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.util.StringUtils;

import java.net.URL;

import org.json.JSONArray;

/**
 * 处理内部链接在WebView中打开
 */

public class FZGWebActivity extends BasePayWebActivity {

    /**
     * Host entries that may receive the token; initData appends to it each time it runs.
     */
    JSONArray Whitelists;

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (Whitelists == null) {
            Whitelists = new JSONArray();
        }
        Whitelists.put("gamesdk.example");
        Whitelists.put(Uri.parse(FZExtendSDK.getSdkDomain()).getHost());
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            url = addUrlSuffix(url);
            urlData = intent.getStringExtra("urlData");
            String screenOrientation = intent.getStringExtra("screenOrientation");
            if (!StringUtils.isNull(screenOrientation)) {
                setScreenOrientation(screenOrientation);
            }
        }
    }

    /**
     * Null or empty input becomes "", strings not starting with "http" pass through unchanged, and
     * http URLs get the token only when their host matches an entry. Matching ignores case and
     * works on whole labels: for entry a.com, both a.com and x.a.com match but ba.com does not.
     */
    @Override
    public String addUrlSuffix(String url) {
        if (StringUtils.isNull(url)) {
            url = "";
        } else if (!url.startsWith("http")) {
            url = "" + url;
        } else {
            String host = "";
            try {
                host = new URL(url).getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isWhitelisted = false;
            if (Whitelists != null && !StringUtils.isNull(host)) {
                int len = Whitelists.length();
                for (int i = 0; i < len && !isWhitelisted; i++) {
                    String entry = "";
                    try {
                        entry = (String) Whitelists.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!StringUtils.isNull(entry)) {
                        String lowerHost = host.toLowerCase();
                        String domain = entry.toLowerCase();
                        if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) {
                            isWhitelisted = true;
                        }
                    }
                }
            }
            if (isWhitelisted && !StringUtils.isNull(FZExtendSDKConfig.TOKEN)) {
                if (url.indexOf("token") < 0) {
                    if (url.indexOf("?") < 0) {
                        url += "?token=" + FZExtendSDKConfig.TOKEN;
                    } else {
                        url += "&token=" + FZExtendSDKConfig.TOKEN;
                    }
                }
            }
        }
        return url;
    }
}
