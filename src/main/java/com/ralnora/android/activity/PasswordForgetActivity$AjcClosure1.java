package com.ralnora.android.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PasswordForgetActivity$AjcClosure1 extends AroundClosure {
    public PasswordForgetActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        PasswordForgetActivity.onClick_aroundBody0((PasswordForgetActivity)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
