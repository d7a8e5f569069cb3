package com.ralnora.android.aop;

import android.util.Log;
import android.view.View;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import java.util.Calendar;

/**
 * 防重复点击切面。The code that uses it is already woven (see the AjcClosure1 classes), so this
 * class carries, by hand, the members the AspectJ compiler would add: the singleton
 * (aspectOf/hasAspect) and the inline field accessors that WebViewActivity calls.
 */
@Aspect
public class SingleClickAspect {

    private static Throwable initFailureCause;

    /**
     * 唯一实例：the last accepted click is shared by every woven class.
     */
    public static SingleClickAspect instance;

    static {
        try {
            initInstance();
        } catch (Throwable throwable) {
            initFailureCause = throwable;
        }
    }

    /**
     * 最近一次点击的时间
     */
    private long mLastTime;

    /**
     * 最近一次点击的控件 ID
     */
    private int mLastId;

    private static void initInstance() {
        instance = new SingleClickAspect();
    }

    public static SingleClickAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ralnora.android.aop.SingleClickAspect", initFailureCause);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    /**
     * 方法切入点
     */
    @Pointcut("execution(@com.ralnora.android.aop.SingleClick * *(..))")
    public void method() {}

    /**
     * 在连接点进行方法替换。The last View among the arguments is the one checked; without a View
     * argument the method does not run. A click is dropped when it hits the same view id as the
     * last accepted click sooner than singleClick.value() ms after it; a dropped click does not
     * move the window.
     */
    @Around("method() && @annotation(singleClick)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        View view = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
            }
        }
        if (view == null) {
            return;
        }
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - mLastTime < singleClick.value() && view.getId() == mLastId) {
            Log.i("SingleClick", "发生快速点击");
            return;
        }
        mLastTime = currentTimeMillis;
        mLastId = view.getId();
        // 执行原方法
        joinPoint.proceed();
    }

    public static long getLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void setLastTime(SingleClickAspect aspect, long value) {
        aspect.mLastTime = value;
    }

    public static int getLastId(SingleClickAspect aspect) {
        return aspect.mLastId;
    }

    public static void setLastId(SingleClickAspect aspect, int value) {
        aspect.mLastId = value;
    }
}
