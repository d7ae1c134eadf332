package com.fz.gamesdk.extend.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class RequestExecutor {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "fzg-request");
        thread.setDaemon(true);
        return thread;
    });

    public static void doAsync(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
