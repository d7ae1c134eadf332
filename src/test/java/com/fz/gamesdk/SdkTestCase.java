/*
 * Base class for the SDK tests. Before each test it starts an SdkServer, points the SDK's web and
 * log domains at it, and clears the token, user id, game id and login flag. After each test it
 * stops the server and resets the pay, install and sent-request switches. Subclasses drive the SDK
 * and call waitFor, so background requests finish and their main-thread callbacks run.
 */
package com.fz.gamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Runs each test against a fresh SDK server stand-in on 127.0.0.1, with the SDK's domains pointed
 * at it and the SDK's static session state cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        FZExtendSDKConfig.WEB_DOMAIN = server.url();
        FZExtendSDKConfig.LOG_DOMAIN = server.url();
        FZExtendSDKConfig.TOKEN = "";
        FZExtendSDKConfig.FZ_USER_ID = "";
        FZExtendSDKConfig.GAME_ID = "";
        FZGSDK.isLogin = false;
    }

    @After
    public void stopServer() {
        server.stop();
        MiCommplatform.setPayPaid(false);
        WXAPIFactory.setWeChatInstalled(false);
        WXAPIFactory.SENT_REQUESTS.clear();
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds; requests run on their
     * own threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The ten-second limit is wall-clock time, because requests run on real threads. Each pass
        // also moves the looper clock on 50 ms, so posted delays of several seconds pass quickly.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short real sleep gives request threads time to post their replies before the
                // next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
