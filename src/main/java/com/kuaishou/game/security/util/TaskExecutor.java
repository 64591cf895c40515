/*
 * Provides one lazily created, process-wide pool of 20 fixed threads for background tasks. The
 * instance is created with double-checked locking on a volatile field.
 */
package com.kuaishou.game.security.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskExecutor {
    // 线程池配置
    private final ExecutorService executor = Executors.newFixedThreadPool(20);// 创建固定大小的线程池，共20个线程
    private static volatile TaskExecutor instance;
    private TaskExecutor() {
    }
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
    public boolean isIdle(){
        // Returns true while at least one of the 20 threads is not running a task. The active
        // count is only approximate.
        return ((ThreadPoolExecutor) executor).getActiveCount() < 20;
    }

    public void submit(Runnable task) {
        // The Future from submit is discarded, so an exception from the task stays inside it. With
        // execute, the exception reaches the worker thread instead.
        executor.submit(task);
    }
}
