// Stand-in for part of the Weibo SDK (com.sina.weibo.sdk): the served 11.11.1 does not fit this code.
// This is the Future that the project's own com/sina/weibo/sdk/a/c.java wraps each task in.
package com.sina.weibo.sdk.a;

import android.os.Message;
import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * 包装任务 c 的 Future：开始执行时把任务状态置为 Z（执行中），完成后把结果经任务的 Handler
 * （what == 1）交回主线程的 onPostExecute；按优先级比较，数值小的先执行。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class c$3 extends c.c_2 {

    private static final String TAG = "WeiboAsync";

    private final c owner;

    c$3(c owner, c.d worker) {
        owner.super(worker);
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.P = c.b.Z;
        super.run();
    }

    @Override
    protected void done() {
        Object result;
        try {
            result = get();
        } catch (InterruptedException | ExecutionException | CancellationException e) {
            Log.w(TAG, "task ended without a result: " + e);
            return;
        }
        Message.obtain(owner.w, 1, new c.a(owner, result)).sendToTarget();
    }

    @Override
    public int compareTo(Object other) {
        if (other instanceof c.c_2) {
            return Integer.compare(priority, ((c.c_2) other).priority);
        }
        return 0;
    }
}
