package com.rendania.fzg;

import android.content.DialogInterface;

import com.fz.gamesdk.SdkTestCase;
import com.unity3d.player.UnityPlayer;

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
        printed = UnityPlayer.SENT_MESSAGES.size();
        unity.initFzSDK("1019", "", 1);
        awaitMessages(1);
        unity.showLoginView();
        awaitMessages(1);
        unity.getGameVersionInfo();
        awaitMessages(1);
        unity.addGameTime(300);
        awaitMessages(1);
        unity.showPayView("20261215120000", "gem.pack", "6", "1", "role7", "");
        awaitMessages(1);
        unity.showOutView();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitMessages(1);
    }

    private void awaitMessages(int count) {
        waitFor(() -> UnityPlayer.SENT_MESSAGES.size() >= printed + count);
        while (printed < UnityPlayer.SENT_MESSAGES.size()) {
            System.out.println("Unity <- " + UnityPlayer.SENT_MESSAGES.get(printed++));
        }
    }
}
