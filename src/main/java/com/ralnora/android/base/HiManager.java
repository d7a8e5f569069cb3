/*
 * Per-class singleton registry: getBean builds one instance of a class that implements ISingleable
 * on first request and returns the cached instance afterward. It uses a concurrent map with
 * double-checked locking on the class object, so concurrent first calls build only one instance.
 * Any other class yields null.
 */
package com.ralnora.android.base;

import com.ralnora.android.http.response.ISingleable;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

public class HiManager implements ISingleable {
    public static BaseApplication mContext = BaseApplication.instance;
    private static final ConcurrentHashMap<Class, Object> singletonInstanceMap;

    static {
        singletonInstanceMap = new ConcurrentHashMap<>(200, 0.75f);
    }

    public static <T> T getBean(Class<T> clazz) {
        return getBean(clazz, null, null);
    }

    public static <T> T getBean(Class<T> clazz, Class<T>[] params, Object[] args) {
        // Classes outside ISingleable get null rather than an exception.
        if (!ISingleable.class.isAssignableFrom(clazz)) {
            return null;
        }
        ConcurrentHashMap<Class, Object> map = singletonInstanceMap;
        Object object = map.get(clazz);
        if (object == null) {
            synchronized (clazz) {
                // Re-read under the lock because another thread may have stored an instance
                // between the first read and taking the lock.
                object = map.get(clazz);
                if (object == null) {
                    try {
                        if (params == null) {
                            object = clazz.newInstance();
                        } else {
                            // setAccessible allows a non-public constructor to be used.
                            Constructor<T> constructor = clazz.getDeclaredConstructor(params);
                            constructor.setAccessible(true);
                            object = constructor.newInstance(args);
                        }
                        map.put(clazz, object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The first stored instance is returned for every later call, whatever params and args are
        // passed then.
        return (T) object;
    }
}
