/*
 * Drives SDKMainActivity through the calls a Unity game makes and prints each message it sends
 * back through UnityPlayer.SENT_MESSAGES. Every call is followed by a wait for at least one new
 * message before the next call, so the output stays in call order. The printed counter is shared
 * by start and awaitMessages, so each message is printed exactly once.
 */
package com.rendania.fzg;

import android.content.DialogInterface;

import com.fz.gamesdk.SdkTestCase;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's Unity example: does Unity's part only. It starts SDKMainActivity against the
 * server stand-in, calls it as Unity would (init, login, version, online time, pay, quit) and
 * prints each message Unity receives. Run with: mvn -q test -Dtest=UnityStart
 */
public class UnityStart extends SdkTestCase {

    private int printed;

    @Test
    public void start() {
        SDKMainActivity unity = Robolectric.setupActivity(SDKMainActivity.class);
        // Messages already sent while the activity was being set up are counted here, so they are
        // never printed.
        printed = UnityPlayer.SENT_MESSAGES.size();
        unity.initFzSDK("1019", "", 1);
        awaitMessages(1);
        unity.showLoginView();
        awaitMessages(1);
        unity.getGameVersionInfo();
        awaitMessages(1);
        unity.addGameTime(300);
        awaitMessages(1);
        // The Xiaomi stand-in answers unpaid unless a test sets it paid; this example does.
        MiCommplatform.setPayPaid(true);
        unity.showPayView("gem.300", "300钻石", "30", "1", "role7", "20261215120000");
        awaitMessages(1);
        unity.showOutView();
        // Quit only opens a confirmation dialog; the quit message arrives only after the positive
        // button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitMessages(1);
    }

    /**
     * Waits until count new messages exist. It then prints every message that has arrived, which
     * may be more than count, and moves printed past them.
     */
    private void awaitMessages(int count) {
        waitFor(() -> UnityPlayer.SENT_MESSAGES.size() >= printed + count);
        while (printed < UnityPlayer.SENT_MESSAGES.size()) {
            System.out.println("Unity <- " + UnityPlayer.SENT_MESSAGES.get(printed++));
        }
    }
}
