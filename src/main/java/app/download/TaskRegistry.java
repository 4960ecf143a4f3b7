/*
 * Keeps downloads in progress keyed by task.yt(), so finish can find one and stop its write loop.
 */
package app.download;

import com.bykv.vk.openvk.qdl.qdl.qdl.lnr.a_2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按任务键登记进行中的下载；finish 时移除并标记为已取消
 */
public abstract class TaskRegistry {

    public static final ConcurrentHashMap activeTasks = new ConcurrentHashMap<>();

    public static synchronized void finish(a_2 task) {
        Object key = task.yt();
        DownloadTask instance = (DownloadTask) activeTasks.remove(key);
        // A missing key leaves nothing to flag; otherwise the write loop stops at its next read.
        if (instance != null) instance.cancelled = true;
        task.mo();
        task.yt();
    }
}
