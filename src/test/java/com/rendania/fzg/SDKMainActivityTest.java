/*
 * Calls SDKMainActivity the way Unity does and checks each call by the messages recorded in
 * UnityPlayer.SENT_MESSAGES, together with the calls MiCommplatform logs and the requests the
 * server received. The message list is static and cleared before and after each test. Most SDK
 * answers arrive asynchronously, so tests wait until the latest message starts with an expected
 * prefix, and initAndLogin is the shared setup for calls that need a signed-in session. Other
 * tests check the intents the activity starts and feed results back through receiveResult; the
 * camera test also touches a host folder and removes what it added.
 */
package com.rendania.fzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;

import com.fz.gamesdk.SdkTestCase;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.floating.FloatWebDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.colopl.common.ActivityResultListenerManager;

/**
 * The calls Unity makes on SDKMainActivity, each checked by the messages Unity receives.
 */
public class SDKMainActivityTest extends SdkTestCase {

    /**
     * Kept so that a test can drive more lifecycle steps on the same activity.
     */
    private ActivityController<SDKMainActivity> controller;
    private SDKMainActivity unity;

    @Before
    public void startUnityActivity() {
        UnityPlayer.SENT_MESSAGES.clear();
        controller = Robolectric.buildActivity(SDKMainActivity.class).setup();
        unity = controller.get();
    }

    @After
    public void clearMessages() {
        UnityPlayer.SENT_MESSAGES.clear();
    }

    /** The messages Unity got so far, as "Object.method(text)". */
    private List<String> messages() {
        // Each entry is the message's toString, which has the form Object.method(text).
        List<String> list = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.SENT_MESSAGES) {
            list.add(m.toString());
        }
        return list;
    }

    private String lastMessage() {
        List<String> all = messages();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private void waitForMessage(String prefix) {
        // Only the latest message counts, so a matching message from earlier in the test does not
        // end the wait.
        waitFor(() -> lastMessage() != null && lastMessage().startsWith(prefix));
    }

    private void initAndLogin() {
        // Empty domain and orientation 0. Each step waits for its success message before the next
        // call, since login needs a finished init.
        unity.initFzSDK("1019", "", 0);
        waitForMessage("FzSdkManager.onInitFzsdkSucceed");
        unity.showLoginView();
        waitForMessage("FzSdkManager.onLoginGameSucceed");
    }

    @Test
    public void createRunsOnceAndTheLifecycleIsForwarded() {
        // After setup, the last call made on MiCommplatform is onUserAgreed.
        assertEquals(List.of("onUserAgreed"), MiCommplatform.CALLS.subList(MiCommplatform.CALLS.size() - 1, MiCommplatform.CALLS.size()));
        int calls = MiCommplatform.CALLS.size();
        // A second create adds no calls, so the activity's setup work runs only once.
        controller.create();
        assertEquals(calls, MiCommplatform.CALLS.size());
        assertTrue((unity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        controller.pause().stop().destroy();
        // Destroying the activity passes onMainActivityDestory on to MiCommplatform as its last
        // call.
        assertEquals("onMainActivityDestory", MiCommplatform.CALLS.get(MiCommplatform.CALLS.size() - 1));
    }

    @Test
    public void deepLinkGivesPathAndQueryElseNull() {
        // A link with the game's own scheme gives its path and query. An https link gives null,
        // and so does a plain launch.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("colopldpuzzle://open/stage/3?from=mail"));
        SDKMainActivity linked = Robolectric.buildActivity(SDKMainActivity.class, link).setup().get();
        assertEquals("/stage/3?from=mail", linked.getStartStrParam());
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://open/stage/3"));
        assertNull(Robolectric.buildActivity(SDKMainActivity.class, other).setup().get().getStartStrParam());
        assertNull(unity.getStartStrParam());
    }

    @Test
    public void initRegistersTheGameAndKeepsAnEmptyDomain() {
        // An empty domain keeps the current WEB_DOMAIN, and orientation 1 means landscape.
        unity.initFzSDK("1019", "", 1);
        waitForMessage("FzSdkManager.onInitFzsdkSucceed");
        assertEquals(server.url(), FZExtendSDKConfig.WEB_DOMAIN);
        assertEquals("landscape", FZExtendSDKConfig.AppScreenOrientation);
        // "sandbox" switches to WEB_DOMAIN_SANDBOX and orientation 0 means portrait, both set
        // before the call returns, since nothing is awaited here.
        unity.initFzSDK("1019", "sandbox", 0);
        assertEquals(FZExtendSDKConfig.WEB_DOMAIN_SANDBOX, FZExtendSDKConfig.WEB_DOMAIN);
        assertEquals("portrait", FZExtendSDKConfig.AppScreenOrientation);
    }

    @Test
    public void splashAndLoginAndSwitchAccount() throws Exception {
        unity.showSplashView();
        waitForMessage("FzSdkManager.onShowSplashViewSucceed()");
        initAndLogin();
        // The login message is JSON carrying the SDK's token and user id together with the channel
        // string.
        JSONObject login = new JSONObject(UnityPlayer.SENT_MESSAGES.get(UnityPlayer.SENT_MESSAGES.size() - 1).message);
        assertEquals(FZExtendSDKConfig.TOKEN, login.getString("token"));
        assertEquals(FZExtendSDKConfig.FZ_USER_ID, login.getString("userid"));
        assertEquals("xiaomi", login.getString("channel"));

        int before = messages().size();
        unity.showLoginViewWx();
        waitFor(() -> true);
        // showLoginViewWx sends Unity nothing, so the count is unchanged.
        assertEquals(before, messages().size());

        unity.switchAccount();
        waitForMessage("FzSdkManager.onSwitchAccountCallback()");
    }

    @Test
    public void loginRefusedSendsLoginFailed() {
        unity.initFzSDK("1019", "", 0);
        waitForMessage("FzSdkManager.onInitFzsdkSucceed");
        // With the server in maintenance, login fails and the server's message is passed on as the
        // failure text.
        server.maintenance = true;
        unity.showLoginView();
        waitForMessage("FzSdkManager.onLoginGameFailed(服务器维护中，请稍后再试)");
    }

    @Test
    public void unpaidPurchaseFailsAndRoleInfoReachesTheServer() {
        initAndLogin();
        // MiCommplatform has not been set to paid, so the purchase ends in the failure message.
        unity.showPayView("gem.pack", "宝石包", "6", "1", "role7", "o-1");
        waitForMessage("FzSdkManager.onPurchaseProductFailed");
        unity.setRoleInfo("s1", "一区", "r9", "勇者", "30");
        waitFor(() -> !server.received("/sdk/channel/setarea").isEmpty());
        // The setarea request carries role id, role name, area id and area name taken from the
        // setRoleInfo arguments.
        JSONObject role = server.received("/sdk/channel/setarea").get(0);
        assertEquals("r9", role.optString("roleId"));
        assertEquals("勇者", role.optString("roleName"));
        assertEquals("s1", role.optString("serviceAreaId"));
        assertEquals("一区", role.optString("serviceAreaName"));
    }

    @Test
    public void paidPurchaseChargesUnitysPriceUnderUnitysOrderNumber() throws Exception {
        initAndLogin();
        // Makes the next channel payment succeed.
        MiCommplatform.setPayPaid(true);
        unity.showPayView("gem.300", "300钻石", "30", "1", "r10", "o-9");
        waitForMessage("FzSdkManager.onPurchaseProductSucceed");
        JSONObject bean = new JSONObject(UnityPlayer.SENT_MESSAGES.get(UnityPlayer.SENT_MESSAGES.size() - 1).message);
        // The success message carries Unity's order number as gorderNo and the SDK's own order id.
        // That order id is used to look the order up on the server and check it was charged "30".
        assertEquals("o-9", bean.getString("gorderNo"));
        assertEquals("30", server.order(bean.getString("orderid")).getString("money"));
        // The channel purchase is for 30 as a number, matching the price Unity passed.
        assertEquals(30, MiCommplatform.BUY_INFOS.get(MiCommplatform.BUY_INFOS.size() - 1).getAmount());
        JSONObject sent = server.received("/sdk/channel/createorder").get(0);
        assertEquals("gem.300", sent.getString("gorderPid"));
        assertEquals("300钻石", sent.getString("pName"));
        assertEquals("r10", sent.getString("extInfo"));
        // createorder receives the product id, the name and "r10" as extInfo, with an empty notify
        // url.
        assertEquals("", sent.getString("gameNotifyUrl"));
    }

    @Test
    public void quitAndCancel() {
        initAndLogin();
        unity.showOutView();
        // The negative button of the quit dialog reports a cancel; the positive button reports the
        // quit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForMessage("FzSdkManager.onQuitApplicationCancel()");
        unity.showOutView();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForMessage("FzSdkManager.onQuitApplication()");
    }

    @Test
    public void versionAndOnlineTimeComeBackAsJson() throws Exception {
        initAndLogin();
        unity.getGameVersionInfo();
        waitForMessage("FzSdkManager.onGetVersionInfoCallBack");
        JSONObject version = new JSONObject(UnityPlayer.SENT_MESSAGES.get(UnityPlayer.SENT_MESSAGES.size() - 1).message);
        // Version data comes back from the server's config as JSON.
        assertEquals("1.1", version.getString("versionName"));
        assertEquals("1", version.getString("needUpdate"));

        unity.addGameTime(120);
        waitForMessage("FzSdkManager.onAddGameTimeCallBack");
        JSONObject online = new JSONObject(UnityPlayer.SENT_MESSAGES.get(UnityPlayer.SENT_MESSAGES.size() - 1).message);
        // 120 seconds of game time come back as both onlineTime and gameTime, with isKid "0".
        assertEquals("120", online.getString("onlineTime"));
        assertEquals("120", online.getString("gameTime"));
        assertEquals("0", online.getString("isKid"));
    }

    @Test
    public void toolboxAndFacts() {
        unity.setShowMI(true);
        unity.showUserCenter();
        unity.showUserService();
        unity.fzShowAgreementView();
        unity.fzShowPrivacyView();
        // Before login, none of these calls opens a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        initAndLogin();
        unity.fzShowPrivacyView();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatWebDialog);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.fzg_web_show);
        // After login, the privacy view opens a FloatWebDialog on the server's privacy url.
        assertEquals(server.url() + "/web/privacy?ttl", shadowOf(web).getLastLoadedUrl());

        assertEquals("xiaomi", unity.getChannelCode());
        assertFalse(unity.getYSDKChannel());
        assertFalse(unity.isFzSDK());
        // GetPhoneConfig always answers one of these three tiers.
        assertTrue(List.of("high", "middle", "low").contains(unity.GetPhoneConfig()));
    }

    @Test
    public void sharingAScreenshot() throws Exception {
        File shot = new File(unity.getFilesDir(), "shot.png");
        try (OutputStream out = new FileOutputStream(shot)) {
            // An 8x8 PNG in private storage serves as the screenshot to share.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        unity.WechatShareScreenShot("t", "d", shot.getPath());
        // With no session, WeChat sharing fails with -102; once a share appid is configured and
        // the user is logged in, it fails with -101.
        waitForMessage("FzSdkManager.onShareFailedCallBack(-102)");
        server.config().getJSONObject("game_share_conf").put("share_wx_appid", "wx123");
        initAndLogin();
        unity.WechatShareScreenShot("t", "d", shot.getPath());
        waitForMessage("FzSdkManager.onShareFailedCallBack(-101)");

        int before = messages().size();
        unity.WeiboShareScreenShot("t", "d", shot.getPath());
        unity.QQShareScreenShot("t", "d", shot.getPath());
        waitFor(() -> true);
        // Weibo and QQ sharing send Unity no message.
        assertEquals(before, messages().size());

        unity.SystemShareScreenShot("t", "d", shot.getPath());
        // System sharing reports success at once, with no wait, and starts a chooser.
        assertEquals("FzSdkManager.onShareSucceedCallBack(成功)", lastMessage());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(unity).getNextStartedActivity().getAction());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A MediaStore content uri is accepted as the source as well as a file path.
        Uri uri = unity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = unity.getContentResolver().openOutputStream(uri)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        unity.SystemShareScreenShot("t", "d", uri.toString());
        Intent send = shadowOf(unity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
    }

    @Test
    public void permissionsAnswerGrantedOrDenied() {
        unity.checkCameraPermission();
        // Without permissions each check answers false through NativeReceiver.
        assertEquals("NativeReceiver.OnCheckCameraPermission(false)", lastMessage());
        unity.checkAccessPhotoLibraryPermission();
        assertEquals("NativeReceiver.OnCheckAccessPhotoLibrary(false)", lastMessage());
        unity.checkReadPhotoLibraryPermission();
        assertEquals("NativeReceiver.OnCheckReadPhotoLibrary(false)", lastMessage());
        assertFalse(unity.checkShouldCameraPermission());

        shadowOf(unity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        unity.checkCameraPermission();
        assertEquals("NativeReceiver.OnCheckCameraPermission(true)", lastMessage());
        unity.checkAccessPhotoLibraryPermission();
        assertEquals("NativeReceiver.OnCheckAccessPhotoLibrary(true)", lastMessage());
        unity.checkReadPhotoLibraryPermission();
        assertEquals("NativeReceiver.OnCheckReadPhotoLibrary(true)", lastMessage());

        shadowOf(unity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // checkShouldCameraPermission follows the package manager's rationale flag for the camera.
        assertTrue(unity.checkShouldCameraPermission());

        unity.OpenSetting();
        Intent settings = shadowOf(unity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // OpenSetting opens this app's details page in the system settings.
        assertEquals("package:com.rendania.fzg", settings.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a photo file that is not there decodes to no bitmap
    public void galleryAndCameraResultsGoToThePhotoObject() throws Exception {
        unity.OpenGallery();
        Intent pick = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(unity.getFilesDir(), "picked.jpg");
        shadowOf(unity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A picked file uri is reported as its path to PhotoModeSelect.
        assertEquals("PhotoModeSelect.GetImagePath(" + picked.getPath() + ")", lastMessage());
        // The result is also passed to ActivityResultListenerManager with request code 10001.
        assertEquals(10001, ActivityResultListenerManager.RESULTS.get(ActivityResultListenerManager.RESULTS.size() - 1).requestCode);

        unity.OpenGallery();
        shadowOf(unity).receiveResult(shadowOf(unity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled pick reports CancelOpenAlbum.
        assertEquals("PhotoModeSelect.CancelOpenAlbum()", lastMessage());

        // The device's media scanner, which starting a camera intent with a file URI asks.
        ContentProvider scanner = new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                // Answers a call by returning a file uri built from its argument path as
                // EXTRA_STREAM.
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                // An empty cursor with the requested columns, so a content uri resolves to no
                // path, as the GetImagePath(null) check below expects.
                return new MatrixCursor(p);
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String s, String[] a) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        scanner.attachInfo(unity, info);
        // Registered under the MediaStore authority so the activity's resolver reaches this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
        unity.OpenGallery();
        shadowOf(unity).receiveResult(shadowOf(unity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));
        assertEquals("PhotoModeSelect.GetImagePath(null)", lastMessage());

        unity.takephoto();
        // takephoto starts a capture intent whose EXTRA_OUTPUT is a file uri; the test writes a
        // JPEG there to act as the camera.
        Intent camera = shadowOf(unity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // SaveBitmap also keeps a copy in the fixed /mnt/sdcard/DCIM, here a folder of the host: the
        // test removes what it added there.
        File dcim = new File("/mnt/sdcard/DCIM/");
        // Lists the folder's current files, or null when the folder is absent, so that cleanup
        // removes only what the test added.
        List<String> before = dcim.exists() ? List.of(dcim.list()) : null;
        shadowOf(unity).receiveResult(camera, Activity.RESULT_OK, null);
        // A capture result carries no data, so the path reported is the EXTRA_OUTPUT file.
        assertEquals("PhotoModeSelect.GetTakeImagePath(" + photo.getPath() + ")", lastMessage());
        assertTrue(photo.delete()); // a camera that wrote no photo
        unity.takephoto();
        shadowOf(unity).receiveResult(shadowOf(unity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The same path is reported even when no file was written there.
        assertEquals("PhotoModeSelect.GetTakeImagePath(" + photo.getPath() + ")", lastMessage());
        for (File f : dcim.listFiles()) {
            if (before == null || !before.contains(f.getName())) {
                assertTrue(f.delete());
            }
        }
        // When the folder was absent before the test, it and its parent are removed again.
        if (before == null) {
            dcim.delete();
            dcim.getParentFile().delete();
        }
    }

    @Test
    public void saveToPhotoLibraryCopiesIntoDcimSsAndAFailureAnswersFalse() throws Exception {
        File src = new File(unity.getFilesDir(), "keep.png");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        // Copies the file into DCIM/ss under the given name and hands the copy to the media
        // scanner.
        SDKMainActivity.saveToPhotoLibrary(src.getPath(), "keep.png");
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ss/keep.png");
        assertTrue(copy.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));

        SDKMainActivity.saveToPhotoLibrary(new File(unity.getFilesDir(), "missing.png").getPath(), "missing.png");
        // A source that does not exist answers false through NativeReceiver.
        assertEquals("NativeReceiver.OnSavePhotoLibrary(false)", lastMessage());

        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Decodes the PNG bytes into a 3x2 bitmap; null bytes give null.
        assertEquals(3, SDKMainActivity.getPicFromBytes(png.toByteArray(), null).getWidth());
        assertNull(SDKMainActivity.getPicFromBytes(null, null));
    }

    @Test
    public void weChatResponsesFinishTheActivity() {
        // A WeChat response with error code -2 finishes the activity.
        unity.onNewIntent(new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2));
        assertTrue(unity.isFinishing());
        // A second activity is needed because the first is already finishing; with code -5 it
        // stays open.
        SDKMainActivity other = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        other.onNewIntent(new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, -5));
        assertFalse(other.isFinishing());
    }

    @Test
    public void noNotchLeavesTheWindowAlone() {
        // Robolectric's default device reports no notch.
        assertFalse(unity.hasNotchScreen());
        assertFalse(unity.hasNotchScreenTest());
        unity.SetFullScreen();
        // With no notch, SetFullScreen leaves FLAG_LAYOUT_NO_LIMITS clear.
        assertEquals(0, unity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
