/*
 * Opens FZGWebActivity and FZGPayWebActivity with Robolectric and checks the url each loads, the
 * title and orientation taken from extras, and how pay pages report through the static pay
 * callback. Pages on the server's domain get FZExtendSDKConfig.TOKEN appended as a token query,
 * which is why signIn sets it before each test; other urls load unchanged. The "fzgamejs"
 * JavaScript interface is the activity itself, so the tests call its methods directly in place of
 * page script. The callback is static and outlives the activity, so forgetCallback clears it after
 * each test, and results collects each report as "code msg data".
 */
package com.fz.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fz.gamesdk.SdkTestCase;
import com.fz.gamesdk.base.BasePayWebActivity;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.rendania.fzg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The SDK's web pages: FZGWebActivity and FZGPayWebActivity with their "fzgamejs" bridge. */
public class FZGWebActivityTest extends SdkTestCase {

    /**
     * The orderData extra. Success and cancel hand this back as their data, while failure hands
     * back whatever data the page passed.
     */
    private static final String ORDER = "{\"orderid\":\"o-1\"}";
    private final List<String> results = new ArrayList<>();

    @Before
    public void signIn() {
        FZExtendSDKConfig.TOKEN = "t-1";
    }

    @After
    public void forgetCallback() {
        BasePayWebActivity.setPayCallback(null);
    }

    private static FZGWebActivity webPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FZGWebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(FZGWebActivity.class, intent).setup().get();
    }

    /** A pay page started the way a caller starts it: pay callback first, then url and order data. */
    private FZGPayWebActivity payPage() {
        FZGPayWebActivity.setPayCallback((ctx, code, msg, data) -> results.add(code + " " + msg + " " + data));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FZGPayWebActivity.class)
                .putExtra("url", server.url() + "/web/pay").putExtra("orderData", ORDER);
        return Robolectric.buildActivity(FZGPayWebActivity.class, intent).setup().get();
    }

    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.fzg_web_show)).getLastLoadedUrl();
    }

    private static BasePayWebActivity bridge(Activity page) {
        WebView web = page.findViewById(R.id.fzg_web_show);
        // The object registered under "fzgamejs"; calling its methods stands in for the page's own
        // JavaScript calls.
        return (BasePayWebActivity) shadowOf(web).getJavascriptInterface("fzgamejs");
    }

    @Test
    public void aWebPageOfTheSdkGetsTheTokenAndShowsTitleAndOrientation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FZGWebActivity.class)
                .putExtra("url", server.url() + "/web/help?x=1").putExtra("title", "帮助")
                .putExtra("screenOrientation", "landscape");
        FZGWebActivity page = Robolectric.buildActivity(FZGWebActivity.class, intent).setup().get();
        // The url already has a query, so the token is joined with "&"; without one, as on the pay
        // page, it is joined with "?".
        assertEquals(server.url() + "/web/help?x=1&token=t-1", loaded(page));
        assertEquals("帮助", ((TextView) page.findViewById(R.id.fzg_web_txt_title)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());

        page.findViewById(R.id.fzg_web_plate_right).performClick();
        waitFor(page::isFinishing);

        // A url outside the SDK's domain loads exactly as given, with no token.
        assertEquals("https://elsewhere.example/help", loaded(webPage("https://elsewhere.example/help")));
    }

    @Test
    public void aPayPageReportsItsSuccessOnceAndCloses() {
        FZGPayWebActivity page = payPage();
        assertEquals(server.url() + "/web/pay?token=t-1", loaded(page));
        // addUrlSuffix follows the same rule for urls the page opens later.
        assertEquals(server.url() + "/web/pay2?token=t-1", page.addUrlSuffix(server.url() + "/web/pay2"));
        bridge(page).doPaySuccess("0", "支付成功", "");
        bridge(page).closeWeb(); // pages often close themselves right after
        waitFor(page::isFinishing);
        // Opening and closing another page, then idling the looper, gives any late second report a
        // chance to arrive; results must still hold exactly one success.
        webPage(server.url() + "/web/help").findViewById(R.id.fzg_web_plate_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0 支付成功 " + ORDER + "]", results.toString());
    }

    @Test
    public void aPayPageReportsItsFailureWithItsData() {
        FZGPayWebActivity page = payPage();
        bridge(page).doPayFailed("-1", "余额不足", "{\"orderid\":\"o-2\"}");
        waitFor(page::isFinishing);
        assertEquals("[-1 余额不足 {\"orderid\":\"o-2\"}]", results.toString());
    }

    @Test
    public void backOnAPayPageIsACancel() {
        FZGPayWebActivity page = payPage();
        // Back on a pay page reports -1 with the order data it was started with, then finishes the
        // page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(page::isFinishing);
        assertEquals("[-1 用户取消支付 " + ORDER + "]", results.toString());
    }
}
