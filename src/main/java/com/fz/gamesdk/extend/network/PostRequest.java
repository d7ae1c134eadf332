package com.fz.gamesdk.extend.network;

import com.fz.gamesdk.extend.util.LogDebugger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * POST 一个 JSON 请求体到 SDK 服务器。服务器回复 {code, msg, data}：code 为 "0" 时调用
 * onSuccess，否则 onFailure；结果 Map 的 "code"、"msg"、"data"（data 的 JSON 文本）都是字符串。
 * 连不上服务器或回复不是 JSON 时 onFailure 收到 null。两个回调都在请求线程上执行。
 * 子类是各页面里的匿名类，所以这里的成员名不能遮住外部类的名字。
 */
public class PostRequest implements Runnable {

    private final String postUrl;
    private final String postBody;

    public PostRequest(String url, String jsonBody) {
        this.postUrl = url;
        this.postBody = jsonBody;
    }

    @Override
    public void run() {
        Map<String, String> resultMap = null;
        try {
            String reply = HttpConnecter.post(postUrl, postBody);
            LogDebugger.println("PostRequest " + postUrl + " " + postBody + " -> " + reply);
            JSONObject json = new JSONObject(reply);
            resultMap = new HashMap<String, String>();
            resultMap.put("code", json.optString("code"));
            resultMap.put("msg", json.optString("msg"));
            Object data = json.opt("data");
            resultMap.put("data", data == null || data == JSONObject.NULL ? "" : data.toString());
        } catch (Exception e) {
            LogDebugger.println("PostRequest " + postUrl + " failed: " + e);
        }
        if (resultMap != null && "0".equals(resultMap.get("code"))) {
            onSuccess(resultMap);
        } else {
            onFailure(resultMap);
        }
    }

    protected void onSuccess(Map<String, String> resultMap) {
    }

    protected void onFailure(Map<String, String> resultMap) {
    }
}
