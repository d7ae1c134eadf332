/*
 * Exercises FZGSDK's static API the way a game calls it, inside Robolectric: registration against
 * the SdkServer, the quit, web, splash and bulletin dialogs, account switching, role reporting,
 * the account and config store, layout sizing, the pay-result broadcast, toasts and the floating
 * icons. Most tests call register first, so the server config is loaded and static fields such as
 * the layout sizes and game id are set. waitFor then lets request threads and looper tasks finish.
 * The tests share static SDK state, so startGame seeds the layout sizes and clearCallbacks resets
 * the switch callback and the needMI and needOneKey flags.
 */
package com.fz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.gamesdk.activity.FZGUpgradeActivity;
import com.fz.gamesdk.activity.FZGWebActivity;
import com.fz.gamesdk.dialog.BulletinDialog;
import com.fz.gamesdk.dialog.OutDialog;
import com.fz.gamesdk.dialog.SplashDialog;
import com.fz.gamesdk.dialog.WebDialog;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.InitCallback;
import com.fz.gamesdk.extend.callback.QuitCallback;
import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.floating.FloatManager;
import com.fz.gamesdk.extend.floating.FloatWebDialog;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.ToastUtil;
import com.fz.gamesdk.mi.MIViewManager;
import com.fz.gamesdk.model.AccountModel;
import com.rendania.fzg.R;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * FZGSDK, the SDK's own API, called as a game calls it.
 */
public class FZGSDKTest extends SdkTestCase {

    private Activity game;
    /**
     * Callback strings in order of arrival, so a test can compare the whole list and catch extra
     * or missing calls.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(Activity.class);
        // Gives every test the same starting layout size, because these fields are static and
        // other tests change them.
        FZGSDK.layoutW = FZGSDK.layoutH = 200;
    }

    @After
    public void clearCallbacks() {
        // Static fields outlive a test, so without this reset a callback or flag set in one test
        // would fire or apply in the next.
        FZGSDK.setSwitchAccountCallback(null);
        FZGSDK.needMI = false;
        FZGSDK.needOneKey = false;
    }

    private final InitCallback initCallback = new InitCallback() {
        @Override
        public void onSuccess() {
            results.add("init ok");
        }

        @Override
        public void onFailed() {
            results.add("init failed");
        }
    };

    private void register(String gameId) {
        // Always registers in portrait, so a test that needs landscape calls fzgRegisterGame
        // directly.
        FZGSDK.fzgRegisterGame(game, gameId, FZGSDK.SCREEN_PORTRAIT, initCallback);
        // Returns once init has reported success or failure. A forced upgrade reports neither, so
        // that test waits on the started activity instead.
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void registerStoresTheConfigAndStartsOneKeyLogin() throws Exception {
        // Config entries added before register are what the server returns on init, so the
        // assertions below see the weixin appid and the flash entry.
        server.config().getJSONObject("android_game_conf").getJSONObject("weixin").put("appid", "wxgame");
        server.config().put("flash", new JSONObject().put("appid", "sy1").put("appkey", "k1"));
        register("1019");
        assertEquals("init ok", results.get(0));
        assertEquals("1019", FZExtendSDKConfig.getGAMEID(game));
        assertFalse(FZExtendSDKConfig.getDeviceId().isEmpty());
        assertEquals("portrait", FZExtendSDKConfig.AppScreenOrientation);
        int shortSide = Math.min(game.getResources().getDisplayMetrics().widthPixels,
                game.getResources().getDisplayMetrics().heightPixels);
        // In portrait, layoutW is 80% and layoutH2 is 90% of the screen's short side; for example,
        // a short side of 320 gives 256 and 288.
        assertEquals(shortSide * 8 / 10, FZGSDK.layoutW);
        assertEquals(shortSide * 9 / 10, FZGSDK.layoutH2);
        assertEquals("wxgame", FZGSDK.getWxAppid());
        assertEquals(server.url() + "/web/ucenter", FZGSDK.getSdkConfig(game).getUcerter_url());
        // Set during register when the config carries the flash entry with appid and appkey.
        assertTrue(FZGSDK.needOneKey);
    }

    @Test
    public void registerFailureIsReportedToTheServerAndTheGame() {
        // Game id 404 is unknown to the server, which answers code 1001; the SDK both posts this
        // to logerror and passes it to the game as onFailed.
        register("404");
        assertEquals("init failed", results.get(0));
        waitFor(() -> !server.received("/sdk/basic/logerror").isEmpty());
        assertEquals("init error! code=1001 msg=游戏不存在",
                server.received("/sdk/basic/logerror").get(0).optString("error"));
    }

    @Test
    public void registerWithAnEmptyConfigFails() {
        // A null entry leaves this game's config empty, and init treats that as a failure.
        server.games.put("2000", null);
        register("2000");
        assertEquals("init failed", results.get(0));
    }

    @Test
    public void forcedUpgradeOpensTheUpgradeScreenWithoutACallback() throws Exception {
        server.config().put("upgrade", new JSONObject().put("is_force", "1").put("title", "v2.0")
                .put("download", server.url() + "/download/game-2.0.apk").put("content", "必须更新"));
        FZGSDK.fzgRegisterGame(game, "1019", FZGSDK.SCREEN_LANDSCAPE, initCallback);
        // With is_force set to 1, no init callback fires, so the test waits for the started
        // upgrade activity instead.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(game).getNextStartedActivity();
        assertEquals(FZGUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("v2.0", upgrade.getStringExtra("title"));
        assertEquals(server.url() + "/download/game-2.0.apk", upgrade.getStringExtra("url"));
        assertEquals("必须更新", upgrade.getStringExtra("content"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void outDialogExitQuitsAndCloseCancels() {
        QuitCallback quit = new QuitCallback() {
            @Override
            public void onQuit() {
                results.add("quit");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };
        FZGSDK.showOutView(game, quit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The top-bar close button dismisses the dialog and reports onCancel; the second dialog's
        // exit button reports onQuit.
        dialog.findViewById(R.id.fzg_topbar_img_right).performClick();
        assertFalse(dialog.isShowing());
        FZGSDK.showOutView(game, quit);
        ShadowDialog.getLatestDialog().findViewById(R.id.fzg_btn_out).performClick();
        // The order proves that each button fired exactly one callback.
        assertEquals(List.of("cancel", "quit"), results);
        assertTrue(ShadowDialog.getLatestDialog() instanceof OutDialog);
    }

    @Test
    public void webDialogLoadsThePageAndItsBridgeWorks() throws Exception {
        register("1019");
        // Skips the login screen, because the bridge methods below need a stored account to
        // change.
        SignedIn.as(game, server, false);
        results.clear();
        FZGSDK.setSwitchAccountCallback((code, msg, data) -> results.add("switch " + code));
        FZGSDK.showWebDialog(game, server.url() + "/web/ucenter", "个人中心");
        WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.fzg_web_show);
        assertEquals(server.url() + "/web/ucenter", shadowOf(web).getLastLoadedUrl());
        assertEquals("个人中心", ((TextView) dialog.findViewById(R.id.fzg_web_txt_title)).getText().toString());

        // The bridge methods are called directly, as the page's script would call them; each
        // changes the stored account or device state that the next assertion reads.
        assertTrue(dialog.getIsAutoLogin());
        dialog.setIsAutoLogin(false);
        assertFalse(dialog.getIsAutoLogin());
        // isBindGuest(true) marks the stored account as acc_type 0, and setAuthKid writes is_kid
        // into it.
        dialog.isBindGuest(true);
        assertEquals("0", FZGSDK.getAccount(game).getAcc_type());
        dialog.setAuthKid("1", "1");
        assertEquals("1", FZGSDK.getAccount(game).getIs_kid());
        assertTrue(dialog.isInstalled(game.getPackageName()));
        assertFalse(dialog.isInstalled("no.such.app"));
        assertTrue(new JSONObject(dialog.getPhoneInfo()).has("device_id"));
        assertTrue(dialog.setClipboard("copied"));
        assertEquals("copied", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Writes an account file under FILE_SHARE_USER/<game>/account holding the auth key. A game
        // name with .. that would climb out of that folder is refused with false.
        assertTrue(dialog.setAppAuth("otherGame", "ak", "tk", "acc"));
        File accountFile = new File(FZExtendSDKConfig.FILE_SHARE_USER, "otherGame/account");
        assertEquals("ak", new JSONObject(new String(Files.readAllBytes(accountFile.toPath()), "UTF-8")).getString("authkey"));
        assertFalse(dialog.setAppAuth("../outside", "ak", "tk", "acc"));

        // openFZWeb starts FZGWebActivity with the orientation as an extra, rather than loading
        // the page in this dialog.
        dialog.openFZWeb(server.url() + "/web/news", "新闻", "landscape");
        Intent web2 = shadowOf(game).getNextStartedActivity();
        assertEquals(FZGWebActivity.class.getName(), web2.getComponent().getClassName());
        assertEquals("landscape", web2.getStringExtra("screenOrientation"));

        // A link to its own site stays in the dialog; one to another site goes to the browser.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/web/news");
        assertEquals(server.url() + "/web/news", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/");
        assertEquals(server.url() + "/web/news", shadowOf(web).getLastLoadedUrl());
        // The foreign URL leaves as a started intent carrying it as data, while the WebView keeps
        // its last page.
        assertEquals("https://elsewhere.example/", shadowOf(game).getNextStartedActivity().getDataString());

        // Runs the switch callback with code 0 and closes the dialog; each is waited for
        // separately, since either may land on a later looper pass.
        dialog.switchAccount();
        waitFor(() -> !results.isEmpty());
        waitFor(() -> !dialog.isShowing());
        assertEquals(List.of("switch 0"), results);
    }

    @Test
    public void webDialogCloseAsksForTipsAndDismisses() throws Exception {
        register("1019");
        SignedIn.as(game, server, false);
        // With needMI on, closing the dialog also asks the server for tips, which the test then
        // waits for.
        FZGSDK.needMI = true;
        FZGSDK.showWebDialog(game, server.url() + "/web/ucenter", "个人中心");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.fzg_web_plate_right).performClick();
        waitFor(() -> !dialog.isShowing());
        waitFor(() -> !server.received("/sdk/acc/tips").isEmpty());
    }

    @Test
    public void splashSucceedsAfterItsAnimationAndNeedsACallback() {
        // Without a callback nothing is shown, so no dialog exists yet.
        FZGSDK.showSplashView(game, null);
        assertNull(ShadowDialog.getLatestDialog());
        FZGSDK.showSplashView(game, new SplashCallback() {
            @Override
            public void onSuccess() {
                results.add("splash ok");
            }

            @Override
            public void onFailed() {
                results.add("splash failed");
            }
        });
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        // The looper time that passes inside waitFor lets the splash animation finish, report
        // onSuccess and dismiss the dialog.
        waitFor(() -> !results.isEmpty());
        assertEquals("splash ok", results.get(0));
        assertFalse(splash.isShowing());
    }

    @Test
    public void switchAccountLogsOutAndClearsTheAccount() throws Exception {
        register("1019");
        String token = SignedIn.as(game, server, false).getToken();
        results.clear();
        FZGSDK.setSwitchAccountCallback((code, msg, data) -> results.add("switch " + code));
        // A web activity built from an intent shows that switchAccount finishes the activity
        // passed to it; the call on the game's plain Activity below leaves that activity open.
        FZGWebActivity page = Robolectric.buildActivity(FZGWebActivity.class,
                new Intent().putExtra("url", server.url() + "/web/ucenter")).setup().get();
        FZGSDK.switchAccount(page);
        assertEquals(List.of("switch 0"), results);
        assertTrue(page.isFinishing());
        // The switch clears the token in memory and in the stored account and sets
        // KEY_SWITCH_FLAG, then posts logout with the old token in the background.
        assertEquals("", FZExtendSDKConfig.TOKEN);
        assertEquals("", FZGSDK.getAccount(game).getToken());
        assertFalse(FZGSDK.isLogined());
        assertTrue(SPUtil.getSP(game, "KEY_SWITCH_FLAG", false));
        waitFor(() -> !server.received("/sdk/acc/logout").isEmpty());
        assertEquals(token, server.received("/sdk/acc/logout").get(0).optString("token"));

        // A second switch, with nobody logged in, still reports code 0.
        FZGSDK.switchAccount(game);
        assertEquals(List.of("switch 0", "switch 0"), results);
        assertFalse(game.isFinishing());
    }

    @Test
    public void roleInfoNeedsATokenAndSendsDefaultsForNulls() throws Exception {
        // Before register and sign-in there is no token, so this call sends nothing; the single
        // setarea request below proves it.
        FZGSDK.setRoleInfo(game, "r1", "勇者", "s1", "一区", "10", null);
        register("1019");
        SignedIn.as(game, server, false);
        // With every argument null, ids and the level are sent as 1 and the name and head picture
        // as empty strings.
        FZGSDK.setRoleInfo(game, null, null, null, null, null, null);
        waitFor(() -> !server.received("/sdk/acc/setarea").isEmpty());
        assertEquals(1, server.received("/sdk/acc/setarea").size());
        JSONObject role = server.received("/sdk/acc/setarea").get(0);
        assertEquals("1", role.getString("roleId"));
        assertEquals("", role.getString("roleName"));
        assertEquals("1", role.getString("serviceAreaId"));
        assertEquals("1", role.getString("roleLevel"));
        assertEquals("", role.getString("headPic"));
    }

    @Test
    public void accountAndConfigStore() {
        AccountModel account = new AccountModel();
        account.setToken("t1");
        account.setAg_id("42");
        account.setIs_kid("1");
        // isLogined follows the stored token: t1 gives true, and an empty token gives false.
        FZGSDK.setAccount(game, account);
        assertTrue(FZGSDK.isLogined());
        assertEquals("42", FZGSDK.getAccount(game).getAg_id());
        account.setToken("");
        FZGSDK.setAccount(game, account);
        assertFalse(FZGSDK.isLogined());
        // Storing null leaves an empty account, so its getters give ""; a null context gives null.
        FZGSDK.setAccount(game, null);
        assertEquals("", FZGSDK.getAccount(game).getAg_id());
        assertNull(FZGSDK.getAccount(null));

        FZExtendSDKConfig.TOKEN = "t2";
        FZGSDK.isLogin = true;
        // resetSecureKey clears TOKEN and the login flag together.
        FZGSDK.resetSecureKey();
        assertEquals("", FZExtendSDKConfig.TOKEN);
        assertFalse(FZGSDK.isLogined());

        // Nothing is stored yet, because this test never registers.
        assertNull(FZGSDK.getSdkConfig(game));
        FZGSDK.setSdkConfig(game, "{\"ucerter_url\":\"u\",\"android_game_conf\":{\"weixin\":{\"appid\":\"wx9\"}}}");
        assertEquals("u", FZGSDK.getSdkConfig(game).getUcerter_url());
        assertEquals("wx9", FZGSDK.getWxAppid());
        // Returns true for the JSON already stored and false for {}.
        assertTrue(FZGSDK.isChangeSdkConfig(game, "{\"ucerter_url\":\"u\",\"android_game_conf\":{\"weixin\":{\"appid\":\"wx9\"}}}"));
        assertFalse(FZGSDK.isChangeSdkConfig(game, "{}"));

        assertEquals("xiaomi", FZGSDK.fzgGetChannel(game));
        // The path is appended to the base, and a null path leaves the base unchanged.
        assertEquals("a/b", FZGSDK.getFullUri("a/", "b"));
        assertEquals("a/", FZGSDK.getFullUri("a/", null));
    }

    @Test
    public void layoutSizesFollowTheOrientation() {
        FZExtendSDKConfig.AppScreenOrientation = FZGSDK.SCREEN_LANDSCAPE;
        // checkLayoutWH leaves screenW as the long side in either orientation; only initLayoutWH
        // in portrait makes screenW the short side.
        FZGSDK.checkLayoutWH(game);
        int shortSide = Math.min(FZGSDK.screenW, FZGSDK.screenH);
        assertTrue(FZGSDK.screenW >= FZGSDK.screenH);
        // In landscape, layoutH is 80% of the short side; for example, 480 gives 384.
        assertEquals(shortSide * 8 / 10, FZGSDK.layoutH);
        FZExtendSDKConfig.AppScreenOrientation = FZGSDK.SCREEN_PORTRAIT;
        FZGSDK.checkLayoutWH(game);
        assertTrue(FZGSDK.screenW >= FZGSDK.screenH);
        FZGSDK.initLayoutWH(game);
        assertTrue(FZGSDK.screenW <= FZGSDK.screenH);
        // In portrait, layoutW2 is 90% of screenW; for example, 320 gives 288.
        assertEquals(FZGSDK.screenW * 9 / 10, FZGSDK.layoutW2);
    }

    @Test
    public void weChatPayResultIsBroadcastInThePackage() {
        List<Intent> received = new ArrayList<>();
        game.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(game.getPackageName() + ".action.ACTION_WXPAY"));
        BaseResp resp = new BaseResp();
        resp.errCode = -2;
        FZGSDK.fzgSendMsgWxPayResult(game, resp);
        // An argument that is not a BaseResp is dropped, so only one broadcast arrives.
        FZGSDK.fzgSendMsgWxPayResult(game, "not a response");
        waitFor(() -> !received.isEmpty());
        assertEquals(1, received.size());
        assertEquals("-2", received.get(0).getStringExtra("errCode"));
        // errStr, never set on resp, arrives as an empty string.
        assertEquals("", received.get(0).getStringExtra("errStr"));
    }

    @Test
    public void bulletinShowsTheNoticeAndCloseDismisses() {
        // The style is looked up by name at run time, and the third argument is the notice text.
        BulletinDialog bulletin = new BulletinDialog(game, ResourceUtil.getStyleId(game, "fzg_style_dialog_login"), "维护到18点");
        bulletin.show();
        assertEquals("维护到18点", ((TextView) bulletin.findViewById(R.id.fzg_bulletin_txt_title)).getText().toString());
        bulletin.findViewById(R.id.fzg_topbar_img_right).performClick();
        assertFalse(bulletin.isShowing());
        // Closing the bulletin dismisses only the dialog and leaves the game running.
        assertFalse(game.isFinishing());
    }

    @Test
    public void toastShowsItsTextThenGoes() {
        ToastUtil toast = new ToastUtil(game);
        toast.showToast(game, "已复制");
        // idle runs the posted show, so the toast view joins the window manager.
        shadowOf(game.getMainLooper()).idle();
        View text = findToastText();
        assertEquals("已复制", ((TextView) text).getText().toString());
        assertTrue(text.isAttachedToWindow());
        // The toast removes itself once its time has passed on the looper clock that waitFor
        // advances.
        waitFor(() -> !text.isAttachedToWindow());
    }

    @Test
    public void aToastShownWhileAnotherIsUpStaysItsWholeTime() {
        ToastUtil toast = new ToastUtil(game);
        toast.showToast(game, "已复制");
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Shown 1500 ms into the first toast, reusing the same text view.
        toast.showToast(game, "已保存");
        shadowOf(game.getMainLooper()).idle();
        View text = findToastText();
        // The first toast's 2000 ms are over; the second has 500 ms of its own left.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The first toast's timer must not remove the second: the view stays attached with the new
        // text.
        assertEquals("已保存", ((TextView) text).getText().toString());
        assertTrue(text.isAttachedToWindow());
    }

    @Test
    public void userCentreIconDocksDragsShowsTheRedDotAndOpensTheUserCentre() throws Exception {
        register("1019");
        String token = SignedIn.as(game, server, false).getToken();
        FZGSDK.needMI = true;
        // With needMI on, initMI plus setMIShow(true) adds the user-centre icon and its dot as
        // application panels.
        MIViewManager.getInstance().initMI(game);
        FZGSDK.setMIShow(true);
        waitFor(() -> panels().size() == 2);
        ImageView mark = panels().get(0);
        ImageView flag = panels().get(1);
        int maxRight = game.getResources().getDisplayMetrics().widthPixels;
        // The docked x uses the intrinsic width: on the right edge the icon sits at maxRight minus
        // half its width.
        int width = mark.getDrawable().getIntrinsicWidth();
        // Shown, then docked half off the left edge.
        waitFor(() -> imageOf(mark) == R.drawable.fzg_mi_hide_left);
        assertEquals(0, params(mark).x);

        // Dragged from near the left edge to near the right; released at maxRight - 10, the icon
        // docks right with the right-hand image.
        drag(mark, 10, 200, maxRight - 10, 260);
        waitFor(() -> imageOf(mark) == R.drawable.fzg_mi_hide_right);
        // For example, a screen 480 wide and an icon 60 wide give x = 450.
        assertEquals(maxRight - width / 2, params(mark).x);

        // Switches the dot's image to the notice shape.
        FZGSDK.updateMIFlagUI();
        waitFor(() -> imageOf(flag) == R.drawable.fzg_icon_notice_shape);

        // A down and up at the same point count as a tap, which opens the user centre with the
        // token appended to its URL.
        drag(mark, maxRight - 10, 260, maxRight - 10, 260);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.fzg_web_show);
        assertEquals(server.url() + "/web/ucenter?token=" + token, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void surveyIconOpensTheSurveyAndItsSubmitRemovesTheIcon() throws Exception {
        register("1019");
        String token = SignedIn.as(game, server, false).getToken();
        // Takes the survey URL directly and shows the second icon style, fzg_mi_hide_left2.
        FloatManager.getInstance().initMI(game, server.url() + "/web/survey");
        waitFor(() -> panels().size() == 2);
        ImageView mark = panels().get(0);
        waitFor(() -> imageOf(mark) == R.drawable.fzg_mi_hide_left2);
        drag(mark, 10, 200, 10, 200);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatWebDialog);
        FloatWebDialog survey = (FloatWebDialog) ShadowDialog.getLatestDialog();
        WebView web = survey.findViewById(R.id.fzg_web_show);
        assertEquals(server.url() + "/web/survey?token=" + token, shadowOf(web).getLastLoadedUrl());
        // Submitting removes both floating windows, so panels() ends up empty.
        survey.submitBtn();
        waitFor(() -> panels().isEmpty());
    }

    /** The floating icon windows on the game's window manager: the icon, then its dot. */
    private List<ImageView> panels() {
        List<ImageView> icons = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            // Only panel-type ImageViews count, which leaves out toast and dialog windows on the
            // same manager.
            if (view instanceof ImageView && params(view).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                icons.add((ImageView) view);
            }
        }
        return icons;
    }

    private static WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    private static int imageOf(ImageView view) {
        // Gives 0 when there is no drawable, otherwise the resource id the drawable came from, for
        // comparison with R.drawable ids.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A finger down at one point and up at another, moving in between. */
    private static void drag(View view, int fromX, int fromY, int toX, int toY) {
        // All events share one downTime and step 10 ms apart, with a midpoint move, so the view
        // sees motion before the final position.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private View findToastText() {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            // The first window holding the toast text view wins; the result is null when no toast
            // is up.
            View text = root.findViewById(R.id.fzg_toast_text);
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
