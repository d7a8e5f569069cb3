package com.ralnora.android.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PasswordResetActivity$AjcClosure1 extends AroundClosure {
    public PasswordResetActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        PasswordResetActivity.onClick_aroundBody0((PasswordResetActivity)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
