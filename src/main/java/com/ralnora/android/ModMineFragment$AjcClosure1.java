package com.ralnora.android;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the click body once SingleClickAspect proceeds.
 */
public class ModMineFragment$AjcClosure1 extends AroundClosure {
    public ModMineFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Unpacks the fragment, view and join point in the order onClick stores them. The args
        // passed to run are ignored.
        ModMineFragment.onClick_aroundBody0((ModMineFragment)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
