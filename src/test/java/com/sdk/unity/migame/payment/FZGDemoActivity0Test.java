/*
 * Tests each demo job end to end. A fresh FZGDemoActivity0 is built before every test and its
 * buttons are clicked by id. Results are read from the text in fzg_pickimg_image, from requests
 * recorded by the inherited test server, and from static lists kept by MiCommplatform and
 * WXAPIFactory. The jobs finish asynchronously, so each step waits with waitFor on a condition
 * instead of asserting at once. The demo moves from unregistered to registered to logged in, and
 * register and registerAndLogin reach those states in that order.
 */
package com.sdk.unity.migame.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.fz.gamesdk.SdkTestCase;
import com.fz.gamesdk.extend.FZExtendSDK;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.FZShareDialog;
import com.fz.gamesdk.extend.floating.FloatWebDialog;
import com.fz.gamesdk.extend.util.MD5Util;
import com.fz.gamesdk.extend.util.SPUtil;
import com.rendania.fzg.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each job of the demo app, from its button through FZExtendSDK to what the demo shows.
 */
public class FZGDemoActivity0Test extends SdkTestCase {

    /**
     * Replaced in startDemo before every test, so no test sees another test's activity.
     */
    private FZGDemoActivity0 demo;

    @Before
    public void startDemo() {
        demo = Robolectric.setupActivity(FZGDemoActivity0.class);
    }

    private void click(int id) {
        demo.findViewById(id).performClick();
    }

    /**
     * The demo writes each job's outcome into this EditText, and tests compare its whole text.
     */
    private String shown() {
        return ((EditText) demo.findViewById(R.id.fzg_pickimg_image)).getText().toString();
    }

    private boolean visible(int id) {
        return demo.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Registration counts as finished once the server's config JSON is stored in shared
     * preferences under fzg_sdk_configs_json; an empty string there means not yet.
     */
    private void register() {
        click(R.id.fzg_img_login_pw_del);
        waitFor(() -> !SPUtil.getSP(demo, "fzg_sdk_configs_json", "").isEmpty());
    }

    /**
     * Register must come first. Login counts as finished when fzg_img_cert_code_del, the button
     * the pay tests click, becomes visible.
     */
    private void registerAndLogin() {
        register();
        click(R.id.fzg_edit_register_pw);
        waitFor(() -> visible(R.id.fzg_img_cert_code_del));
    }

    @Test
    public void registerStoresTheServersConfigAndMovesToTheLoginState() throws Exception {
        register();
        JSONObject config = new JSONObject(SPUtil.getSP(demo, "fzg_sdk_configs_json", ""));
        // The stored privacy URL comes from the test server, so it begins with server.url().
        assertEquals(server.url() + "/web/privacy", config.getJSONObject("user_protocol").getString("privacy_url"));
        assertEquals("1019", FZExtendSDKConfig.getGAMEID());
        assertEquals("初始化成功", shown());
        assertTrue(visible(R.id.fzg_edit_register_pw));
        assertFalse(visible(R.id.fzg_img_login_pw_del));
    }

    @Test
    public void splashSucceeds() {
        click(R.id.fzg_img_out);
        waitFor(() -> shown().equals("显示分众闪屏成功"));
    }

    @Test
    public void loginSignsInThroughTheChannelAndMovesToTheGameState() {
        registerAndLogin();
        JSONObject sent = server.received("/sdk/channel/login").get(0);
        // The session id of the latest channel login has to reach the server as otherToken; this
        // is what links the channel login to the SDK login.
        assertEquals(MiCommplatform.LOGINS.get(MiCommplatform.LOGINS.size() - 1).getSessionId(), sent.optString("otherToken"));
        assertEquals("xiaomi", sent.optString("channelCode"));
        assertEquals("登录成功 userid = " + FZExtendSDKConfig.FZ_USER_ID + " token " + FZExtendSDKConfig.TOKEN, shown());
        assertFalse(FZExtendSDKConfig.TOKEN.isEmpty());
        assertTrue(visible(R.id.fzg_img_pay_item3));
    }

    @Test
    public void loginRefusedByTheServerReportsMinus200WithItsMessage() {
        register();
        // In maintenance the server refuses the login. The callback gets -200 with the server's
        // message, and no token is stored.
        server.maintenance = true;
        List<String> results = new ArrayList<>();
        FZExtendSDK.getInstance().showLoginView(demo, (code, msg, data) -> results.add(code + " " + msg));
        waitFor(() -> !results.isEmpty());
        assertEquals("-200 服务器维护中，请稍后再试", results.get(0));
        assertTrue(FZExtendSDKConfig.TOKEN.isEmpty());
    }

    @Test
    public void payIsCancelledByDefault() {
        registerAndLogin();
        // MiCommplatform answers unpaid unless setPayPaid(true) is called, and that answer is
        // shown as -1, user cancelled.
        click(R.id.fzg_img_cert_code_del);
        waitFor(() -> shown().startsWith("onPay"));
        assertEquals("onPayFail code = -1 msg 支付失败，用户取消 pJsonStr ", shown());
        JSONObject order = server.received("/sdk/channel/createorder").get(0);
        // The demo's pay button orders 1.00 of fzww_1.bonus with a 14-character game order id.
        assertEquals("1.00", order.optString("money"));
        assertEquals("fzww_1.bonus", order.optString("gorderPid"));
        assertEquals(order.optString("gameOrderId").length(), 14);
    }

    @Test
    public void payPaidReportsTheOrderData() throws Exception {
        registerAndLogin();
        MiCommplatform.setPayPaid(true);
        click(R.id.fzg_img_cert_code_del);
        waitFor(() -> shown().startsWith("onPay"));
        assertTrue(shown(), shown().startsWith("onPaySuccess code = 0 msg 支付成功 pJsonStr "));
        // The order data JSON starts at the first brace of the displayed text, right after
        // "pJsonStr ".
        JSONObject orderData = new JSONObject(shown().substring(shown().indexOf("{")));
        String buyOrder = MiCommplatform.BUY_INFOS.get(MiCommplatform.BUY_INFOS.size() - 1).getCpOrderId();
        // The orderid reported back must equal the cpOrderId the channel purchase was made with.
        assertEquals(buyOrder, orderData.getString("orderid"));
    }

    @Test
    public void channelPaysChargeXiaomiTheWholeYuan() {
        registerAndLogin();
        MiCommplatform.setPayPaid(true);
        List<String> results = new ArrayList<>();
        FZExtendSDK.getInstance().showPayView(demo, "g-6", "p-6", "60钻石", "6.00", "", (context, code, msg, data) -> results.add(msg));
        // Each pay waits for its result before the next one starts. That keeps BUY_INFOS in call
        // order: "6.00" gives amount 6 second to last, and "30" gives 30 last.
        waitFor(() -> results.size() == 1);
        FZExtendSDK.getInstance().showPayView(demo, "g-30", "p-30", "300钻石", "30", "", (context, code, msg, data) -> results.add(msg));
        waitFor(() -> results.size() == 2);
        assertEquals(6, MiCommplatform.BUY_INFOS.get(MiCommplatform.BUY_INFOS.size() - 2).getAmount());
        assertEquals(30, MiCommplatform.BUY_INFOS.get(MiCommplatform.BUY_INFOS.size() - 1).getAmount());
    }

    @Test
    public void payRefusedByTheServerReportsItsMessage() {
        registerAndLogin();
        // With an expired token the server refuses the order, and its message is shown with code
        // -1.
        FZExtendSDKConfig.TOKEN = "expired";
        click(R.id.fzg_img_cert_code_del);
        waitFor(() -> shown().startsWith("onPay"));
        assertEquals("onPayFail code = -1 msg 登录已失效，请重新登录 pJsonStr ", shown());
    }

    @Test
    public void roleInfoGoesToTheChannelAndTheServer() {
        registerAndLogin();
        click(R.id.fzg_img_onekey_item);
        // The setarea request is sent asynchronously after the click, so the test waits until the
        // server has recorded it.
        waitFor(() -> !server.received("/sdk/channel/setarea").isEmpty());
        JSONObject sent = server.received("/sdk/channel/setarea").get(0);
        assertEquals("角色ID", sent.optString("roleId"));
        assertEquals("区服名称", sent.optString("serviceAreaName"));
        assertEquals("角色等级", sent.optString("roleLevel"));
        // The same role data goes both to the server, as setarea fields, and to the channel, as
        // the zone id checked below.
        assertEquals("head mi", sent.optString("headPic"));
        assertEquals("区服ID", MiCommplatform.ROLE_DATA.get(MiCommplatform.ROLE_DATA.size() - 1).getZoneId());
    }

    @Test
    public void switchAccountGoesBackToTheLoginState() {
        registerAndLogin();
        click(R.id.fzg_img_pay_item3);
        waitFor(() -> visible(R.id.fzg_edit_register_pw));
        // Switching account shows the game's logout instruction and hides the logged-in buttons.
        assertEquals("游戏做注销动作，重启等", shown());
        assertFalse(visible(R.id.fzg_img_cert_code_del));
    }

    @Test
    public void quitConfirmedFinishesTheDemoAndCancelLeavesIt() {
        registerAndLogin();
        click(R.id.fzg_edit_token);
        // The dialog is kept in a variable so it can still be checked after the cancel click
        // dismisses it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(demo.isFinishing());

        // The second click opens a new dialog, so the latest one is fetched again.
        click(R.id.fzg_edit_token);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> demo.isFinishing());
    }

    @Test
    public void versionInfoShowsTheServersLatestVersion() {
        register();
        click(R.id.fzg_edit_register_email);
        waitFor(() -> shown().startsWith("获取版本信息"));
        assertEquals("获取版本信息 needUpdate 1 versionName 1.1\n versionDes 修复已知问题\n downloadUrl"
                + server.url() + "/download/game-1.1.apk", shown());
        // The demo reports installed version code 1, and the server answers with version 1.1 and
        // needUpdate 1.
        assertEquals("1", server.received("/sdk/basic/gversion").get(0).optString("versionCode"));
    }

    @Test
    public void versionInfoWithNoVersionPublishedIsReportedAsAFailure() {
        // A reply with no version_code counts as a failure and is shown exactly like a network
        // failure.
        server.latestVersion.remove("version_code");
        register();
        click(R.id.fzg_edit_register_email);
        waitFor(() -> shown().startsWith("获取版本信息"));
        assertEquals("获取版本信息失败", shown());
    }

    @Test
    public void anUnreachableServerIsReportedAsANetworkFailure() {
        register();
        // The server is stopped only after register, so the stored config remains and only the
        // version request fails.
        server.stop();
        click(R.id.fzg_edit_register_email);
        waitFor(() -> shown().startsWith("获取版本信息"));
        assertEquals("获取版本信息失败", shown());
    }

    @Test
    public void onlineTimeReturnsTheStateAtOnceAndTheServersReplyThroughTheCallback() throws Exception {
        registerAndLogin();
        click(R.id.fzg_img_bind_phone_code_del);
        waitFor(() -> shown().startsWith("防沉迷状态："));
        // The state JSON follows the prefix: 600 seconds of game time and curfew status 0.
        JSONObject state = new JSONObject(shown().substring("防沉迷状态：".length()));
        assertEquals("600", state.getString("gameTime"));
        assertEquals("0", state.getString("curfewStauts"));

        List<Map<String, String>> replies = new ArrayList<>();
        // This overload also sends the time and delivers the server's reply through the callback.
        FZExtendSDK.getInstance().addGameTime(demo, 4000, (code, msg, data) -> replies.add(data));
        waitFor(() -> !replies.isEmpty());
        // 4000 s is out of range and counts as 300; the server sums 600 + 300.
        assertEquals("900", replies.get(0).get("onlineTime"));
        assertEquals("900", replies.get(0).get("gameTime"));
        // The button click and this call make two online requests; the second one carries the
        // clamped 300.
        waitFor(() -> server.received("/sdk/acc/online").size() == 2);
        assertEquals("300", server.received("/sdk/acc/online").get(1).optString("timeSlot"));
    }

    @Test
    public void onlineTimeLoggedOutGivesTheDefaultStateWithoutARequest() throws Exception {
        // Without a login, addGameTime returns the default state at once, with zero game time, and
        // sends no request.
        String state = FZExtendSDK.getInstance().addGameTime(demo, 600);
        assertEquals("0", new JSONObject(state).getString("gameTime"));
        assertEquals("0", new JSONObject(state).getString("addictionStatus"));
        assertTrue(server.received("/sdk/acc/online").isEmpty());
    }

    @Test
    public void onlineTimeWithAnUnknownTokenReportsMinus103() {
        registerAndLogin();
        // The server rejects an unknown token on the online request with -103.
        FZExtendSDKConfig.TOKEN = "unknown";
        List<Integer> codes = new ArrayList<>();
        FZExtendSDK.getInstance().addGameTime(demo, 60, (code, msg, data) -> codes.add(code));
        waitFor(() -> !codes.isEmpty());
        assertEquals(-103, (int) codes.get(0));
    }

    @Test
    public void privacyOpensThePrivacyPageOfTheStoredConfig() {
        register();
        click(R.id.fzg_img_out_top);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatWebDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.fzg_web_show);
        // The WebView loads the stored privacy URL with "?ttl" appended.
        assertEquals(server.url() + "/web/privacy?ttl", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void privacyPageKeepsTheSdksLinksAndSendsOtherSitesToTheBrowser() {
        register();
        click(R.id.fzg_img_out_top);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatWebDialog);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.fzg_web_show);
        // Calling the WebViewClient directly acts like a link tap. A URL under the server's
        // address loads in the WebView. Any other URL leaves the last loaded page unchanged and
        // starts an activity for that URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/web/agreement");
        assertEquals(server.url() + "/web/agreement", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/today");
        assertEquals(server.url() + "/web/agreement", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://news.example/today", shadowOf(demo).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyWithoutAPrivacyUrlOpensNothing() {
        click(R.id.fzg_img_out_top);
        // Running all pending looper tasks makes sure a delayed dialog would have shown. Without
        // register there is no stored privacy URL, so none does.
        shadowOf(demo.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareToWeChatNeedsAnAppIdAndTheApp() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // The first share runs before register and has no config, so it returns -102. The second
        // has the app id but WeChat is not installed, so it returns -101. The third has WeChat
        // installed and returns 0.
        FZExtendSDK.shareWX(demo, "t", "d", null, "https://game.example/", 0, (code, msg, data) -> codes.add(code));
        // The server's config is changed before register, so the stored copy carries
        // share_wx_appid.
        server.config().getJSONObject("game_share_conf").put("share_wx_appid", "wx123");
        register();
        FZExtendSDK.shareWX(demo, "t", "d", null, "https://game.example/", 0, (code, msg, data) -> codes.add(code));
        WXAPIFactory.setWeChatInstalled(true);
        FZExtendSDK.shareWX(demo, "t", "d", null, "https://game.example/", 1, (code, msg, data) -> codes.add(code));
        waitFor(() -> codes.size() == 3);
        assertEquals(List.of(-102, -101, 0), codes);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
        // Scene argument 1 sends the request to the WeChat timeline.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://game.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void theSdksShareSheetIsShown() {
        // shareFZG shows FZShareDialog synchronously, so there is nothing to wait for.
        FZExtendSDKConfig.shareFZG(demo, "t", "d", null, "https://game.example/");
        assertTrue(ShadowDialog.getLatestDialog() instanceof FZShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareThroughTheSystemChooserWithTextOrImage() {
        List<Integer> codes = new ArrayList<>();
        FZExtendSDK.shareOS(demo, "t", "detail", null, null, (code, msg, data) -> codes.add(code));
        Intent chooser = shadowOf(demo).getNextStartedActivity();
        // Without an image the share is sent as text inside a system chooser, with detail as
        // EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("detail", send.getStringExtra(Intent.EXTRA_TEXT));

        FZExtendSDK.shareOS(demo, "t", "detail", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null,
                (code, msg, data) -> codes.add(code));
        send = shadowOf(demo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://"));
        assertEquals(List.of(0, 0), codes);
    }

    @Test
    public void deviceFacts() {
        ActivityManager am = (ActivityManager) demo.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Total memory maps to device classes: 6 GB is "high", 4 GB is "middle" and 2 GB is "low".
        memory.totalMem = 6L * 1024 * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
        assertEquals("high", FZExtendSDK.getPhoneConfig(demo));
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
        assertEquals("middle", FZExtendSDK.getPhoneConfig(demo));
        memory.totalMem = 2L * 1024 * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
        assertEquals("low", FZExtendSDK.getPhoneConfig(demo));

        assertEquals("xiaomi", FZExtendSDK.getInstance().getChannelCode(demo));
        // Before register no config is stored, so the maintenance config is "{}"; after register
        // it holds the server's notice.
        assertEquals("{}", FZExtendSDK.getInstance().getMaintenanceConfig(demo));
        register();
        assertEquals("{\"notice\":\"服务器维护中，请稍后再试\"}", FZExtendSDK.getInstance().getMaintenanceConfig(demo));
    }

    @Test
    public void fileMd5HashesTheNativeLibraryOrElseTheApk() throws Exception {
        // The package's ApplicationInfo is changed in place so getFileMD5 reads these test paths.
        ApplicationInfo info = shadowOf(demo.getPackageManager())
                .getInternalMutablePackageInfo(demo.getPackageName()).applicationInfo;
        File libDir = new File(demo.getFilesDir(), "lib");
        info.nativeLibraryDir = libDir.getPath();
        info.sourceDir = new File(demo.getFilesDir(), "base.apk").getPath();
        Files.write(new File(info.sourceDir).toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        // While libgame.so is missing from nativeLibraryDir, the apk is hashed instead. Once the
        // library is written, the library itself is hashed.
        assertEquals(MD5Util.md5("apk"), FZExtendSDK.getFileMD5(demo, "libgame.so"));
        libDir.mkdirs();
        Files.write(new File(libDir, "libgame.so").toPath(), "lib".getBytes(StandardCharsets.UTF_8));
        assertEquals(MD5Util.md5("lib"), FZExtendSDK.getFileMD5(demo, "libgame.so"));
    }

    @Test
    public void backKeyOpensTheQuitFlowAndUserCenterOpensNothing() {
        registerAndLogin();
        click(R.id.fzg_img_pay_item2);
        // The user center click opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The back key opens the same quit confirmation as the quit button, and cancelling it
        // leaves the demo running.
        demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(demo.isFinishing());
    }
}
