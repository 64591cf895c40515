/*
 * Stand-in for the ad SDK's automatic ad task queue (com.kwai.allin.ad.auto.task.TaskManager).
 * No ad is fetched ahead here; init only notes that the queue was started.
 */
package com.kwai.allin.ad.auto.task;

public class TaskManager {
    private static final TaskManager sInstance = new TaskManager();
    private boolean inited;

    public static TaskManager getInstance() {
        return sInstance;
    }

    public void init() {
        inited = true;
    }
}
