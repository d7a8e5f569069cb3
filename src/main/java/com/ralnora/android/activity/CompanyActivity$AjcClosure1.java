package com.ralnora.android.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CompanyActivity$AjcClosure1 extends AroundClosure {
    public CompanyActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CompanyActivity.onClick_aroundBody0((CompanyActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
