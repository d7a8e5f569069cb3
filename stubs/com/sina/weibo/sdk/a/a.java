// Stand-in for part of the Weibo SDK (com.sina.weibo.sdk): the served 11.11.1 does not fit this code.
// This is the task runner that the project's own com/sina/weibo/sdk/a/b.java creates and hands tasks to.
package com.sina.weibo.sdk.a;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务的执行者：线程池按任务的优先级排队（见 c.R 的 compareTo），空闲的线程一段时间后退出。
 */
public final class a {

    private static final int POOL_SIZE = 2;

    private static final long KEEP_ALIVE_SECONDS = 30;

    private final ThreadPoolExecutor executor;

    public a() {
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "weibo-async-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 把任务放入队列。交给线程池的是任务自己的 Future（c.R），它可比较优先级。
     *
     * @param task 需要执行的任务
     */
    public final void a(c task) {
        executor.execute(task.R);
    }
}
