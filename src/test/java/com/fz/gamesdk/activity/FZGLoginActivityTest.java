/*
 * Walks each flow of FZGLoginActivity against the SdkServer. open() registers the game in
 * landscape once per test, calls showLoginView, and builds the activity from the intent it
 * started, then waits until the wait bar hides or a one-key page opens. Tests type into fields and
 * click views by id, then check the toast text, which plate shows, the callback list and data map,
 * the server's requests and the stored preferences. Config keys set on the server before open()
 * turn on certification, curfew, activation codes, queueing, surveys and one-key login;
 * resetSdkState clears the flags and floating icons that outlive a test.
 */
package com.fz.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.chuanglan.shanyan_sdk.a_2;
import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.SdkTestCase;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.InitCallback;
import com.fz.gamesdk.extend.floating.FloatManager;
import com.fz.gamesdk.extend.util.MD5Util;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.mi.MIViewManager;
import com.rendania.fzg.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each flow of the login screen, from the view the user clicks to the callback or plate it ends in.
 */
public class FZGLoginActivityTest extends SdkTestCase {

    /**
     * An ID number the server accepts for an adult; the guest-bind tests use it too.
     */
    static final String ADULT_ID = "110101199001011237";
    /**
     * An ID number the server records as a kid's, used to trigger the curfew.
     */
    private static final String KID_ID = "110101202001011231";

    private Activity game;
    private FZGLoginActivity login;
    /** "code msg" of each login callback, and the data of the last one. */
    private final List<String> results = new ArrayList<>();
    /**
     * The map passed with the last callback; on success it holds channel, token and userid.
     */
    private Map<String, String> data;

    @After
    public void resetSdkState() {
        FZGSDK.needOneKey = false;
        FZGSDK.needMI = false;
        // Restores the default and destroys both floating icon managers, whose windows would
        // otherwise carry over into the next test.
        a_2.setTapsLogin(true);
        FloatManager.getInstance().doDestroyMI();
        MIViewManager.getInstance().doDestroyMI();
    }

    /** Registers the game (once per test), then opens the login screen from it. */
    private void open() {
        // A second open() in the same test reuses the registered game, so the stored autokey and
        // history carry over to the new screen.
        if (game == null) {
            game = Robolectric.setupActivity(Activity.class);
            boolean[] ready = {false};
            FZGSDK.fzgRegisterGame(game, "1019", "landscape", new InitCallback() {
                public void onSuccess() { ready[0] = true; }
                public void onFailed() { }
            });
            waitFor(() -> ready[0]);
        }
        FZGSDK.showLoginView(game, (code, msg, map) -> { results.add(code + " " + msg); data = map; });
        // showLoginView only starts an intent; building the activity from it runs onCreate and the
        // screen's setup.
        login = Robolectric.buildActivity(FZGLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // the screen ignores clicks while its wait bar shows (loading the history, say)
        waitFor(() -> !((View) login.findViewById(R.id.fzg_txt_bar).getParent()).isShown() || a_2.a().isAuthPageOpen());
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /** Types an account and password into the account plate and taps login. */
    private void enter(String account, String password) {
        type(R.id.fzg_edit_login_account, account);
        type(R.id.fzg_edit_login_pw, password);
        click(R.id.fzg_btn_enter);
    }

    private boolean shows(int id) {
        return login.findViewById(id).isShown();
    }

    /** The text of the SDK toast on screen, or "". */
    static String toast() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        String shown = "";
        for (View v : windows.getViews()) {
            TextView t = v.findViewById(R.id.fzg_toast_text);
            if (t != null) {
                shown = t.getText().toString();
            }
        }
        return shown;
    }

    // ---- 1. auto login ----

    @Test
    public void aStoredAutokeyLogsInAgainByItself() {
        // The first open logs in by password and stores an autokey; the second open finds it,
        // shows the auto plate and logs in without input.
        server.addAccount("13800000001", "secret1");
        open();
        enter("13800000001", "secret1");
        waitFor(() -> results.size() == 1);

        open();
        assertTrue(shows(R.id.fzg_plate_auto_login));
        assertTrue(text(R.id.fzg_txt_auto_account).startsWith("13800000001"));
        waitFor(() -> results.size() == 2);
        assertEquals("0 ", results.get(1));
        // Exactly one autologin request proves that the first login did not use the autokey.
        assertEquals(1, server.received("/sdk/acc/autologin").size());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutOnTheAutoPlateGoesToManualLogin() {
        server.addAccount("13800000001", "secret1");
        open();
        enter("13800000001", "secret1");
        waitFor(() -> results.size() == 1);

        open();
        // Logout stops the pending auto login. Two seconds of looper time then confirm that no
        // autologin request and no second callback follow, and the autokey is cleared.
        click(R.id.fzg_btn_logout);
        waitFor(() -> shows(R.id.fzg_plate_input_acount));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(server.received("/sdk/acc/autologin").isEmpty());
        assertEquals(1, results.size());
        assertEquals("", SPUtil.getSP(login, "KEY_USER_AUTOKEY", ""));
    }

    // ---- 2. account and password ----

    @Test
    public void accountAndPasswordLogIn() {
        server.addAccount("13800000001", "secret1");
        open();
        // An empty account is refused first and then an empty password, each with its toast and no
        // request.
        click(R.id.fzg_btn_enter);
        waitFor(() -> toast().equals(login.getString(R.string.fzg_string_ps_input_account)));
        type(R.id.fzg_edit_login_account, "13800000001");
        click(R.id.fzg_btn_enter);
        waitFor(() -> toast().equals(login.getString(R.string.fzg_string_ps_input_pw)));

        type(R.id.fzg_edit_login_pw, "secret1");
        click(R.id.fzg_btn_enter);
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        // A typed password is sent as pass in plain text; a history login sends passmd5 instead.
        assertEquals("secret1", server.received("/sdk/acc/login").get(0).optString("pass"));
        // The userid in the callback data is the server's ag id for the account.
        assertEquals(server.accountOf("13800000001").agId, data.get("userid"));
    }

    @Test
    public void aWrongPasswordIsToldAndTheScreenStays() {
        server.addAccount("13800000001", "secret1");
        open();
        enter("13800000001", "wrong-1");
        waitFor(() -> toast().equals("账号或密码错误"));
        assertTrue(shows(R.id.fzg_plate_input_acount));
        assertTrue(results.isEmpty());
    }

    // ---- 3. history accounts ----

    @Test
    public void aHistoryEntryFillsTheFormAndLogsInWithItsPasswordMd5() {
        server.addAccount("13800000001", "secret1");
        open();
        enter("13800000001", "secret1");
        waitFor(() -> results.size() == 1);
        // Switching logs out but keeps the account in history, so the next screen fills in the
        // account and the md5 of its password.
        FZGSDK.switchAccount(game);

        open();
        waitFor(() -> text(R.id.fzg_edit_login_account).equals("13800000001"));
        assertEquals(MD5Util.md5("secret1"), text(R.id.fzg_edit_login_pw));
        // Clearing the field shows that picking the popup entry fills it in again.
        type(R.id.fzg_edit_login_account, "");
        click(R.id.fzg_img_login_pop);
        PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
        View item = ((ViewGroup) popup.getContentView().findViewById(R.id.fzg_plate_pop)).getChildAt(0);
        assertEquals("13800000001", ((TextView) item.findViewById(R.id.fzg_txt_item_account)).getText().toString());
        item.performClick();
        assertEquals("13800000001", text(R.id.fzg_edit_login_account));

        click(R.id.fzg_btn_enter);
        waitFor(() -> results.size() == 2);
        assertEquals("0 ", results.get(1));
        // The second login request carries the stored md5 as passmd5.
        assertEquals(MD5Util.md5("secret1"), server.received("/sdk/acc/login").get(1).optString("passmd5"));
    }

    @Test
    public void deletingAHistoryEntryRemovesItFromTheServerAndTheList() {
        server.addAccount("13800000001", "secret1");
        open();
        enter("13800000001", "secret1");
        waitFor(() -> results.size() == 1);
        FZGSDK.switchAccount(game);

        open();
        // Waits for the history to load before opening the popup.
        waitFor(() -> shows(R.id.fzg_img_login_pop) && !text(R.id.fzg_edit_login_account).isEmpty());
        click(R.id.fzg_img_login_pop);
        PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
        // The close icon on the only entry deletes it on the server; with the list empty, the
        // popup arrow hides and the field is cleared.
        popup.getContentView().findViewById(R.id.fzg_img_item_close).performClick();
        waitFor(() -> toast().equals("删除成功"));
        assertFalse(shows(R.id.fzg_img_login_pop));
        assertEquals("", text(R.id.fzg_edit_login_account));
        assertEquals(1, server.received("/sdk/acc/accdel").size());
    }

    // ---- 4. guest ----

    @Test
    public void guestGetsAnAccountWhosePlateIsSavedAsAPicture() {
        open();
        click(R.id.fzg_plate_fast_enter);
        waitFor(() -> shows(R.id.fzg_plate_fast_login_result));
        String account = text(R.id.fzg_txt_fast_login_account);
        // The server stores the md5 of the password shown on the plate, which proves the plate
        // shows the real password.
        assertEquals(MD5Util.md5(text(R.id.fzg_txt_fast_login_pw)), server.accountOf(account).passMd5);

        File pictures = FZExtendSDKConfig.FILE_IMAGES_FILES;
        pictures.mkdirs();
        // Counted before the click, because the folder may already hold pictures; the count is
        // checked right after the click with no waiting.
        int saved = pictures.list().length;
        click(R.id.fzg_btn_fast_enter_success);
        assertEquals(saved + 1, pictures.list().length);
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        assertEquals(server.accountOf(account).agId, data.get("userid"));
    }

    // ---- 5. phone SMS login ----

    @Test
    public void phoneSmsLoginWithItsSixtySecondCountdown() {
        open();
        click(R.id.fzg_plate_go_code_enter);
        assertTrue(shows(R.id.fzg_plate_phone_sms));
        type(R.id.fzg_edit_phone_sms, "13800000002");
        click(R.id.fzg_btn_phone_sms_get_code);
        waitFor(() -> toast().equals(login.getString(R.string.fzg_string_code_sended)));
        // After the code-sent toast the button counts down from 59, and 60 seconds of looper time
        // bring its label back.
        assertEquals("59", text(R.id.fzg_btn_phone_sms_get_code).trim());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(login.getString(R.string.fzg_string_get_code), text(R.id.fzg_btn_phone_sms_get_code));

        // sentCodes holds the code the server issued for each phone or email.
        type(R.id.fzg_edit_phone_sms_code, server.sentCodes.get("13800000002"));
        click(R.id.fzg_btn_phone_sms_enter);
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        assertEquals(server.accountOf("13800000002").agId, data.get("userid"));
    }

    @Test
    public void aWrongSmsCodeIsToldAndTheScreenStays() {
        open();
        click(R.id.fzg_plate_go_code_enter);
        type(R.id.fzg_edit_phone_sms, "13800000002");
        // No code was ever requested, so 123456 cannot match.
        type(R.id.fzg_edit_phone_sms_code, "123456");
        click(R.id.fzg_btn_phone_sms_enter);
        waitFor(() -> toast().equals("验证码错误"));
        assertTrue(shows(R.id.fzg_plate_phone_sms));
        assertTrue(results.isEmpty());
    }

    // ---- 6, 7. register ----

    @Test
    public void registerByPhone() {
        open();
        click(R.id.fzg_btn_go_register);
        type(R.id.fzg_edit_register_phone, "13800000003");
        click(R.id.fzg_btn_register_get_code);
        waitFor(() -> toast().equals(login.getString(R.string.fzg_string_code_sended)));
        type(R.id.fzg_edit_register_code, server.sentCodes.get("13800000003"));
        // A verified code moves the screen on to the password plate, which shows the phone number.
        click(R.id.fzg_btn_register_next);
        waitFor(() -> shows(R.id.fzg_plate_register_phone_next));
        assertEquals("13800000003", text(R.id.fzg_txt_register_phone));
        type(R.id.fzg_edit_register_pw, "secret3");
        click(R.id.fzg_btn_register);
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        assertEquals(MD5Util.md5("secret3"), server.accountOf("13800000003").passMd5);
        // The last event GameReportHelper recorded names phone as the register method.
        assertEquals("phone", GameReportHelper.EVENTS.get(GameReportHelper.EVENTS.size() - 1).get("method"));
    }

    @Test
    public void registerByEmailChecksTheAddressAndAsksForConfirmation() {
        open();
        click(R.id.fzg_btn_go_register);
        click(R.id.fzg_plate_go_register_email);
        // An address without @ is refused with the email hint toast before any request is sent.
        type(R.id.fzg_edit_register_email, "player.example.cn");
        type(R.id.fzg_edit_register_email_pw, "secret4");
        click(R.id.fzg_btn_register_email);
        waitFor(() -> toast().equals(login.getString(R.string.fzg_string_hint_email)));
        type(R.id.fzg_edit_register_email, "player@example.cn");
        type(R.id.fzg_edit_register_email_pw, "secret4");
        click(R.id.fzg_btn_register_email);
        // A valid email shows the confirmation plate and hides the top bar; submitting there
        // registers and logs in.
        assertTrue(shows(R.id.fzg_plate_register_email_next));
        assertFalse(shows(R.id.fzg_plate_login_top));
        click(R.id.fzg_btn_register_email_submit);
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        assertEquals(MD5Util.md5("secret4"), server.accountOf("player@example.cn").passMd5);
    }

    // ---- 8. lost password ----

    @Test
    public void lostPasswordByPhoneSetsANewOneAndLogsIn() {
        server.addAccount("13800000001", "secret1");
        open();
        click(R.id.fzg_txt_login_lost_pw);
        // A partial number is refused with the account hint before the next plate opens.
        type(R.id.fzg_edit_lostpw_account, "1380000");
        click(R.id.fzg_btn_lostpw_next);
        waitFor(() -> toast().equals(login.getString(R.string.fzg_str_lost_hint_account)));
        type(R.id.fzg_edit_lostpw_account, "13800000001");
        click(R.id.fzg_btn_lostpw_next);
        assertEquals("13800000001", text(R.id.fzg_txt_lostpw_account));
        type(R.id.fzg_edit_lostpw_pw, "newpass1");
        // The new password is typed before the code is requested; submit sends both and logs in
        // with it.
        click(R.id.fzg_btn_lostpw_get_code);
        waitFor(() -> toast().equals(login.getString(R.string.fzg_string_code_sended)));
        type(R.id.fzg_edit_lostpw_code, server.sentCodes.get("13800000001"));
        click(R.id.fzg_btn_lostpw_submit);
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        assertEquals(MD5Util.md5("newpass1"), server.accountOf("13800000001").passMd5);
    }

    @Test
    public void lostPasswordByEmailGetsItsCodeByEmail() {
        server.addAccount("player@example.cn", "secret4");
        open();
        click(R.id.fzg_txt_login_lost_pw);
        type(R.id.fzg_edit_lostpw_account, "player@example.cn");
        click(R.id.fzg_btn_lostpw_next);
        type(R.id.fzg_edit_lostpw_pw, "newpass4");
        click(R.id.fzg_btn_lostpw_get_code);
        // For an email account the code goes by email: the toast is different and the server gets
        // one sendecode request.
        waitFor(() -> toast().equals(login.getString(R.string.fzg_string_ecode_sended)));
        type(R.id.fzg_edit_lostpw_code, server.sentCodes.get("player@example.cn"));
        click(R.id.fzg_btn_lostpw_submit);
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        assertEquals(1, server.received("/sdk/basic/sendecode").size());
        assertEquals(MD5Util.md5("newpass4"), server.accountOf("player@example.cn").passMd5);
    }

    @Test
    public void lostPasswordServicePlateShowsTheGamesPrompt() {
        open();
        click(R.id.fzg_txt_login_lost_pw);
        click(R.id.fzg_plate_go_lostpw_service);
        assertTrue(shows(R.id.fzg_plate_lostpw_service));
        assertEquals("请联系客服，凭充值凭证找回密码", text(R.id.fzg_txt_lostpw_service));
    }

    // ---- 9. certification and curfew ----

    @Test
    public void certificationAskedByTheConfigRefusesAWrongIdThenLogsIn() throws Exception {
        // Setting auth_real_login to 2 makes the certification plate follow a successful password
        // login.
        server.config().getJSONObject("android_global_conf").getJSONObject("auth_real").put("auth_real_login", "2");
        server.addAccount("13800000001", "secret1");
        open();
        enter("13800000001", "secret1");
        waitFor(() -> shows(R.id.fzg_plate_input_cert));
        type(R.id.fzg_edit_cert_name, "张三");
        // This ID is refused with a toast and the plate stays; the adult ID then passes.
        type(R.id.fzg_edit_cert_code, "110101199001011230");
        click(R.id.fzg_btn_cert_submit);
        waitFor(() -> toast().equals("姓名或身份证号不正确"));
        type(R.id.fzg_edit_cert_code, ADULT_ID);
        click(R.id.fzg_btn_cert_submit);
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        assertEquals("1", server.accountOf("13800000001").isAuth);
    }

    @Test
    public void closingACertificationTheConfigRequiresFailsTheLoginOnce() throws Exception {
        server.config().getJSONObject("android_global_conf").getJSONObject("auth_real").put("auth_real_login", "2");
        server.addAccount("13800000001", "secret1");
        open();
        enter("13800000001", "secret1");
        waitFor(() -> shows(R.id.fzg_plate_input_cert));
        click(R.id.fzg_topbar_plate_right);
        // Two seconds of looper time give any second report a chance to arrive; the list must
        // still hold a single -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[-1 登录窗口关闭。]", results.toString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void curfewEndsTheLoginOfAKid() throws Exception {
        // With game_curfew set to 1, certification appears after login, and a kid's ID ends the
        // login with -1 after the curfew toast.
        server.config().put("game_curfew", "1");
        server.addAccount("13800000001", "secret1");
        open();
        enter("13800000001", "secret1");
        waitFor(() -> shows(R.id.fzg_plate_input_cert));
        type(R.id.fzg_edit_cert_name, "小明");
        type(R.id.fzg_edit_cert_code, KID_ID);
        click(R.id.fzg_btn_cert_submit);
        waitFor(() -> toast().equals("未成年人只能在规定时间内游戏"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[-1 登录窗口关闭。]", results.toString());
        // The server still records the account as a kid even though the login failed.
        assertEquals("1", server.accountOf("13800000001").isKid);
    }

    // ---- 10. activation code ----

    @Test
    public void activationCodeRefusesAWrongCodeThenLogsIn() throws Exception {
        // Setting game_acode_need to 1 adds the activation-code plate after login; only codes in
        // activationCodes are accepted.
        server.config().put("game_acode_need", "1");
        server.activationCodes.add("FZ2024");
        server.addAccount("13800000001", "secret1");
        open();
        enter("13800000001", "secret1");
        waitFor(() -> shows(R.id.fzg_plate_input_acode));
        assertEquals("请输入激活码", text(R.id.fzg_txt_acode_tip));
        type(R.id.fzg_edit_acode, "FZ0000");
        click(R.id.fzg_btn_acode);
        waitFor(() -> toast().equals("激活码无效"));
        type(R.id.fzg_edit_acode, "FZ2024");
        click(R.id.fzg_btn_acode);
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        assertTrue(server.accountOf("13800000001").activated);
    }

    // ---- 11. agreement, server message, maintenance ----

    @Test
    public void agreementAndPrivacyOpenInTheWebView() {
        open();
        WebView web = login.findViewById(R.id.fzg_web_agreement);
        click(R.id.fzg_txt_login_agreement);
        assertTrue(web.isShown());
        assertEquals(server.url() + "/web/agreement", shadowOf(web).getLastLoadedUrl());
        // The left top-bar button closes the agreement view before the privacy link is tried.
        click(R.id.fzg_topbar_plate_left);
        click(R.id.fzg_txt_login_privacy);
        assertEquals(server.url() + "/web/privacy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aServerMessageIsShownOnItsPlateAndItsButtonGoesBack() {
        // With loginMessage set, the server answers login with that text; it shows on the message
        // plate, and the plate's button returns to the account plate with no callback.
        server.addAccount("13800000001", "secret1").loginMessage = "账号已冻结，请联系客服";
        open();
        enter("13800000001", "secret1");
        waitFor(() -> shows(R.id.fzg_plate_show_msg));
        assertEquals("账号已冻结，请联系客服", text(R.id.fzg_txt_show_msg_tip));
        click(R.id.fzg_btn_show_msg);
        assertTrue(shows(R.id.fzg_plate_input_acount));
        assertTrue(results.isEmpty());
    }

    @Test
    public void maintenanceShowsTheNoticeAndReportsMinus200() {
        server.addAccount("13800000001", "secret1");
        // Maintenance makes the login fail with -200; the message appears both in the callback and
        // in a bulletin dialog, and the screen finishes.
        server.maintenance = true;
        open();
        enter("13800000001", "secret1");
        waitFor(() -> !results.isEmpty());
        assertEquals("[-200 服务器维护中，请稍后再试]", results.toString());
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.fzg_bulletin_txt_title);
        assertEquals("服务器维护中，请稍后再试", notice.getText().toString());
        assertTrue(login.isFinishing());
    }

    // ---- 12. login queue ----

    @Test
    public void theLoginQueueCountsDownThenLogsIn() throws Exception {
        // Queueing on with a 3-second wait: the waiting plate counts down, then the login
        // completes with no further input.
        server.config().put("login_wait_conf", new JSONObject().put("login_wait_status", "1").put("login_wait_time", "3"));
        server.addAccount("13800000001", "secret1");
        open();
        enter("13800000001", "secret1");
        waitFor(() -> shows(R.id.fzg_plate_login_waiting));
        // The pattern accepts 1 to 3 seconds left, because the countdown may already have ticked
        // when the plate is checked.
        assertTrue(text(R.id.fzg_txt_waiting).matches("当前登录人数较多，正在排队，预计还需等待 [123] 秒"));
        assertFalse(shows(R.id.fzg_plate_login_top));
        assertTrue(results.isEmpty());
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
    }

    // ---- 13. success, close and back ----

    @Test
    public void successStoresTheAccountShowsTheIconsAndReportsTheUser() throws Exception {
        // A survey config plus needMI gives two floating icons, each with a dot, after login: four
        // ImageViews.
        server.config().put("survey", new JSONObject().put("survey_status", "1").put("survey_url", server.url() + "/web/survey"));
        server.addAccount("13800000001", "secret1");
        FZGSDK.needMI = true;
        open();
        enter("13800000001", "secret1");
        waitFor(() -> toast().contains("欢迎回来"));
        assertEquals("欢迎回来，13800000001", toast());
        waitFor(() -> !results.isEmpty());

        // The token is read from the survey request, the one place the test sees the token the
        // server issued.
        String token = server.received("/sdk/basic/survey").get(0).optString("token");
        // TreeMap sorts the keys, so the map's string form is stable.
        assertEquals("{channel=xiaomi, token=" + token + ", userid=" + server.accountOf("13800000001").agId + "}",
                new TreeMap<>(data).toString());
        assertEquals(token, FZExtendSDKConfig.TOKEN);
        assertEquals(data.get("userid"), FZExtendSDKConfig.FZ_USER_ID);
        assertEquals(token, SPUtil.getSP(login, "KEY_USER_TOKEN", ""));
        assertEquals("13800000001", SPUtil.getSP(login, "KEY_USER_LAST_ACCOUNT", ""));
        assertTrue(FZGSDK.isLogin);
        assertTrue(login.isFinishing());
        long icons = ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE)))
                .getViews().stream().filter(v -> v instanceof ImageView).count();
        assertEquals("survey and user-centre icons, each with its flag", 4, icons);
    }

    @Test
    public void closeOrBackFromTheFirstPlateReportsMinus1() {
        open();
        click(R.id.fzg_topbar_plate_right);
        waitFor(() -> !results.isEmpty());
        assertTrue(login.isFinishing());
        open();
        // Calling onKeyDown directly acts as a back press on the first plate and reports the same
        // -1.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> results.size() == 2);
        assertEquals("[-1 登录窗口关闭。, -1 登录窗口关闭。]", results.toString());
        assertTrue(login.isFinishing());
    }

    // ---- 14. one-key login ----

    @Test
    public void oneKeyLoginPostsTheAuthResultAndLogsIn() throws Exception {
        // A flash entry with appid and appkey sends open() into one-key login, which here ends in
        // success with no clicks.
        server.config().put("flash", new JSONObject().put("appid", "sy-app").put("appkey", "sy-key"));
        open();
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        String result = a_2.LOGIN_RESULTS.get(a_2.LOGIN_RESULTS.size() - 1);
        // The server must receive the auth result as the SDK got it, compared as normalised JSON.
        assertEquals(new JSONObject(result).toString(), server.received("/sdk/acc/flash").get(0).toString());
        assertEquals(server.accountOf(a_2.SIM_PHONE).agId, data.get("userid"));
        List<?> privacy = (List<?>) a_2.a().getUiConfig().get("b(String,String)");
        // The privacy link handed to the one-key page points at the server's privacy page.
        assertEquals(server.url() + "/web/privacy", privacy.get(1));
        // A one-key login that is used sends no unusedflash report.
        assertTrue(server.received("/sdk/acc/unusedflash").isEmpty());
    }

    @Test
    public void oneKeyPageAccountButtonGoesToAccountLogin() throws Exception {
        server.config().put("flash", new JSONObject().put("appid", "sy-app").put("appkey", "sy-key"));
        a_2.setTapsLogin(false);
        open();
        // The test presses a button on the page's second custom view instead of letting the
        // one-key login complete.
        View page = a_2.a().getUiConfig().getCustomViews().get(1).view;
        page.findViewById(R.id.fzg_plate_onekey_item1).performClick();
        waitFor(() -> shows(R.id.fzg_plate_input_acount));
        // Choosing account login closes the one-key page and shows the account plate.
        assertFalse(a_2.a().isAuthPageOpen());
    }

    @Test
    public void oneKeyPageSmsButtonGoesToSmsLoginAndTheUnusedOneKeyIsReported() throws Exception {
        server.config().put("flash", new JSONObject().put("appid", "sy-app").put("appkey", "sy-key"));
        a_2.setTapsLogin(false);
        open();
        View page = a_2.a().getUiConfig().getCustomViews().get(1).view;
        page.findViewById(R.id.fzg_plate_onekey_item2).performClick();
        waitFor(() -> shows(R.id.fzg_plate_phone_sms));
        type(R.id.fzg_edit_phone_sms, "13800000002");
        click(R.id.fzg_btn_phone_sms_get_code);
        waitFor(() -> toast().equals(login.getString(R.string.fzg_string_code_sended)));
        type(R.id.fzg_edit_phone_sms_code, server.sentCodes.get("13800000002"));
        click(R.id.fzg_btn_phone_sms_enter);
        // Logging in by SMS after skipping one-key reports the unused one-key with the new
        // session's token.
        waitFor(() -> !server.received("/sdk/acc/unusedflash").isEmpty());
        assertEquals("[0 ]", results.toString());
        assertEquals(data.get("token"), server.received("/sdk/acc/unusedflash").get(0).optString("token"));
    }
}
