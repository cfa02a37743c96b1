/*
 * Keeps one process-wide thread pool that is created lazily, and post() hands each Runnable to it
 * for background execution.
 */
package mn.online.chess;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChessThreadPool {
    private static final int KEEP_ALIVE = 5; // The time interval in seconds

    private static ChessThreadPool mInstance;
    private final ThreadPoolExecutor mThreadPoolExec;

    private ChessThreadPool() {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        int count = Runtime.getRuntime().availableProcessors();
        // With an unbounded queue, tasks wait once all core threads are busy, and extra threads up
        // to count * 2 are started only when the queue rejects a task.
        mThreadPoolExec = new ThreadPoolExecutor(count, count * 2, KEEP_ALIVE, TimeUnit.SECONDS, queue);
    }

    public static ChessThreadPool getInstance() {
        // The second null check inside the lock stops two racing threads from each creating a
        // pool.
        if (mInstance == null)
            synchronized (ChessThreadPool.class) {
                if (mInstance == null) mInstance = new ChessThreadPool();
            }
        return mInstance;
    }

    public void post(Runnable runnable) {
        mThreadPoolExec.execute(runnable);
    }

}
