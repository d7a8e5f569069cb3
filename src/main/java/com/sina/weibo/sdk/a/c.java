/*
 * Base for tasks whose subclass computes a result in o() on a worker thread and receives it in
 * onPostExecute on the main thread. The callable Q is wrapped in the FutureTask R; whoever runs R
 * moves the state P from Y to Z, and done posts the result through the main-looper Handler w,
 * which calls onPostExecute and sets P to aa. R can also be ordered against other tasks of this
 * kind by priority.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 异步任务
 *
 */
public abstract class c<Params, Progress, Result> {

    private static final String TAG = "WeiboAsync";

    /**
     * priority is copied from the worker once, when the future is built, so it is this value that
     * compareTo uses.
     */
    abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {

        /**
         * 当前异步任务执行的优先级
         */
        int priority;

        public c_2(d param) {
            super(param);
            priority = param.priority;
        }
    }

    //异步任务实际执行Worker
    abstract static class d<Params, Result> implements Callable<Result> {
        /**
         * 该值是默认的执行优先级
         */
        int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
        /**
         * 执行的时候的参数值
         */
        Params[] ac;

        private d() {
        }
    }

    /**
     * 异步执行START，FINISH状态流转
     */
    public static final class b {

        /**
         * 异步线程池任务正在等待队列排队，还没有实际执行
         */
        public static final int Y = 1;

        /**
         * 异步任务正在执行
         */
        public static final int Z = 2;

        /**
         * 异步任务执行完毕
         */
        public static final int aa = 3;

        /**
         * 异步执行的所有状态
         */
        private static final int ab[] = { Y, Z, aa };

        /**
         * 返回异步执行的所有状态
         *
         * @return 异步执行的所有状态
         */
        public static int[] p() {
            // Returns a copy, so callers cannot change the stored states.
            return ab.clone();
        }

        protected b() {
        }

    }

    /**
     * 执行时的参数
     */
    Params[] T;

    /**
     * 当前异步任务状态
     */
    volatile int P;
    {
        // Every new task starts in state Y, waiting in the queue.
        P = b.Y;
    }

    /**
     * 与异步任务工作线程相关的优先级
     */
    int S = 5;

    /**
     * 配合onPostExecute执行，将计算结果包装传到UI线程
     *
     */
    static final class a<Data> {
        /**
         * 异步任务对象
         */
        final c W;

        /**
         * 任务执行的结果
         */
        final Data[] X;

        a(c owner, Data... values) {
            this.W = owner;
            this.X = values;
        }
    }

    /**
     * 异步线程完成结果回调UI需要用到这个Handler
     */
    Handler w = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            a result = (a)msg.obj;

            // P becomes aa only after onPostExecute returns, so inside that callback P still reads
            // Z.
            if(msg.what == 1) {
                result.W.onPostExecute(result.X[0]);
                result.W.P = b.aa;
                msg.obj = null;
            }
        }
    };

    /**
     * Q must be declared before R, since field initializers run in order and R's constructor reads
     * Q's priority.
     */
    final d<Params,Result> Q = new d<Params, Result>() {
        @Override
        public final Result call() {
            // Uses S (5) on the pool thread, not the worker's priority field, which keeps the
            // THREAD_PRIORITY_BACKGROUND default and is used only for ordering.
            android.os.Process.setThreadPriority(S);
            return o();
        }
    };

    /**
     * 包装异步执行系统的异步Future
     */
    public final FutureTask<Result> R = new c_2(Q) {

        /**
         * 开始执行时把任务状态置为 Z（执行中）
         */
        @Override
        public void run() {
            // FutureTask runs its body once, so a second run call changes only P.
            P = b.Z;
            super.run();
        }

        /**
         * 完成后把结果经任务的 Handler（what == 1）交回主线程的 onPostExecute
         */
        @Override
        protected void done() {
            Object result;
            try {
                // done runs after completion, so get does not block here.
                result = get();
            } catch (InterruptedException | ExecutionException | CancellationException e) {
                // A failed or cancelled task never reaches onPostExecute, and P stays at Z, or at
                // Y if cancelled before it ran.
                Log.w(TAG, "task ended without a result: " + e);
                return;
            }
            // The result travels as a one-element array, which handleMessage reads as X[0].
            Message.obtain(w, 1, new a(c.this, result)).sendToTarget();
        }

        /**
         * 按优先级比较，数值小的先执行
         */
        @Override
        public int compareTo(Object other) {
            // Lower numbers sort first; objects of any other type compare as equal.
            if (other instanceof c.c_2) {
                return Integer.compare(priority, ((c.c_2) other).priority);
            }
            return 0;
        }
    };

    /**
     * 执行异步任务的具体计算
     *
     * @return 计算执行的结果
     */
    protected abstract Result o();

    /**
     * 处于UI线程中，o执行完毕之后会调用该函数
     *
     * @param result  o执行完毕之后返回值
     */
    protected void onPostExecute(Result result) {
    }

}
