/*
 * Checks FZGUpgradeActivity under Robolectric through a whole forced download. Clicking the start
 * button enqueues a DownloadManager request, and the screen saves that request's id under
 * SP_KEY_DOWN_TOKEN; lastRequest() finds the request again through that saved id, so it only means
 * something after the click has run on the main looper. The tests then set the shadow request's
 * status and sizes and either notify the download content URI or send ACTION_DOWNLOAD_COMPLETE,
 * which makes the screen read the request again and update its progress bar, button text or
 * install intent. open() builds a fresh screen before each test, and the LegacyStorageRequest
 * shadow applies to the whole class so that a destination can be set.
 */
package com.fz.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fz.gamesdk.SdkTestCase;
import com.fz.gamesdk.extend.util.DownloadManagerPro;
import com.fz.gamesdk.extend.util.MD5Util;
import com.fz.gamesdk.extend.util.SPUtil;
import com.rendania.fzg.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * The forced upgrade screen: download, progress, install, retry and resume.
 */
@Config(shadows = FZGUpgradeActivityTest.LegacyStorageRequest.class)
public class FZGUpgradeActivityTest extends SdkTestCase {

    /**
     * Robolectric refuses a custom public folder on API 29+ whatever the target SDK; the framework
     * still makes it for an app targeting below 29 (legacy storage), as this one does.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /**
     * Built from the server's url in each test, so that the request's uri and the MD5-named
     * destination can both be checked against it.
     */
    private String url;
    private FZGUpgradeActivity upgrade;

    @Before
    public void open() {
        // The system's download ids start at 1 (the screen reads 0 as "none"); Robolectric's at 0.
        ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other")));
        url = server.url() + "/download/game-2.0.apk";
        // Started after the extra enqueue above, so the first request the screen makes gets an id
        // of at least 1 and is not read as "none".
        upgrade = start();
    }

    private FZGUpgradeActivity start() {
        // The three extras fill the version label, the message text and the download uri. Calling
        // this again builds a second screen that starts from the id already saved in preferences.
        Intent intent = new Intent().putExtra("title", "v2.0").putExtra("url", url).putExtra("content", "必须更新");
        return Robolectric.buildActivity(FZGUpgradeActivity.class, intent).setup().get();
    }

    private Button startButton() {
        return upgrade.findViewById(R.id.fzg_btn_update_ok);
    }

    private ShadowDownloadManager.ShadowRequest lastRequest() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) upgrade.getSystemService(Context.DOWNLOAD_SERVICE));
        // The screen writes the id of each new request over the saved one, so after a retry this
        // returns the newer request. The default of 0L only applies before any click.
        return shadowOf(downloads.getRequest(SPUtil.getSP(upgrade, "SP_KEY_DOWN_TOKEN", 0L)));
    }

    private void downloadChanged() {
        // Notifying DownloadManagerPro.CONTENT_URI triggers the screen's observer, and idling the
        // main looper lets that observer query and redraw before the assertions run.
        upgrade.getContentResolver().notifyChange(DownloadManagerPro.CONTENT_URI, null);
        shadowOf(upgrade.getMainLooper()).idle();
    }

    @Test
    public void downloadShowsProgressThenInstalls() {
        assertEquals("v2.0", ((TextView) upgrade.findViewById(R.id.fzg_upgrade_ver)).getText().toString());
        assertEquals("必须更新", ((TextView) upgrade.findViewById(R.id.fzg_upgrade_title)).getText().toString());
        startButton().performClick();
        shadowOf(upgrade.getMainLooper()).idle();
        ShadowDownloadManager.ShadowRequest request = lastRequest();
        assertEquals(Uri.parse(url), request.getUri());
        // The file name is the MD5 of the url plus ".apk", so the same url always maps to the same
        // file under FZG_SDK/download.
        assertTrue(request.getDestination().getPath().endsWith("FZG_SDK/download/" + MD5Util.md5(url) + ".apk"));

        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        downloadChanged();
        // 50 bytes of 200 gives 50 * 100 / 200 = 25 on the progress bar.
        assertEquals(25, ((ProgressBar) upgrade.findViewById(R.id.fzg_upgrade_progress)).getProgress());
        assertEquals(upgrade.getString(R.string.fzg_str_updateing), startButton().getText().toString());

        // Makes something exist at the destination path before the completion broadcast is
        // handled.
        new File(request.getDestination().getPath()).mkdir();
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request.setBytesSoFar(200);
        // The broadcast carries the id the screen saved, so the screen takes it as its own
        // download finishing.
        upgrade.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        shadowOf(upgrade.getMainLooper()).idle();
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(request.getDestination(), install.getData());
        // Only one install intent is started for one completion.
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertEquals(upgrade.getString(R.string.fzg_str_update_install), startButton().getText().toString());
    }

    @Test
    public void failureOffersRetryAndBackDoesNotClose() {
        startButton().performClick();
        shadowOf(upgrade.getMainLooper()).idle();
        long first = lastRequest().getId();
        lastRequest().setStatus(DownloadManager.STATUS_FAILED);
        downloadChanged();
        assertEquals(upgrade.getString(R.string.fzg_str_update_go_on), startButton().getText().toString());
        startButton().performClick();
        shadowOf(upgrade.getMainLooper()).idle();
        // A retry enqueues a new request rather than reusing the failed one, so the saved id
        // grows.
        assertTrue(lastRequest().getId() > first);
        // Back is consumed and the screen keeps running: the upgrade cannot be dismissed.
        assertTrue(upgrade.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(upgrade.isFinishing());
    }

    @Test
    public void aStoredDownloadResumes() {
        startButton().performClick();
        shadowOf(upgrade.getMainLooper()).idle();
        // The request is still running when the second screen starts, so that screen picks it up
        // by the saved id and shows the updating text without any click.
        lastRequest().setStatus(DownloadManager.STATUS_RUNNING);
        upgrade = start();
        shadowOf(upgrade.getMainLooper()).idle();
        assertEquals(upgrade.getString(R.string.fzg_str_updateing), startButton().getText().toString());
    }
}
