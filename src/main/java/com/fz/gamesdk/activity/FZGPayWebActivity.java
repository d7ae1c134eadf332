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
 * Adds the SDK token to the page URL only when its host is on the whitelist.
 */
public class FZGPayWebActivity extends BasePayWebActivity {
    JSONArray Whitelists;
    @Override
    public  String addUrlSuffix(String url0){
        // A null url becomes "null", which fails to parse, so host stays "" and no token is added.
        String url1 = url0 + "";
        String host="";
        try {
            host = new URL(url1).getHost();//获取地址的主机名
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isTure=false;
        if(Whitelists!=null && !StringUtils.isNull(host)) {
            int count = Whitelists.length();
            String url3="";
            for (int i=0;i<count && !isTure;i++) {
                try {
                    url3 = (String) Whitelists.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    url3 = "";
                }
                if ((!StringUtils.isNull(url3)) && isHostInDomain(host, url3)) {
                    isTure =true;
                }
            }
        }
        if(isTure && url0.indexOf("token")<0){
            if(url0.indexOf("?")<0) {
                url1 = url0 + "?" + "token=" + FZExtendSDKConfig.TOKEN;
            }else{
                url1 = url0 + "&" + "token=" + FZExtendSDKConfig.TOKEN;
            }
        }
        return url1;
    }

    /**
     * Case-insensitive match on a dot boundary. "pay.focusgames.cn" matches "focusgames.cn", but
     * "xfocusgames.cn" does not.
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
        // Entries are appended on each call. Duplicates don't change the match.
        if(Whitelists==null) {
            Whitelists = new JSONArray();
        }
        Whitelists.put("focusgames.cn");
        Whitelists.put(Uri.parse(FZExtendSDK.getSdkDomain()).getHost());
        Intent intent = getIntent();
        if (intent != null) {
            orderData = intent.getStringExtra("orderData");
            url = intent.getStringExtra("url");
            // The whitelist must be filled before this call, or no token is added.
            url=addUrlSuffix(url);
        }
    }
}
