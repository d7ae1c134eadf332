/*
 * Hosts the Unity game as its main activity and bridges it to the FZExtendSDK game services,
 * WeChat intent handling, runtime permissions, the camera and gallery, and sharing. Unity calls
 * the public methods by name. Each one forwards to the SDK or the platform and later reports back
 * through UnitySendMessage to a fixed Unity object: FzSdkManager for SDK events, NativeReceiver
 * for permissions and photo saving, and the object named in unitygameobjectName for camera and
 * gallery results. Each lifecycle callback calls the superclass first and then forwards to the
 * SDK, so the SDK follows the activity's own lifecycle. The camera and gallery flows pair
 * startActivityForResult with onActivityResult by request code, and the file path that takephoto
 * writes is rebuilt there to read the photo back.
 */
package com.rendania.fzg;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.fz.gamesdk.extend.FZExtendSDK;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.Callback;
import com.fz.gamesdk.extend.callback.CallbackConstant;
import com.fz.gamesdk.extend.callback.InitCallback;
import com.fz.gamesdk.extend.callback.LoginCallback;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.callback.QuitCallback;
import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Map;

import jp.colopl.common.ActivityResultListenerManager;
import jp.colopl.common.RuntimePermissionManager;
import jp.colopl.common.RuntimePermissionRequest;

import org.json.JSONObject;

import static com.unity3d.player.UnityPlayer.UnitySendMessage;

/**
 * Implements the WeChat event handler so that the handleIntent calls in onCreate and onNewIntent
 * deliver WeChat responses to onResp on this activity.
 */
public class SDKMainActivity extends UnityPlayerActivity implements IWXAPIEventHandler {
    private static final String TAG = SDKMainActivity.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final String PRIVATE_CALLBACK = "onPrivateCallback";
    /*************************************
     ****************回调*******************
     *************************************/
    //初始化
    private static final String INIT_FZSDK_SUCCEED = "onInitFzsdkSucceed";
    /**
     * The method names below are invoked by string on the Unity object FzSdkManager, along with
     * the success name above. UnitySendMessage looks a method up by its exact name, so a rename
     * here needs the same rename on the Unity side.
     */
    private static final String INIT_FZSDK_FAILED = "onInitFzsdkFailed";
    //启动页
    private static final String SHOW_SPLASHVIEW_SUCCEED = "onShowSplashViewSucceed";
    private static final String SHOW_SPLASHVIEW_FAILED = "onShowSplashViewFailed";
    //防沉迷
    private static final String ADD_GAMETIME_CALLBACK = "onAddGameTimeCallBack";
    //登录
    private static final String LOGIN_GAME_SUCCEED = "onLoginGameSucceed";
    private static final String LOGIN_GAME_FAILED = "onLoginGameFailed";
    private static final String LOGIN_GAME_CANCEL = "onLoginGameCancel";
    //切换账号
    private static final String SWITCH_ACCOUNT_CALLBACK = "onSwitchAccountCallback";
    //支付
    private static final String PURCHASE_PRODUCT_SUCCEED = "onPurchaseProductSucceed";
    private static final String PURCHASE_PRODUCT_FAILED = "onPurchaseProductFailed";
    private static final String PURCHASE_PRODUCT_UNKNOW = "onPurchaseProductUnknow";
    //退出
    private static final String QUIT_APPLICATION = "onQuitApplication";
    private static final String QUIT_APPLICATIONCANCEL = "onQuitApplicationCancel";
    //检测版本升级
    private static final String CHECK_VERSIONINFO_CALLBACK = "onGetVersionInfoCallBack";
    //微信分享
    private static final String SHARE_SUCCEED_CALLBACK = "onShareSucceedCallBack";
    private static final String SHARE_FAILED_CALLBACK = "onShareFailedCallBack";
    private static final int SHAREWX_SUCCESS = 70001;
    private static final int SHAREWX_CANCEL = 70002;
    private static final int SHAREWX_DENIED = 70003;
    /*************************************
     ****************end***********************
     *************************************/
    private static final String UNITY_FZSDKMANAGER_I = "FzSdkManager";
    /**
     * Names the Unity object that receives CancelOpenAlbum, GetImagePath and GetTakeImagePath from
     * onActivityResult. It is static and not final, so it is shared by all instances.
     */
    private static String unitygameobjectName = "PhotoModeSelect";
    /**************************************************************/
    private static final int PHOTO_REQUEST_CODE = 10001;
    public static final int NONE = 0;
    /**
     * Request code for the camera flow. It must differ from PHOTO_REQUEST_CODE (10001) so that
     * onActivityResult can tell a camera return from a gallery return.
     */
    public static final int PHOTOHRAPH = 10002;// 拍照
    /**
     * Created in onCreate and reused in onNewIntent to route WeChat intents back to onResp.
     */
    private IWXAPI api;
    /**
     * Starts as "", but getStartParam first sets it to null. After onCreate it therefore holds
     * either the deep-link path and query or null, and never the empty initial value.
     */
    public String mStartParam = "";
    /**
     * Set on the first onCreate and cleared in onDestroy. A second onCreate on a live instance
     * then returns before doing any setup.
     */
    boolean isOnCreate = false;

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isOnCreate) return;
        isOnCreate = true;
        super.onCreate(savedInstanceState);
        // Applies the immersion-bar status and navigation styling before the SDK and window setup
        // below.
        ImmersionBar.with(this).init();
        FZExtendSDK.getInstance().activityOnCreate(this, savedInstanceState);
        // The WeChat app id is read from the SDK, which has just received activityOnCreate on the
        // line above.
        this.api = WXAPIFactory.createWXAPI(this, FZExtendSDK.getInstance().getWxAppid(SDKMainActivity.this));
        // Passes the launch intent as well, so a WeChat response that started this activity still
        // reaches onResp.
        this.api.handleIntent(getIntent(), this);
        // Suppresses the platform warning before the window is adjusted for a display cutout by
        // SetFullScreen.
        closeAndroidPDialog();
        getStartParam();
        SetFullScreen();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        FZExtendSDK.getInstance().activityOnNewIntent(this, newIntent);
        // setIntent makes later getIntent calls return this newer intent. getStartParam is not run
        // again here, so mStartParam keeps the value from the launch intent.
        setIntent(newIntent);
        api.handleIntent(newIntent, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FZExtendSDK.getInstance().activityOnStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FZExtendSDK.getInstance().activityOnRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FZExtendSDK.getInstance().activityOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FZExtendSDK.getInstance().activityOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FZExtendSDK.getInstance().activityOnStop(this);
    }

    /**
     * Turns a VIEW deep link with the expected scheme into "path?query". For a path of "/stage/3"
     * and a query of "id=7" the result is "/stage/3?id=7". A query alone gives "?id=7" and a path
     * alone gives "/stage/3". Any other action, missing data, another scheme, or both parts null
     * leave mStartParam null.
     */
    private void getStartParam() {
        mStartParam = null;
        Intent intent = getIntent();
        Log.d(TAG, "getStartParam Action:" + intent.getAction());
        if (!Intent.ACTION_VIEW.equals(intent.getAction()))
            return;
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        Log.d(TAG, "getStartParam uri:" + uri.toString());
        String scheme = uri.getScheme();
        if (!scheme.equals("colopldpuzzle")) {
            return;
        }
        String uriQuery = uri.getQuery();
        String uriPath = uri.getPath();
        if (uriQuery == null && uriPath == null) {
            return;
        }
        if (uriPath == null)
            mStartParam = "";
        else
            mStartParam = uriPath;
        if (uriQuery != null)
            mStartParam += "?" + uriQuery;
        Log.d("StartActivity", "startParam=" + mStartParam);
    }

    /**
     * Returns null rather than "" when the launch intent carried no matching deep link.
     */
    public String getStartStrParam() {
        return mStartParam;
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("resp.errCode:" + resp.errCode + ",resp.errStr:"
                + resp.errStr);
        // Denied, OK and user-cancel responses are each logged and then call finish(), which
        // closes this activity. Any other error code is only printed.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogDebugger.println("微信 分享失败");
                finish();
                break;

            case BaseResp.ErrCode.ERR_OK:
                LogDebugger.println("微信 分享成功");
                finish();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogDebugger.println("微信 取消分享");
                finish();
                break;

        }
    }

    //============================申请权限部分======================================


    //申请权限部分
    private void requestPermission(String... permissions) {
        // Dispatches on the first permission only, but passes the whole array to the request. Only
        // the camera and WRITE_EXTERNAL_STORAGE branches report back to Unity. The other branches
        // only log. A first element that matches no branch starts no request at all.
        if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Log.d("MSG_TOAST", "允许了权限");
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Log.d("MSG_TOAST", "拒绝了权限");
                            // 用户勾选了不再提示并且拒绝了权限
                            if (AndPermission.hasAlwaysDeniedPermission(SDKMainActivity.this, data)) {
                                Log.d("MSG_TOAST", "禁止了权限");
                            }
                        }
                    }).start();
        }
        else if (permissions[0].equals(Manifest.permission.CAMERA)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Log.d("MSG_TOAST", "允许了权限");
                            // Unity learns the camera result only through this message and its
                            // denial counterparts, because the request runs asynchronously after
                            // requestPermission returns.
                            UnitySendMessage("NativeReceiver", "OnCheckCameraPermission", "true");
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Log.d("MSG_TOAST", "拒绝了权限");
                            UnitySendMessage("NativeReceiver", "OnCheckCameraPermission", "false");
                            // 用户勾选了不再提示并且拒绝了权限
                            if (AndPermission.hasAlwaysDeniedPermission(SDKMainActivity.this, data)) {
                                Log.d("MSG_TOAST", "禁止了权限");
                                // A permanent denial sends "false" a second time, after the send
                                // above, so the Unity receiver may get two false messages for one
                                // request.
                                UnitySendMessage("NativeReceiver", "OnCheckCameraPermission", "false");
                            }
                        }
                    }).start();
        }
        else if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.d("fz","permission");
            AndPermission.with(this)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Log.d("MSG_TOAST", "允许了权限");
                            // WRITE_EXTERNAL_STORAGE results are reported under the photo-library
                            // name that checkAccessPhotoLibraryPermission's caller listens for.
                            UnitySendMessage("NativeReceiver", "OnCheckAccessPhotoLibrary", "true");
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Log.d("MSG_TOAST", "拒绝了权限");
                            UnitySendMessage("NativeReceiver", "OnCheckAccessPhotoLibrary", "false");
                            // 用户勾选了不再提示并且拒绝了权限
                            if (AndPermission.hasAlwaysDeniedPermission(SDKMainActivity.this, data)) {
                                Log.d("MSG_TOAST", "禁止了权限");
                                // As in the camera branch, a permanent denial repeats the "false"
                                // message.
                                UnitySendMessage("NativeReceiver", "OnCheckAccessPhotoLibrary", "false");
                            }
                        }
                    }).start();
        }
        else if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Log.d("MSG_TOAST", "允许了权限");
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Log.d("MSG_TOAST", "拒绝了权限");
                            // 用户勾选了不再提示并且拒绝了权限
                            if (AndPermission.hasAlwaysDeniedPermission(SDKMainActivity.this, data)) {
                                Log.d("MSG_TOAST", "禁止了权限");
                            }
                        }
                    }).start();
        }
        else if (permissions[0].equals(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Log.d("MSG_TOAST", "允许了权限");
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Log.d("MSG_TOAST", "拒绝了权限");
                            // 用户勾选了不再提示并且拒绝了权限
                            if (AndPermission.hasAlwaysDeniedPermission(SDKMainActivity.this, data)) {
                                Log.d("MSG_TOAST", "禁止了权限");
                            }
                        }
                    }).start();
        }

    }



    /**
     * True only when the platform suggests showing a rationale, typically after an earlier denial
     * without "don't ask again". It is false both before the first request and after a permanent
     * denial.
     */
    public boolean checkShouldCameraPermission(){

        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

    }

    public boolean checkShouldShowAccessPhotoLibraryPermission(){


        // Always returns false and does not consult the platform.
        return false;

    }
    /**
     * Opens this app's details page in system settings, where the user can grant permissions that
     * can no longer be requested in-app.
     */
    public void OpenSetting(){

         Intent intent = new Intent();

         intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

         intent.setData(Uri.parse("package:" + getPackageName()));

         startActivity(intent);
    }

    /**
     * Returns null for null bytes. With null options the bitmap is decoded with defaults.
     * BitmapFactory itself returns null for data it cannot decode, so callers get null in either
     * case.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }

        return null;
    }

    public void checkAccessPhotoLibraryPermission(){
        // The answer comes back asynchronously as OnCheckAccessPhotoLibrary on NativeReceiver.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void checkReadPhotoLibraryPermission(){

        // Uses the RuntimePermissionManager helper rather than AndPermission. The result is
        // reported only from the listener once the request finishes.
        final RuntimePermissionRequest request =
                RuntimePermissionManager.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        request.addOnFinishedListener(new RuntimePermissionRequest.OnFinishedListener() {
           @Override
           public void onFinished(RuntimePermissionRequest request) {
               // Sends the literal strings "true" or "false" as the message payload.
               UnitySendMessage("NativeReceiver", "OnCheckReadPhotoLibrary", request.isGranted() ? "true" : "false");
           }
      });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

 //============================申请权限部分结束======================================

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a later onCreate on this same instance is not skipped by the guard at
        // its start.
        isOnCreate = false;
        FZExtendSDK.getInstance().activityOnDestroy(this);
    }

    public void checkCameraPermission(){

        // The answer comes back asynchronously as OnCheckCameraPermission on NativeReceiver.
        requestPermission(Manifest.permission.CAMERA);

    }

    //调起相机拍照
    public void takephoto(){
        Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to temp.jpg in the external storage root. onActivityResult rebuilds
        // the same path to read it, so both places must change together.
        File file = new File(Environment.getExternalStorageDirectory(),"temp.jpg");
        Uri imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // PHOTOHRAPH routes the camera result to the photo branch of onActivityResult.
        startActivityForResult(intent,PHOTOHRAPH);
    }
    //调起相册选择
    public void OpenGallery(){

        // Picks from the external images collection. The returned content URI is resolved to a
        // file path by getImagePath.
        Intent intent = new Intent(Intent.ACTION_PICK, null);

                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");

                startActivityForResult(intent,PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees every result first. A cancelled album or camera sends CancelOpenAlbum and
        // returns before the listener manager at the end is reached.
        super.onActivityResult(requestCode, resultCode, data);
        FZExtendSDK.getInstance().activityOnActivityResult(this, requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED && (requestCode == PHOTO_REQUEST_CODE || requestCode == PHOTOHRAPH))
        {
            UnitySendMessage(unitygameobjectName, "CancelOpenAlbum", "");
            return;
        }
        //选择相册选择返回
        if (requestCode == PHOTO_REQUEST_CODE) {
            // A successful gallery return without data is also reported to Unity as a cancel.
            if (data == null) {
                UnitySendMessage(unitygameobjectName, "CancelOpenAlbum","");
                return;
            }
            // getImagePath can yield null, for example for a URI scheme it does not handle, and
            // that null is sent as the payload.
            UnitySendMessage(unitygameobjectName, "GetImagePath", getImagePath(data.getData()));
        }
        //拍照返回
        if(requestCode == PHOTOHRAPH)
        {
            String urlpath = null;
            // Rebuilds the temp.jpg path that takephoto gave the camera. Unity receives this path
            // before any copy is made.
            urlpath = Environment.getExternalStorageDirectory() + "/temp.jpg";
            UnitySendMessage(unitygameobjectName, "GetTakeImagePath", urlpath);
            // decodeFile returns null when the file is missing or undecodable, and in that case no
            // DCIM copy is written.
            Bitmap bp = BitmapFactory.decodeFile(urlpath);
            try {
                if (bp != null) {
                    // Saves a second, recompressed copy into DCIM. An open failure propagates as
                    // IOException and is only logged here.
                    SaveBitmap(bp);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 将结果分发给已注册的监听器
        ActivityResultListenerManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A URI with no scheme, or a file URI, yields its path part. A content URI yields the DATA
     * column of the first row. Any other scheme, a null or empty cursor, or no such column yields null.
     */
    private String getImagePath(Uri uri)
    {
        if (uri == null)
        {
            return null;
        }

        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null)
        {
            path = uri.getPath();
        }
        else if (ContentResolver.SCHEME_FILE.equals(scheme))
        {
            path = uri.getPath();
        }
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme))
        {
            String[] proj = { MediaStore.Images.Media.DATA };
            // Projects only the DATA column, which is the column read back below.
            Cursor cursor = getContentResolver().query(uri, proj, null, null,null);

            if (cursor != null)
            {
                try {
                    // getColumnIndexOrThrow throws when the provider lacks the column. The catch
                    // below leaves path null.
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(columnIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed on every path, including after an exception.
                    cursor.close();
                }
            }
        }
        return path;
    }
    /**
     * Writes JPEG at quality 100 to DCIM as <millis>.jpg and creates the directory if it is
     * missing. The doubled slash in the path resolves to a single directory. A file that cannot
     * be opened is thrown to the caller.
     */
    public void SaveBitmap(Bitmap bitmap) throws IOException {
        FileOutputStream fOut = null;
        try {
            File path = new File("/mnt/sdcard/DCIM/");
            if (!path.exists()) {
                path.mkdirs();
            }
            // The file name is the current time in milliseconds, so a time of 1234 ms gives
            // "1234.jpg". Two saves in the same millisecond would use the same name.
            String fileName = System.currentTimeMillis() + ".jpg";
            fOut = new FileOutputStream("/mnt/sdcard/DCIM/" +"/"+ fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Rethrown after logging, so the caller decides how to handle a file that cannot be
            // opened.
            throw e;
        }
        // The stream is still open here. It is flushed and closed below, and a failure of either
        // step is only logged.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts three asynchronous permission requests and then registers the game at once.
     * Registration does not wait for the user's answers.
     */
    public void initFzSDK(String Gameid, String sdkdomain, int UIOrientation) {
        //申请权限
        requestPermission(Manifest.permission.READ_PHONE_STATE);
        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SDK debug logging is turned on for every initialization.
        FZExtendSDKConfig.showDebugLog = true;
        // An empty domain leaves the SDK's domain unchanged. Any other value replaces it before
        // registerGame.
        if (sdkdomain.length() != 0)
            FZExtendSDK.setSdkDomain(sdkdomain);
        String orientation = "portrait";
        // Only 0 selects portrait. Any other value, such as 1 or 2, selects landscape.
        if (UIOrientation == 0)
            orientation = "portrait";
        else
            orientation = "landscape";
        // The result reaches Unity only through these callbacks, as INIT_FZSDK_SUCCEED or
        // INIT_FZSDK_FAILED, with an empty payload.
        FZExtendSDK.getInstance().registerGame(this, Gameid, orientation, new InitCallback() {
            @Override
            public void onSuccess() {
                UnitySendMessage(UNITY_FZSDKMANAGER_I, INIT_FZSDK_SUCCEED, "");
            }

            @Override
            public void onFailed() {
                UnitySendMessage(UNITY_FZSDKMANAGER_I, INIT_FZSDK_FAILED, "");
            }

        });
    }


    // 显示Splsh启动
    public void showSplashView() {
        // Splash success or failure is reported to FzSdkManager with an empty payload.
        FZExtendSDK.getInstance().showSplashView(this, new SplashCallback() {
            @RequiresApi(api = Build.VERSION_CODES.P)
            @Override
            public void onSuccess() {
                UnitySendMessage(UNITY_FZSDKMANAGER_I, SHOW_SPLASHVIEW_SUCCEED, "");
            }

            @RequiresApi(api = Build.VERSION_CODES.P)
            @Override
            public void onFailed() {
                UnitySendMessage(UNITY_FZSDKMANAGER_I, SHOW_SPLASHVIEW_FAILED, "");
            }
        });
    }

    //切换帐号
    public void switchAccount() {
        // Starts the switch first and registers the switch callback after it. showLoginView and
        // showLoginViewWx register the same callback before they log in.
        FZExtendSDK.getInstance().switchAccount(this);
        setSwitchAccountCallback();
    }

    public void showLoginView() {
        // Registers the switch-account callback before login, so an account switch inside the
        // login UI is still reported.
        setSwitchAccountCallback();
        Log.d("fzlog:", "showloginview");
        Log.d("fzlog:", "showloginview????");
        FZExtendSDK.getInstance().showLoginView(this, new LoginCallback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                Log.d("fzlog:", "i:" + code);
                // SUCCESS sends the SDK's result map as a JSON object string. FAIL and CANCEL are
                // both reported as cancel with the SDK message, and FAIL_MSG as failed. Any other
                // code sends nothing.
                if (code == CallbackConstant.SUCCESS) {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, LOGIN_GAME_SUCCEED, new JSONObject(map).toString());
                } else if (code == CallbackConstant.FAIL || code == CallbackConstant.CANCEL) {
                    Log.d("fzlog:", "login cancle");
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, LOGIN_GAME_CANCEL, msg);
                } else if (code == CallbackConstant.FAIL_MSG) {
                    Log.d("fzlog:", "login failed");
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, LOGIN_GAME_FAILED, msg);
                }
            }
        });
    }

    public void showLoginViewWx() {
        setSwitchAccountCallback();
        FZExtendSDK.getInstance().showLoginViewWx(this, new LoginCallback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                // Unlike showLoginView, only CANCEL counts as a cancel here. Every other
                // non-success code, FAIL included, is reported as failed, and both payloads are
                // empty.
                if (code == CallbackConstant.SUCCESS) {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, LOGIN_GAME_SUCCEED, new JSONObject(map).toString());
                } else if (code == CallbackConstant.CANCEL) {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, LOGIN_GAME_CANCEL, "");
                } else {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, LOGIN_GAME_FAILED, "");
                }
            }
        });
    }

    // 防沉迷相关
    public void addGameTime(int delaytime) {
        // Only SUCCESS reaches Unity. A null map sends an empty payload, and any other code sends
        // nothing.
        FZExtendSDK.getInstance().addGameTime(this, delaytime, new Callback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                if (code == CallbackConstant.SUCCESS) {
                    if (map != null) {
                        // The key strings, including the spelling "curfewStauts", must match those
                        // the SDK puts in the map and those Unity reads.
                        String onlineTime = map.get("onlineTime");
                        String curfewStauts = map.get("curfewStauts");
                        String curfewMsg = map.get("curfewMsg");
                        String addictionStatus = map.get("addictionStatus");
                        String addictionMsg = map.get("addictionMsg");
                        String gameTime = map.get("gameTime");
                        String isKid = map.get("isKid");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // org.json drops a key whose value is null, so a key missing from the
                            // map is absent from the JSON rather than present as null.
                            jsonObject.put("onlineTime", onlineTime);
                            jsonObject.put("curfewStauts", curfewStauts);
                            jsonObject.put("curfewMsg", curfewMsg);
                            jsonObject.put("addictionStatus", addictionStatus);
                            jsonObject.put("addictionMsg", addictionMsg);
                            jsonObject.put("gameTime", gameTime);
                            jsonObject.put("isKid", isKid);
                            UnitySendMessage(UNITY_FZSDKMANAGER_I, ADD_GAMETIME_CALLBACK, jsonObject.toString());

                        } catch (Exception ex) {
                            // A failure while building the JSON is reported with an empty payload,
                            // so Unity still receives a callback.
                            UnitySendMessage(UNITY_FZSDKMANAGER_I, ADD_GAMETIME_CALLBACK, "");
                        }
                    } else {
                        UnitySendMessage(UNITY_FZSDKMANAGER_I, ADD_GAMETIME_CALLBACK, "");
                    }
                }
            }
        });
    }

    //订单支付
    public void showPayView(String productCode, String productName, String productPrice,
                            String zoneId, String roleId, String orderNo) {
        // The SDK takes orderNo first, then code, name, price and roleId, which differs from this
        // method's parameter order.
        FZExtendSDK.getInstance().showPayView(this, orderNo, productCode, productName, productPrice,
                roleId, new PayCallback() {
            @Override
            public void onPayFinish(Context context, int resultCode, String resultDescription, String bean) {
                try {
                    // 0 maps to success, -1 to failed and 1 to unknown, each with the SDK's bean
                    // string. Other codes send nothing, and exceptions are swallowed.
                    if (resultCode == 0) {
                        UnitySendMessage(UNITY_FZSDKMANAGER_I,PURCHASE_PRODUCT_SUCCEED, bean);
                    } else if (resultCode == -1) {
                        UnitySendMessage(UNITY_FZSDKMANAGER_I,PURCHASE_PRODUCT_FAILED, bean);
                    } else if (resultCode == 1) {
                        UnitySendMessage(UNITY_FZSDKMANAGER_I,PURCHASE_PRODUCT_UNKNOW, bean);
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    // 切换帐号回调
    private void setSwitchAccountCallback() {
        // Only SUCCESS acts. It runs closeChatService, which has an empty body, and then notifies
        // Unity with an empty payload.
        FZExtendSDK.getInstance().setSwitchAccountCallback(this, new Callback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                if (code == CallbackConstant.SUCCESS) {
                    closeChatService();
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, SWITCH_ACCOUNT_CALLBACK, "");
                }
            }
        });
    }

    public void showOutView() {
        // Quit and cancel are reported separately, each with an empty payload. Whether the app
        // actually exits is left to the Unity side.
        FZExtendSDK.getInstance().showOutView(this, new QuitCallback() {
            @Override
            public void onQuit() {
                UnitySendMessage(UNITY_FZSDKMANAGER_I, QUIT_APPLICATION, "");
            }

            @Override
            public void onCancel() {
                UnitySendMessage(UNITY_FZSDKMANAGER_I, QUIT_APPLICATIONCANCEL, "");
            }
        });
    }


    //************************************
    //*************统计相关****************
    public void setRoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        // The SDK wants role fields before server fields, and the final argument is always "". The
        // order here differs from this method's own parameters.
        FZExtendSDK.getInstance().setRoleInfo(this, roleId, roleName, serverId, serverName, roleLevel, "");
    }
    //************************************
    //*************统计相关结束****************


    //********************************
    //***************版本升级相关**************
    public void getGameVersionInfo() {
        FZExtendSDK.getInstance().getGameVersionInfo(this, new Callback() {
            @Override
            public void callback(int code, String msg, Map map) {
                // On success the four map values are cast to String and sent as JSON. A failure
                // while building the JSON sends nothing. Any non-success code sends an empty
                // payload.
                if (code == CallbackConstant.SUCCESS) {
                    String needUpdate = (String) map.get("needUpdate");
                    String versionName = (String) map.get("versionName");
                    String versionDes = (String) map.get("versionDes");
                    String downloadUrl = (String) map.get("downloadUrl");

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("needUpdate", needUpdate);
                        jsonObject.put("versionName", versionName);
                        jsonObject.put("versionDes", versionDes);
                        jsonObject.put("downloadUrl", downloadUrl);
                        UnitySendMessage(UNITY_FZSDKMANAGER_I, CHECK_VERSIONINFO_CALLBACK, jsonObject.toString());
                    } catch (Exception ex) {

                    }
                } else {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, CHECK_VERSIONINFO_CALLBACK, "");
                }
            }
        });
    }
    //********************************
    //***************版本升级结束**************

    //***************************
    //*************工具箱相关*****************
    void setShowMI(boolean isShow) {
        FZExtendSDK.getInstance().setShowMI(isShow);
    }

    void showUserCenter() {
        Log.d("whtest", "showUserCenter");
        // Opens the SDK user center with no section given. showUserService below opens the same
        // center at its "service" entry.
        FZExtendSDK.getInstance().showUserCenter(SDKMainActivity.this);
    }

    void showUserService() {
        Log.d("whtest", "showUserCenterService");
        FZExtendSDK.getInstance().showUserCenter(SDKMainActivity.this, "service", "客服");
    }

    void fzShowPrivacyView() {
        Log.d("whtest", "fzShowPrivacyView");
        FZExtendSDK.getInstance().showPrivacy(this);
    }

    void fzShowAgreementView() {
        Log.d("whtest", "fzShowAgreementView");
        FZExtendSDK.getInstance().showAgreement(this);
    }
    //***************************
    //***************工具箱相关结束***************


    //*************************************
    //******************用户信息获取*************
    public String getChannelCode() {
        return FZExtendSDK.getInstance().getChannelCode(this);
    }

    public boolean getYSDKChannel() {
        // The instance returned here is not used; the answer comes from the static isYSDKChannel.
        FZExtendSDK.getInstance();
        return FZExtendSDK.isYSDKChannel();
    }

    public String GetPhoneConfig() {
        return FZExtendSDK.getPhoneConfig(this);
    }
    //*************************************
    //******************用户信息获取 end*************


    //*************************
    //*************分享部分**********
    public void WechatShareScreenShot(final String title, final String description, String PhotoName) {
        // decodeFile returns null for a missing or undecodable path, and that null bitmap is
        // passed on to the share call.
        Bitmap bitmap = BitmapFactory.decodeFile(PhotoName);

        FZExtendSDK.shareWX(this, "title", "detail", bitmap, "", 0, new Callback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                // The SDK's numeric code is sent as text, so Unity can read the failure reason
                // from the payload.
                String codeText = "" + code;
                System.out.println("WeChatShareCode:" + code);
                if (code == CallbackConstant.SUCCESS) {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, SHARE_SUCCEED_CALLBACK, codeText);
                } else {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, SHARE_FAILED_CALLBACK, codeText);
                }
            }
        });
    }

    //微博分享
    public void WeiboShareScreenShot(final String title, final String description, String PhotoName) {
        // Same flow as the WeChat share, but through the instance method shareWb.
        Bitmap bitmap = BitmapFactory.decodeFile(PhotoName);
        FZExtendSDK.getInstance().shareWb(this, "title", "detail", bitmap, "", new Callback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                String codeText = "" + code;
                System.out.println("WeiboShareCode:" + code);
                if (code == CallbackConstant.SUCCESS) {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, SHARE_SUCCEED_CALLBACK, codeText);
                } else {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, SHARE_FAILED_CALLBACK, codeText);
                }
            }
        });
    }

    public void QQShareScreenShot(final String title, final String description, String PhotoName) {
        // Same flow again, through shareQQ. The result code is sent as text to the success or
        // failure handler.
        Bitmap bitmap = BitmapFactory.decodeFile(PhotoName);

        FZExtendSDK.getInstance().shareQQ(this, "title", "detail", bitmap, "", new Callback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                String codeText = "" + code;
                System.out.println("QQShareCode:" + code);
                if (code == CallbackConstant.SUCCESS) {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, SHARE_SUCCEED_CALLBACK, codeText);
                } else {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, SHARE_FAILED_CALLBACK, codeText);
                }
            }
        });


    }

    //获得图片 调用系统分享
    private Bitmap getBitmapFromUri(Uri uri) {
        // Any exception, such as an unreadable URI, is logged and turned into a null result.
        try {
            return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
            return null;
        }
    }

    public void SystemShareScreenShot(final String title, final String description, String PhotoName) {
        // PhotoName is tried first as a file path. If that gives no bitmap, it is parsed as a URI,
        // such as a content URI, and loaded through the content resolver.
        Bitmap bitmap = BitmapFactory.decodeFile(PhotoName);
        if (bitmap == null)
        {
            bitmap = getBitmapFromUri(Uri.parse(PhotoName));
        }
        // Unlike the other share methods, this passes the caller's title and description. Unity
        // receives fixed success or failure text instead of a code.
        FZExtendSDK.shareOS(this, title, description, bitmap, null, new Callback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                if (code == CallbackConstant.SUCCESS) {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, SHARE_SUCCEED_CALLBACK, "成功");
                } else {
                    UnitySendMessage(UNITY_FZSDKMANAGER_I, SHARE_FAILED_CALLBACK, "失败");
                }
            }
        });
    }

    public boolean isFzSDK() {
        return FZExtendSDK.isFzSDK();
    }
    //*************分享部分结束**********

    public static void saveToPhotoLibrary( String srcPath, String name) {

        File fromFile = new File(srcPath);
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File outPath = new File(dcimDir,"ss");
        if (!outPath.exists()){
            // mkdir creates just the last level, so a missing DCIM directory also makes this fail.
            if (!outPath.mkdir()){
                UnitySendMessage("NativeReceiver", "OnSavePhotoLibrary", "false");
                return ;
            }
        }
        File outFile = new File(outPath, fromFile.getName());
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(fromFile).getChannel();
            outChannel = new FileOutputStream(outFile).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            UnitySendMessage("NativeReceiver", "OnSavePhotoLibrary", "false");
            return;
        } finally {
            // Each channel is closed on its own, so a failure closing the input does not keep the
            // output open.
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {

                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                }
            }

        }

        MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // The scan yields a URI only when the file was added to the media store, which is
                // what "true" reports.
                UnitySendMessage("NativeReceiver", "OnSavePhotoLibrary", uri != null ? "true" : "false");
            }

            @Override
            public void onMediaScannerConnected() {

            }
        };
        MediaScannerConnection.scanFile(UnityPlayer.currentActivity, new String[]{outFile.getPath()}, null, client);
    }

    private void initChatService() {
        Log.v("PrivateCallback", "InitChatServiceSuccess");
    }

    private void closeChatService() {
    }

    private void setPrivateCallback() {
    }

    private void closeAndroidPDialog() {
        // Both blocks run only on API 28 and later. Each catches its own exception, so a failure
        // in the first still lets the second run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Only looks up this hidden constructor and makes it accessible. Nothing is
                // instantiated.
                Class cls = Class.forName("android.content.pm.PackageParser$Package");
                Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                // Marks the hidden-API warning as already shown on the current ActivityThread, so
                // it is not displayed.
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //是否有刘海屏
    public boolean hasNotchScreen() {
       // Delegates to ImmersionBar. SetFullScreen uses this result, not hasNotchScreenTest.
       return ImmersionBar.hasNotchScreen(this);
    }
    public boolean hasNotchScreenTest(){
        // On API 28 and later the answer comes only from the platform's display cutout. Below
        // that, a case-insensitive manufacturer match selects one of four vendor checks, and any
        // other or empty manufacturer gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                return true;
            } else {
                return false;
            }
        }

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null || manufacturer.isEmpty()) {
            return false;
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasNotchHw(this);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasNotchXiaoMi(this);
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasNotchOPPO(this);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasNotchVIVO(this);
        } else {
            return false;
        }
    }


    private static boolean hasNotchVIVO(Activity activity) {
        final int VIVO_NOTCH = 0x00000020;//是否有刘海
        // Queries a vendor feature class by reflection. Any exception, for example on a device
        // without that class, gives false.
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) method.invoke(FtFeature, VIVO_NOTCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasNotchOPPO(Activity activity) {
        // Asks the package manager whether the device declares this vendor system feature.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchXiaoMi(Activity activity) {
        // Reads a system property through the hidden SystemProperties class. The result is true
        // only when the read value equals 1.
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("getInt", String.class, int.class);
            int result = (int) method.invoke(systemProperties, "ro.miui.notch", 1);
            return result == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        // Loads a vendor utility class through the app's class loader. Any failure is swallowed
        // silently, leaving false.
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public void  SetFullScreen(){
        Log.d("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        // Does nothing below API 28, because layoutInDisplayCutoutMode exists only from that
        // level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {//API < 28
            return;
        }
        if (hasNotchScreen()) {
            // Posted to the UI thread because window attributes must be changed there, and this
            // method may be called from Unity's thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("fullscreen", "hasNotchScreen.....");
                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // SHORT_EDGES lets content extend into the cutout area, and
                    // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen decorations.
                    // setAttributes then applies both.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    window.setAttributes(lp);
                }
            });
        }
    }
}
