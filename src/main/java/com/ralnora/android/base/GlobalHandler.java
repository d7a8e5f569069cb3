package com.ralnora.android.base;

import android.os.Handler;
import android.os.Message;

import com.ralnora.android.http.response.ISingleable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 全局 Handler 登记处，由 HiManager 作为单例提供。Every activity's frame handler registers here;
 * handlers are held weakly, so a destroyed activity's handler is dropped on the next registration.
 */
public class GlobalHandler implements ISingleable {

    private final List<WeakReference<Handler>> mHandlers = new ArrayList<>();

    public GlobalHandler() {
    }

    /**
     * 登记 Handler（同一个 Handler 只登记一次）
     */
    public synchronized void registeHandler(Handler handler) {
        if (handler == null) {
            return;
        }
        Iterator<WeakReference<Handler>> iterator = mHandlers.iterator();
        while (iterator.hasNext()) {
            Handler registered = iterator.next().get();
            if (registered == null) {
                iterator.remove();
            } else if (registered == handler) {
                return;
            }
        }
        mHandlers.add(new WeakReference<>(handler));
    }
}
