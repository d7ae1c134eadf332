/*
 * Registers game "1019" in landscape with FZGSDK when the activity is created, then chains the
 * calls through callbacks. Init success opens login, a login with code 0 opens the pay view, and
 * each callback appends a line to heard. FzgsdkStart waits for and prints those lines. A failed
 * init or a non-zero login code stops the chain after its line.
 */
package com.fz.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.extend.callback.InitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's FZGSDK example: a game's activity that registers with the SDK, then logs the
 * player in, then sells an item.
 */
public class GameActivity extends Activity {

    /** What the game heard from the SDK, in order. */
    public final List<String> heard = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FZGSDK.fzgRegisterGame(this, "1019", FZGSDK.SCREEN_LANDSCAPE, new InitCallback() {
            @Override
            public void onSuccess() {
                heard.add("init ok");
                FZGSDK.showLoginView(GameActivity.this, (code, msg, data) -> {
                    heard.add("login " + code + " " + data);
                    if (code == 0) {
                        buyGems();
                    }
                });
            }

            @Override
            public void onFailed() {
                heard.add("init failed");
            }
        });
    }

    private void buyGems() {
        // The order id takes its suffix from the current time so repeated runs get different ids;
        // the amount is "6" and the extra fields are empty.
        FZGSDK.showPayView(this, "order-" + System.currentTimeMillis(), "gem.60", "60钻石", "6", "", "",
                (ctx, code, msg, orderData) -> heard.add("pay " + code + " " + msg + " " + orderData));
    }
}
