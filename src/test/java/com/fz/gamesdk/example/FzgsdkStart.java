/*
 * Plays through the example GameActivity from registration to a closed pay result and prints what
 * the game recorded. It first adds an account to the server and puts a weixin appid into the game
 * config, so both are there before the game registers. It then builds the login screen from the
 * intent that init success starts, signs in, presses pay with the type chosen by default, confirms
 * the result screen and waits for the game's three callbacks.
 */
package com.fz.gamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fz.gamesdk.SdkTestCase;
import com.fz.gamesdk.activity.FZGLoginActivity;
import com.fz.gamesdk.activity.FZGPayResultActivity;
import com.fz.gamesdk.dialog.PayDialog;
import com.rendania.fzg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the README's FZGSDK example against the server stand-in and plays the player's part: types
 * an account into the login screen, taps pay (WeChat, not installed here) and closes the result.
 * Prints what the game hears. Run with: mvn -q test -Dtest=FzgsdkStart
 */
public class FzgsdkStart extends SdkTestCase {

    @Test
    public void start() throws Exception {
        server.addAccount("13800000000", "secret1");
        server.config().getJSONObject("android_game_conf").getJSONObject("weixin").put("appid", "wx0000example");
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        // Peeking leaves the intent in place, so getNextStartedActivity can still take it below to
        // build the login screen.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        FZGLoginActivity login = Robolectric.buildActivity(FZGLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.fzg_edit_login_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.fzg_edit_login_pw)).setText("secret1");
        login.findViewById(R.id.fzg_btn_enter).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> pay.findViewById(R.id.fzg_plate_go_pay) != null);
        // No type is tapped, so pay uses the type chosen by default.
        pay.findViewById(R.id.fzg_plate_go_pay).performClick();
        Intent payIntent = shadowOf(game).getNextStartedActivity();
        FZGPayResultActivity result = Robolectric.buildActivity(FZGPayResultActivity.class, payIntent).setup().get();
        waitFor(() -> result.findViewById(R.id.fzg_txt_pay_result).isShown());
        result.findViewById(R.id.fzg_btn_ok).performClick();
        // Three lines in order: init, login, then pay.
        waitFor(() -> game.heard.size() == 3);
        for (String line : game.heard) {
            System.out.println("game <- " + line);
        }
    }
}
