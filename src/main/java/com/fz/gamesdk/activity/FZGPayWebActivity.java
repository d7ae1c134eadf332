/*
 * Prepares the page URL for a payment web view, adding the SDK token as a query parameter only
 * when the URL's host belongs to a whitelisted domain. initData fills the whitelist with a fixed
 * domain and the host of the SDK domain, then reads orderData and url from the intent and passes
 * url through addUrlSuffix.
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

public class FZGPayWebActivity extends BasePayWebActivity {
    JSONArray Whitelists;
    @Override
    public  String addUrlSuffix(String pageUrl){
        String resultUrl = pageUrl + "";
        String host="";
        // If the URL cannot be parsed, host stays empty and the whitelist check is skipped, so no
        // token is added.
        try {
            host = new URL(resultUrl).getHost();//获取地址的主机名
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isWhitelisted=false;
        if(Whitelists!=null && !StringUtils.isNull(host)) {
            int count = Whitelists.length();
            String domain="";
            for (int i=0;i<count && !isWhitelisted;i++) {
                try {
                    domain = (String) Whitelists.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    domain = "";
                }
                if ((!StringUtils.isNull(domain)) && isHostInDomain(host, domain)) {
                    isWhitelisted =true;
                }
            }
        }
        if(isWhitelisted && pageUrl.indexOf("token")<0){
            if(pageUrl.indexOf("?")<0) {
                resultUrl = pageUrl + "?" + "token=" + FZExtendSDKConfig.TOKEN;
            }else{
                resultUrl = pageUrl + "&" + "token=" + FZExtendSDKConfig.TOKEN;
            }
        }
        return resultUrl;
    }

    /**
     * Case-insensitive match on the exact host or a subdomain: "pay.x.cn" matches "x.cn", but
     * "ax.cn" does not.
     */
    private static boolean isHostInDomain(String host, String domain) {
        String h = host.toLowerCase();
        String d = domain.toLowerCase();
        return h.equals(d) || h.endsWith("." + d);
    }
    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        if(Whitelists==null) {
            Whitelists = new JSONArray();
        }
        // Entries are appended on every call, so repeated initData calls add duplicates.
        Whitelists.put("focusgames.cn");
        Whitelists.put(Uri.parse(FZExtendSDK.getSdkDomain()).getHost());
        Intent intent = getIntent();
        if (intent != null) {
            orderData = intent.getStringExtra("orderData");
            url = intent.getStringExtra("url");
            url=addUrlSuffix(url);
        }
    }
}
