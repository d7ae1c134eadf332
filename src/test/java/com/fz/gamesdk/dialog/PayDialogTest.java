/*
 * Opens the pay dialog through FZGSDK.showPayView from a plain Activity and follows it to one of
 * its ends. It ends either in an FZGPayResultActivity intent for the chosen pay type or in a
 * PayCallback report, which is recorded in results as "code msg". SignedIn.as signs a normal or
 * guest account in against the server before open(); a signed-out call starts FZGLoginActivity
 * instead, and the dialog opens only after that login succeeds. The dialog fills itself in
 * asynchronously, so each test waits for the panel it needs (pay types, the bind web page or the
 * certification form) before reading it. toast() reads the SDK's toast from the views added to the
 * window manager.
 */
package com.fz.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.SdkTestCase;
import com.fz.gamesdk.SignedIn;
import com.fz.gamesdk.activity.FZGLoginActivity;
import com.fz.gamesdk.activity.FZGPayResultActivity;
import com.fz.gamesdk.activity.FZGWebActivity;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.util.SPUtil;
import com.rendania.fzg.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The pay dialog from FZGSDK.showPayView to the pay type hand-off or the PayCallback. */
public class PayDialogTest extends SdkTestCase {

    private Activity game;
    private final List<String> results = new ArrayList<>();
    private final PayCallback callback = (ctx, code, msg, data) -> results.add(code + " " + msg);

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PayDialog open() {
        // Game order id "g-1", product "p-1", amount "6" and extra "ext"; the same callback
        // records every result.
        FZGSDK.showPayView(game, "g-1", "p-1", "60钻石", "6", "ext", "", callback);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        return (PayDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(PayDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int icon(PayDialog d, int id) {
        // Gives the resource id the icon was made from. As the assertions show, the _c drawable
        // marks the chosen slot and _n an unchosen one.
        return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The text of the SDK's toast overlay now shown, or null. */
    private String toast() {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        // Goes through every window view and returns the first one holding the SDK's toast text.
        for (View v : windows.getViews()) {
            TextView t = v.findViewById(R.id.fzg_toast_text);
            if (t != null) {
                return t.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void loggedOutTheLoginScreenComesFirstAndItsSuccessOpensTheDialog() throws Exception {
        // Giving the SDK the server's config makes its login request go to the test server.
        FZGSDK.setSdkConfig(game, server.config().toString());
        server.addAccount("13800000001", "secret1");
        FZGSDK.showPayView(game, "g-1", "p-1", "60钻石", "6", "ext", "", callback);
        // While signed out, showPayView starts the login screen instead of the dialog; the test
        // builds that screen from the intent that was started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        FZGLoginActivity login = Robolectric.buildActivity(FZGLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.fzg_edit_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.fzg_edit_login_pw)).setText("secret1");
        login.findViewById(R.id.fzg_btn_enter).performClick();

        // The dialog opens after the login succeeds, without a second call to showPayView.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        PayDialog d = (PayDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> d.findViewById(R.id.fzg_plate_pay) != null);
        assertEquals("支付中心", text(d, R.id.fzg_txt_pay_title));
    }

    @Test
    public void oneTypeIsChosenAtATimeAndPayHandsTheOrderToIt() throws Exception {
        SignedIn.as(game, server, false);
        PayDialog d = open();
        waitFor(() -> d.findViewById(R.id.fzg_plate_pay) != null);
        assertEquals("您正在购买：60钻石", text(d, R.id.fzg_txt_order_name));
        assertEquals("￥6", text(d, R.id.fzg_txt_order_money));
        assertEquals("微信支付 支付宝 PayPal", text(d, R.id.fzg_txt_pay_item1) + " "
                + text(d, R.id.fzg_txt_pay_item2) + " " + text(d, R.id.fzg_txt_pay_item3));
        // The server offers three types, so the fourth slot is removed from the layout; the first
        // type starts out chosen.
        assertEquals(View.GONE, d.findViewById(R.id.fzg_plate_pay_item4).getVisibility());
        assertEquals(R.drawable.fzg_icon_pay_wx_c, icon(d, R.id.fzg_img_pay_item1));

        d.findViewById(R.id.fzg_plate_pay_item2).performClick();
        // Choosing slot 2 moves the chosen icon to it and returns slot 1 to its unchosen icon, so
        // only one type is chosen at a time.
        waitFor(() -> icon(d, R.id.fzg_img_pay_item2) == R.drawable.fzg_icon_pay_ali_c);
        assertEquals(R.drawable.fzg_icon_pay_wx_n, icon(d, R.id.fzg_img_pay_item1));

        d.findViewById(R.id.fzg_plate_go_pay).performClick();
        Intent pay = shadowOf(game).getNextStartedActivity();
        assertEquals(FZGPayResultActivity.class.getName(), pay.getComponent().getClassName());
        // Pay hands the result screen the chosen type, the game's order id and the amount.
        assertEquals("alipay g-1 6", pay.getStringExtra("ptype") + " " + pay.getStringExtra("orderId")
                + " " + pay.getStringExtra("money"));
        assertFalse(d.isShowing());
        // Handing off dismisses the dialog without calling the callback; the outcome is left to
        // the result screen.
        assertTrue(results.isEmpty());
    }

    @Test
    public void withTheDigitalRmbAppTheServerListIsUsedAndCloseCancels() throws Exception {
        PackageInfo dcep = new PackageInfo();
        dcep.packageName = "cn.gov.pbc.dcep";
        // With a package of this name installed, the dialog lists the server's types instead of
        // the default three.
        shadowOf(game.getPackageManager()).installPackage(dcep);
        SignedIn.as(game, server, false);
        PayDialog d = open();
        waitFor(() -> d.findViewById(R.id.fzg_plate_pay) != null);
        assertEquals("数字人民币", text(d, R.id.fzg_txt_pay_item1));
        // the second entry, "union", has no label or icon here: its slot is hidden
        assertEquals(View.INVISIBLE, d.findViewById(R.id.fzg_plate_pay_item2).getVisibility());

        d.findViewById(R.id.fzg_plate_pay_right).performClick();
        // Closing reports -1 through the callback and dismisses the dialog.
        assertEquals("[-1 用户取消]", results.toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void aGuestBindsOnTheWebPageFirst() throws Exception {
        SignedIn.as(game, server, true);
        PayDialog d = open();
        // A guest gets the bind web page instead of the pay types, loaded with the current token.
        waitFor(() -> d.findViewById(R.id.fzg_web_show_url) != null);
        assertEquals("游客账号需先绑定手机号才能充值", toast());
        WebView web = d.findViewById(R.id.fzg_web_show_url);
        assertEquals(server.url() + "/web/bind?token=" + FZExtendSDKConfig.TOKEN, shadowOf(web).getLastLoadedUrl());
        // The dialog is the page's JavaScript interface, so its methods can be called directly.
        PayDialog js = (PayDialog) shadowOf(web).getJavascriptInterface("fzgamejs");

        js.isBindGuest(true); // no page has started yet: not the bind page
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, d.findViewById(R.id.fzg_plate_pay));

        // Reporting the loaded url as started makes it the current page, so the bind report that
        // follows is accepted.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        js.setAuthKid("1", "0");
        // setAuthKid saves the is_auth value in preferences right away.
        assertEquals("1", SPUtil.getSP(game, "KEY_USER_IS_AUTH", ""));
        // openWeb opens the given url in a separate FZGWebActivity.
        js.openWeb(server.url() + "/web/help");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(FZGWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/web/help", page.getStringExtra("url"));

        js.isBindGuest(true);
        waitFor(() -> d.findViewById(R.id.fzg_plate_pay) != null);
        // After a successful bind, the dialog moves on to the pay types and the account type
        // becomes "0".
        assertEquals("0", FZGSDK.getAccount(game).getAcc_type());
        d.findViewById(R.id.fzg_plate_pay_right).performClick();
        assertEquals("[-1 用户取消]", results.toString());
    }

    @Test
    public void theBindPageClosingItsWindowCancelsThePay() throws Exception {
        SignedIn.as(game, server, true);
        PayDialog d = open();
        waitFor(() -> d.findViewById(R.id.fzg_web_show_url) != null);
        WebView web = d.findViewById(R.id.fzg_web_show_url);
        // The page closing its own window counts as the user cancelling.
        shadowOf(web).getWebChromeClient().onCloseWindow(web);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[-1 用户取消]", results.toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void certificationComesBeforeThePayTypes() throws Exception {
        // Turning on auth_real_pay in the server config puts the certification form before the pay
        // types.
        server.config().getJSONObject("android_global_conf").getJSONObject("auth_real").put("auth_real_pay", "1");
        SignedIn.as(game, server, false);
        PayDialog d = open();
        waitFor(() -> d.findViewById(R.id.fzg_btn_cert_submit) != null);
        assertEquals("实名认证", text(d, R.id.fzg_txt_pay_title));

        d.findViewById(R.id.fzg_btn_cert_submit).performClick();
        waitFor(() -> "请输入真实姓名".equals(toast()));
        ((EditText) d.findViewById(R.id.fzg_edit_cert_name)).setText("张三");
        d.findViewById(R.id.fzg_btn_cert_submit).performClick();
        waitFor(() -> "请输入身份证号码".equals(toast()));
        // Both empty-field checks stop the submit before it reaches the server, so nothing has
        // been posted to realauth.
        assertTrue(server.received("/sdk/acc/realauth").isEmpty());

        ((EditText) d.findViewById(R.id.fzg_edit_cert_code)).setText("110101199003071233");
        d.findViewById(R.id.fzg_btn_cert_submit).performClick();
        // A filled form is posted, the account is updated and the pay panel follows.
        waitFor(() -> d.findViewById(R.id.fzg_plate_pay) != null);
        assertEquals("1", FZGSDK.getAccount(game).getIs_auth());
        assertEquals("0", FZGSDK.getAccount(game).getIs_kid());
        assertEquals("张三", server.received("/sdk/acc/realauth").get(0).getString("name"));

        d.findViewById(R.id.fzg_plate_pay_right).performClick();
        assertEquals("[-1 用户取消]", results.toString());
    }
}
