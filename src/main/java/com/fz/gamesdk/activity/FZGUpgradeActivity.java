/*
 * Drives an in-app APK upgrade screen: it reads the download URL, description and version label
 * from the launching intent, hands the file to the system DownloadManager, and shows progress on a
 * bar, a size label and one state-dependent button. Every state change goes through sendMessage
 * and onHandleMessage, so button updates and download actions happen in one place. updateView
 * polls the DownloadManager record and turns its status into those messages. The download id is
 * saved per URL in shared preferences, so reopening the screen for the same URL picks up the
 * existing download instead of starting another. A completion broadcast and a content observer
 * deliver progress while the screen is started.
 */
package com.fz.gamesdk.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fz.gamesdk.base.BaseActivity;
import com.fz.gamesdk.extend.util.DownloadManagerPro;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.MD5Util;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.StringUtils;

import java.io.File;
import java.text.DecimalFormat;

public class FZGUpgradeActivity extends BaseActivity {

    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024 * KB_2_BYTE;

    /**
     * Formats with at most two fraction digits and drops trailing zeros, so 1.50 prints as 1.5 and
     * 3.00 as 3.
     */
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

    /**
     * Turns a byte count into a short label, using the largest unit the value reaches: 1536 bytes
     * gives 1536/1024 = 1.5, printed as "1.5K". 3,145,728 bytes gives "3M", and 512 bytes stays
     * raw as "512B". Zero or negative values give "0M".
     */
    public static CharSequence getAppSize(long appSize) {
        if (appSize <= 0) {
            return "0M";
        }
        if (appSize >= MB_2_BYTE) {
            return new StringBuilder(16).append(
                    DOUBLE_DECIMAL_FORMAT.format((double) appSize / MB_2_BYTE)).append("M");
        } else if (appSize >= KB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) appSize / KB_2_BYTE))
                    .append("K");
        } else {
            return appSize + "B";
        }
    }
    /**
     * Message codes consumed by onHandleMessage, which is the only place that assigns
     * downloadState.
     */
    final int MESSAGE_DISMISS = 2002;

    final int MSG_DOWNLOAD_PRE = 1003;
    final int MSG_DOWNLOAD_START = 1004;
    final int MSG_DOWNLOAD_RESUME = 1005;
    final int MSG_DOWNLOAD_SUCCESS = 1006;
    final int MSG_DOWNLOAD_ERROR = 1007;
    final int MSG_DOWNLOAD_PERCENTAGE = 1008;
    final int MSG_DOWNLOAD_RESTART = 1009;

    /**
     * Filled from the launching intent's extras in onCreate; url also keys the saved download id
     * and names the target file.
     */
    String title = "";
    String content = "";
    private String url = "";

    private DownloadManager downloadManager;
    private DownloadChangeObserver downloadObserver;
    private TextView fzg_upgrade_size;
    private TextView fzg_upgrade_pre;
    private ProgressBar fzg_upgrade_progress;
    private TextView fzg_upgrade_ver;
    private FrameLayout fzg_frame_btn_padding;
    private Button fzg_btn_update_ok;
    private Button fzg_btn_restart;

    /**
     * Used for status, byte-count, file-name, error-text and resume queries by download id on top
     * of downloadManager.
     */
    private DownloadManagerPro downloadManagerPro;
    // downloadState 更新状态 0 可点击更新 1更新中 不可点击 2 安装
    private int downloadState = 0;

    /**
     * Paused, running and pending all count as still in progress, so updateView reports them as
     * percentage updates rather than as final states.
     */
    public static boolean isDownloading(int status) {
        return status == DownloadManager.STATUS_PAUSED ||
                status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING;
    }

    /**
     * Maps downloadState onto the buttons. 0 shows a clickable start button, and 1 a non-clickable
     * "updating" button in the cancel style. 2 shows install and reveals the restart button with
     * its padding frame. 3 shows continue after an error. Any other value leaves the views as they
     * are.
     */
    private void updateBtn() {
        if (downloadState == 0) {
            fzg_btn_update_ok.setClickable(true);
            fzg_btn_update_ok.setBackgroundResource(getDrawableId("fzg_btn_ok"));
            fzg_btn_update_ok.setText(getStringId("fzg_str_update_start"));
            fzg_frame_btn_padding.setVisibility(View.GONE);
            fzg_btn_restart.setVisibility(View.GONE);
        } else if (downloadState == 1) {
            fzg_btn_update_ok.setClickable(false);
            fzg_btn_update_ok.setBackgroundResource(getDrawableId("fzg_btn_cancel"));
            fzg_btn_update_ok.setText(getStringId("fzg_str_updateing"));
            fzg_frame_btn_padding.setVisibility(View.GONE);
            fzg_btn_restart.setVisibility(View.GONE);
        } else if (downloadState == 2) {
            fzg_btn_update_ok.setClickable(true);
            fzg_btn_update_ok.setBackgroundResource(getDrawableId("fzg_btn_ok"));
            fzg_btn_update_ok.setText(getStringId("fzg_str_update_install"));
            fzg_frame_btn_padding.setVisibility(View.VISIBLE);
            fzg_btn_restart.setVisibility(View.VISIBLE);
        } else if (downloadState == 3) {
            fzg_btn_update_ok.setClickable(true);
            fzg_btn_update_ok.setBackgroundResource(getDrawableId("fzg_btn_ok"));
            fzg_btn_update_ok.setText(getStringId("fzg_str_update_go_on"));
            fzg_btn_update_ok.setTextColor(getResources().getColor(getColorId("fzg_color_white")));
            fzg_frame_btn_padding.setVisibility(View.GONE);
            fzg_btn_restart.setVisibility(View.GONE);
        }
    }

    /**
     * Current download id, where 0 means none, and the last known total size in bytes. filePath
     * and fileName are the public-directory path and the file name the APK is saved under.
     */
    long downToken = 0;
    long fileSize = 0;
    String filePath = "";
    String fileName = "";


    /**
     * Returns the stored id only when it was saved for exactly this URL; a missing or different
     * saved URL gives 0, which callers treat as no download yet.
     */
    public long getDownToken(Context context, String url) {
        long down_token = 0;
        String savedUrl = SPUtil.getSP(context, "SP_KEY_DOWN_URL", "");
        if (!StringUtils.isNull(savedUrl) && savedUrl.equals(url)) {
            down_token = SPUtil.getSP(context, "SP_KEY_DOWN_TOKEN", 0L);
        }
        return down_token;
    }

    /**
     * Stores URL and id together so getDownToken can check that they belong together. Only one
     * pair is kept, so a download for a new URL replaces the previous record.
     */
    public void setDownToken(Context context, String url, long token) {
        SPUtil.setSP(context, "SP_KEY_DOWN_URL", url);
        SPUtil.setSP(context, "SP_KEY_DOWN_TOKEN", token);
    }

    /**
     * Must run after url is read, because both the file name and the restored id derive from it.
     * The name is the MD5 of the URL plus ".apk", so the same URL always maps to the same file.
     */
    void initDownload() {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        filePath = "FZG_SDK/download";
        fileName = MD5Util.md5(url) + ".apk";
        downToken = getDownToken(this, url);

        // DownloadManager status values are flags starting at STATUS_PENDING (1), so any smaller
        // value is treated like having no download, and the start button is shown.
        int status = downloadManagerPro.getStatusById(downToken);
        LogDebugger.println("initDownload downToken " + downToken + " status " + status);
        if (downToken == 0 || status < DownloadManager.STATUS_PENDING) {
            sendMessage(MSG_DOWNLOAD_PRE);
        } else {
            // An existing download is picked up where it stands: paused resumes, running or
            // pending shows progress, successful goes straight to install, and failed shows the
            // error state.
            if (status == DownloadManager.STATUS_PAUSED) {
                sendMessage(MSG_DOWNLOAD_RESUME);
            } else if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                // Sent without a progress object, so it only switches to the downloading button;
                // numbers arrive with the next updateView call.
                sendMessage(MSG_DOWNLOAD_PERCENTAGE);
            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                sendMessage(MSG_DOWNLOAD_SUCCESS);
            } else if (status == DownloadManager.STATUS_FAILED) {
                sendMessage(MSG_DOWNLOAD_ERROR);
            }
        }
    }

    /**
     * The intent extras are read before initDownload because it needs url. The content extra goes
     * into the title view and the title extra into the version view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            content = intent.getStringExtra("content");
            title = intent.getStringExtra("title");
        }
        ((TextView) findViewById(getRId("fzg_upgrade_title"))).setText(content);
        fzg_upgrade_size = ((TextView) findViewById(getRId("fzg_upgrade_size")));
        fzg_upgrade_pre = ((TextView) findViewById(getRId("fzg_upgrade_pre")));
        fzg_upgrade_progress = (ProgressBar) findViewById(getRId("fzg_upgrade_progress"));
        fzg_upgrade_ver = ((TextView) findViewById(getRId("fzg_upgrade_ver")));
        fzg_upgrade_ver.setText(title);
        fzg_upgrade_progress.setMax(100);
        fzg_btn_update_ok = (Button) findViewById(getRId("fzg_btn_update_ok"));
        fzg_btn_restart = (Button) findViewById(getRId("fzg_btn_restart"));
        // The main button's action follows downloadState: 0 starts, 1 does nothing while
        // downloading, 2 re-runs the install step, and 3 restarts after an error.
        fzg_btn_update_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadState == 0) {
                    sendMessage(MSG_DOWNLOAD_START);
                } else if (downloadState == 1) {

                } else if (downloadState == 2) {
                    sendMessage(MSG_DOWNLOAD_SUCCESS);
                } else if (downloadState == 3) {
                    sendMessage(MSG_DOWNLOAD_RESTART);
                }
            }
        });

        fzg_btn_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(MSG_DOWNLOAD_RESTART);
            }
        });

        fzg_frame_btn_padding = (FrameLayout) findViewById(getRId("fzg_frame_btn_padding"));
        // If the observer cannot be built, downloadObserver stays null, and onStop skips
        // unregistering it.
        try {
            downloadObserver = new DownloadChangeObserver();
        } catch (Exception e) {
            LogDebugger.exception(e);
        }
        initDownload();
    }

    /**
     * Each download case sets downloadState and calls updateBtn before acting, so the button
     * already matches the new state when the download call runs.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_PRE:
                downloadState = 0;
                updateBtn();
                break;
            case MSG_DOWNLOAD_START:
                downloadState = 1;
                updateBtn();
                startDown();
                break;
            case MSG_DOWNLOAD_RESUME:
                downloadState = 1;
                updateBtn();
                // Resumes the id restored from preferences; the content observer then delivers the
                // following progress updates.
                if (downloadManagerPro != null) {
                    try {
                        downloadManagerPro.resumeDownload(downToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MSG_DOWNLOAD_SUCCESS:
                downloadState = 2;
                updateBtn();

                // Falls back to the DownloadManager's total byte count when no progress update has
                // recorded it, for example when the screen opens on a download that has already
                // finished.
                if (fileSize < 1) {
                    int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downToken);
                    fileSize = bytesAndStatus[1];
                }
                fzg_upgrade_size.setText(fileSize + "/" + fileSize);
                fzg_upgrade_pre.setText("100%");
                fzg_upgrade_progress.setProgress(100);
                // Uses the local path the DownloadManager reports for this id rather than the path
                // built in initDownload; this local variable shadows the filePath field.
                String filePath = downloadManagerPro.getFileName(downToken);
                File file = new File(filePath);
                LogDebugger.println("MSG_DOWNLOAD_SUCCESS " + file.getAbsolutePath());
                // If the downloaded file no longer exists, the id is cleared and the screen
                // returns to the start state, so the user can download again.
                if (file.exists()) {
                    try {
                        // Hands the APK to whichever app handles the package-archive MIME type,
                        // normally the system installer; failures are only printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                        mctx.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    downToken = 0;
                    sendMessage(MSG_DOWNLOAD_PRE);
                }
                break;
            case MSG_DOWNLOAD_ERROR:
                // Shows the DownloadManager's error text and removes the failed record. State 3
                // then offers continue, which sends MSG_DOWNLOAD_RESTART and enqueues a fresh
                // request.
                if (downToken > 0) {
                    try {
                        showToast("" + downloadManagerPro.getErrorCodeStr(downToken));
                        downloadManager.remove(downToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                downloadState = 3;
                updateBtn();
                break;
            case MSG_DOWNLOAD_PERCENTAGE:
                downloadState = 1;
                updateBtn();
                // Only messages carrying a DownloadObj update the numbers; a bare message just
                // switches the button.
                if (msg.obj != null) {
                    DownloadObj obj = (DownloadObj) msg.obj;
                    fzg_upgrade_size.setText(obj.downSize + "/" + fileSize);
                    fzg_upgrade_pre.setText(obj.downPer + "%");
                    fzg_upgrade_progress.setProgress(obj.downPer);
                }
                break;
            // Removes any existing download and clears the id first, so startDown always enqueues
            // a new request instead of resuming the old one.
            case MSG_DOWNLOAD_RESTART:
                LogDebugger.println("MSG_DOWNLOAD_RESTART downToken " + downToken);
                try {
                    if (downToken > 0) {
                        try {
                            downloadManager.remove(downToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                downToken = 0;
                startDown();
                break;
            // Hides the base activity's progress indicator and closes the screen.
            case MESSAGE_DISMISS:
                sendMessage(REMOVE_PROGRESS);
                finish();
                break;
        }
    }

    /**
     * Consumes the back key, so back cannot close the upgrade screen; all other keys go to the
     * base activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While the screen is started, the completion broadcast and any change under the downloads
     * content URI both lead to updateView. Registering here and unregistering in onStop keeps the
     * two calls paired, and failures are only printed.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(completeReceiver, intentFilter);

            getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (completeReceiver != null) {
                unregisterReceiver(completeReceiver);
            }
            if (downloadObserver != null) {
                getContentResolver().unregisterContentObserver(downloadObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignores completion broadcasts for other downloads by comparing the broadcast id with
     * downToken.
     */
    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long token = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (token == downToken) {
                // updateView posts MSG_DOWNLOAD_SUCCESS itself when the download has succeeded.
                updateView();
            }
        }
    };

    /**
     * Passing mHandler makes onChange run on that handler, so updateView runs on the same handler
     * as the messages it sends.
     */
    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            super(mHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }
    }

    /**
     * Carries one progress snapshot from updateView to MSG_DOWNLOAD_PERCENTAGE: the bytes so far
     * and a 0–100 percentage.
     */
    class DownloadObj {
        public DownloadObj() {

        }

        public String url = "";
        public long downSize = 0;
        public int downPer = 0;
    }

    /**
     * Returns 0 unless both sizes are positive, and caps at 100 when the current size exceeds the
     * total. Otherwise it truncates, so 512 of 2048 bytes gives 0.25 * 100 = 25.
     */
    public static int getNotiPercent(long currentSize, long totalSize) {
        int notiPercent = 0;
        if (currentSize > 0 && totalSize > 0) {
            if (currentSize > totalSize) {
                notiPercent = 100;
            } else {
                notiPercent = (int) ((double) currentSize / (double) totalSize * 100);
            }
        }
        return notiPercent;
    }

    /**
     * Enqueues a new download only when there is no usable id; otherwise it resumes a paused
     * download and refreshes the view. A new id is saved against the URL at once, so a reopened
     * screen finds it.
     */
    void startDown() {
        if (downloadManagerPro != null) {
            int status = downloadManagerPro.getStatusById(downToken);
            LogDebugger.println("downToken " + downToken + " status " + status);
            if ((downToken == 0 || status < DownloadManager.STATUS_PENDING)) {
                File file = new File(filePath + File.pathSeparator + fileName);
                if (!(file.exists() && file.isDirectory())) {
                    file.mkdirs();
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // The request saves into the public external directory named by filePath under the
                // MD5-based name. It keeps the entry in the Downloads UI, hides the system
                // notification and tags the file with the APK MIME type.
                request.setDestinationInExternalPublicDir(filePath, fileName);
                request.setTitle("有更新");
                request.setDescription("下载");
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                request.setMimeType("application/vnd.android.package-archive");
                downToken = downloadManager.enqueue(request);
                setDownToken(mctx, url, downToken);
            } else {
                if (status == DownloadManager.STATUS_PAUSED) {
                    downloadManagerPro.resumeDownload(downToken);
                }
                updateView();
            }
        }
    }

    /**
     * Reads the downloaded bytes, total bytes and status (indexes 0, 1 and 2) for downToken and
     * turns them into one message. That is percentage while in progress, error on failure and
     * install on success; other statuses send nothing.
     */
    public void updateView() {
        if (downloadManagerPro != null) {
            LogDebugger.println("downToken " + downToken);
            int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downToken);
            int status = bytesAndStatus[2];
            LogDebugger.println("status " + bytesAndStatus[0] + " " + bytesAndStatus[1] + " " + bytesAndStatus[2]);
            if (isDownloading(status)) {
                // A negative total means the size is not known yet, so progress is reported as 0
                // and fileSize is reset to 0.
                if (bytesAndStatus[1] < 0) {
                    fileSize = 0;
                    DownloadObj obj = new DownloadObj();
                    obj.url = url;
                    obj.downSize = 0;
                    obj.downPer = 0;
                    sendMessage(MSG_DOWNLOAD_PERCENTAGE, obj);
                } else {
                    fileSize = bytesAndStatus[1];
                    DownloadObj obj = new DownloadObj();
                    obj.url = url;
                    obj.downSize = bytesAndStatus[0];
                    if (bytesAndStatus[0] < 1) {
                        obj.downSize = 100;
                    }
                    obj.downPer = getNotiPercent(bytesAndStatus[0], bytesAndStatus[1]);
                    sendMessage(MSG_DOWNLOAD_PERCENTAGE, obj);
                }
            } else if (status == DownloadManager.STATUS_FAILED) {
                sendMessage(MSG_DOWNLOAD_ERROR);

            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                sendMessage(MSG_DOWNLOAD_SUCCESS);
            }
        }
    }
}
