package com.fz.gamesdk.extend.util;

import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.network.PostRequest;
import com.fz.gamesdk.network.RequestConstant;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃处理：sendReportWhenCrash 时把错误报给服务器（/sdk/basic/logerror），再交给原来的处理器
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static ExceptionHandler instance;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private ExceptionHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized ExceptionHandler getInstance() {
        if (instance == null) {
            instance = new ExceptionHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (FZExtendSDKConfig.sendReportWhenCrash) {
            try {
                StringWriter trace = new StringWriter();
                ex.printStackTrace(new PrintWriter(trace));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("vcode", "" + ManifestUtil.getVersionCode());
                jsonObject.put("error", trace.toString());
                jsonObject.put("sysTime", "" + System.currentTimeMillis() / 1000);
                // 进程就要结束，所以在当前线程上发
                new PostRequest(RequestConstant.getErrorUrl(), jsonObject.toString()).run();
            } catch (Exception e) {
                LogDebugger.exception(e);
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
