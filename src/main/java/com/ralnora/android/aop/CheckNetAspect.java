package com.ralnora.android.aop;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.ralnora.android.helper.ActivityStackManager;
import com.ralnora.compbase.R;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 网络检测切面。Its woven callers (WebViewActivity) are already in the source, so this class carries,
 * by hand, the singleton members the AspectJ compiler would add (aspectOf/hasAspect).
 */
@Aspect
public class CheckNetAspect {

    private static Throwable initFailureCause;

    public static CheckNetAspect instance;

    static {
        try {
            initInstance();
        } catch (Throwable throwable) {
            initFailureCause = throwable;
        }
    }

    private static void initInstance() {
        instance = new CheckNetAspect();
    }

    public static CheckNetAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ralnora.android.aop.CheckNetAspect", initFailureCause);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    /**
     * 方法切入点
     */
    @Pointcut("execution(@com.ralnora.android.aop.CheckNet * *(..))")
    public void method() {}

    /**
     * 在连接点进行方法替换。It returns early with a toast only when a ConnectivityManager was
     * obtained and reports no connected network; without an Application or manager the method
     * runs unchecked.
     */
    @Around("method() && @annotation(checkNet)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckNet checkNet) throws Throwable {
        Application application = ActivityStackManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager manager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                // 判断网络是否连接
                if (info == null || !info.isConnected()) {
                    ToastUtils.show(R.string.common_network);
                    return;
                }
            }
        }
        // 执行原方法
        joinPoint.proceed();
    }
}
