package com.ralnora.android.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CompShareActivity$AjcClosure1 extends AroundClosure {
    public CompShareActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CompShareActivity.onClick_aroundBody0((CompShareActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
