/*
 * Drives guest binding end to end. open() registers the game, logs in as a guest through the login
 * screen, then builds the bind screen from the intent that showGuestBindView started. Each test
 * fills in fields and checks the strings the game's callback receives, the saved preferences and
 * the server's account records. Certification appears only when the server config sets
 * auth_real_login to 2, and the closing tests check that -1 is reported exactly once.
 */
package com.fz.gamesdk.activity;

import static com.fz.gamesdk.activity.FZGLoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.SdkTestCase;
import com.fz.gamesdk.extend.callback.InitCallback;
import com.fz.gamesdk.extend.util.SPUtil;
import com.rendania.fzg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Guest binding, from the views of FZGGuestBindActivity to the game's callback.
 */
public class FZGGuestBindActivityTest extends SdkTestCase {

    private FZGGuestBindActivity bind;
    /**
     * Account name of the guest made in open(), used to look up its server record.
     */
    private String guest;
    /** "code msg" of each callback the game hears. */
    private final List<String> results = new ArrayList<>();

    /** Registers the game, signs in as a guest on the login screen, then opens the binding screen. */
    private void open() {
        Activity game = Robolectric.setupActivity(Activity.class);
        // Element 0 turns true on init success and element 1 when the login callback reports code
        // 0; arrays let the lambdas write them.
        boolean[] ready = {false, false};
        FZGSDK.fzgRegisterGame(game, "1019", "landscape", new InitCallback() {
            public void onSuccess() { ready[0] = true; }
            public void onFailed() { }
        });
        waitFor(() -> ready[0]);
        FZGSDK.showLoginView(game, (code, msg, data) -> ready[1] = code == 0);
        FZGLoginActivity login = Robolectric.buildActivity(FZGLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Waits until the wait bar's parent is hidden, because the login screen ignores clicks
        // while it shows.
        waitFor(() -> !((View) login.findViewById(R.id.fzg_txt_bar).getParent()).isShown());
        login.findViewById(R.id.fzg_plate_fast_enter).performClick();
        waitFor(() -> login.findViewById(R.id.fzg_plate_fast_login_result).isShown());
        // Confirming the guest result plate ends the login and fires the callback that sets
        // ready[1].
        login.findViewById(R.id.fzg_btn_fast_enter_success).performClick();
        waitFor(() -> ready[1]);
        guest = FZGSDK.getAccount(game).getAccount();

        FZGSDK.showGuestBindView(game, (code, msg, data) -> results.add(code + " " + msg));
        bind = Robolectric.buildActivity(FZGGuestBindActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) bind.findViewById(id)).setText(text);
    }

    private void bindPhone(String phone) {
        type(R.id.fzg_edit_bind_login_phone, phone);
        bind.findViewById(R.id.fzg_btn_bind_login_get_code).performClick();
        // Waits for the code-sent toast, so the server has stored the code that the next line
        // reads from sentCodes.
        waitFor(() -> toast().equals(bind.getString(R.string.fzg_string_code_sended)));
        type(R.id.fzg_edit_bind_login_code, server.sentCodes.get(phone));
        bind.findViewById(R.id.fzg_btn_bind_phone_submit).performClick();
    }

    @Test
    public void bindingAPhoneMakesTheGuestAPhoneAccount() {
        open();
        // Read before binding, so the later assertion proves the phone account keeps the guest's
        // ag id.
        String agId = server.accountOf(guest).agId;
        bindPhone("13800000005");
        waitFor(() -> !results.isEmpty());
        // One callback with code 0 and an empty message; a second call would make the list longer.
        assertEquals("[0 ]", results.toString());
        assertEquals("0", SPUtil.getSP(bind, "KEY_USER_ACC_TYPE", ""));
        assertEquals(agId, server.accountOf("13800000005").agId);
        assertEquals("0", server.accountOf("13800000005").accType);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aWrongCodeIsToldAndTheScreenStays() {
        open();
        type(R.id.fzg_edit_bind_login_phone, "13800000005");
        type(R.id.fzg_edit_bind_login_code, "123456");
        bind.findViewById(R.id.fzg_btn_bind_phone_submit).performClick();
        // No code was requested for this phone, so the server rejects 123456 and the screen stays
        // on the phone plate.
        waitFor(() -> toast().equals("验证码错误"));
        assertTrue(bind.findViewById(R.id.fzg_plate_bind_phone).isShown());
        assertTrue(results.isEmpty());
    }

    @Test
    public void bindingGoesOnToCertificationWhenTheConfigAsksForIt() throws Exception {
        server.config().getJSONObject("android_global_conf").getJSONObject("auth_real").put("auth_real_login", "2");
        open();
        bindPhone("13800000005");
        waitFor(() -> bind.findViewById(R.id.fzg_plate_input_cert).isShown());
        type(R.id.fzg_edit_cert_name, "张三");
        type(R.id.fzg_edit_cert_code, FZGLoginActivityTest.ADULT_ID);
        bind.findViewById(R.id.fzg_btn_cert_submit).performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 ]", results.toString());
        assertEquals("1", SPUtil.getSP(bind, "KEY_USER_IS_AUTH", ""));
        assertEquals("1", server.accountOf("13800000005").isAuth);
    }

    @Test
    public void closingReportsMinus1Once() {
        open();
        bind.findViewById(R.id.fzg_topbar_plate_right).performClick();
        // A full second of looper time gives any delayed second report a chance to arrive, so the
        // list proves -1 is sent once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[-1 退出]", results.toString());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void closingARequiredCertificationReportsMinus1Once() throws Exception {
        server.config().getJSONObject("android_global_conf").getJSONObject("auth_real").put("auth_real_login", "2");
        open();
        bindPhone("13800000005");
        waitFor(() -> bind.findViewById(R.id.fzg_plate_input_cert).isShown());
        bind.findViewById(R.id.fzg_topbar_plate_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[-1 退出]", results.toString());
    }

    @Test
    public void goingBackFromARequiredCertificationReportsMinus1Once() throws Exception {
        server.config().getJSONObject("android_global_conf").getJSONObject("auth_real").put("auth_real_login", "2");
        open();
        bindPhone("13800000005");
        waitFor(() -> bind.findViewById(R.id.fzg_plate_input_cert).isShown());
        // onKeyDown is called directly, as a back press while the certification plate shows.
        bind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[-1 退出]", results.toString());
        assertTrue(bind.isFinishing());
    }
}
