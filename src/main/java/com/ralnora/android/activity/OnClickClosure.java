/*
 * Carries a click back from the around advice to the real handling. run reads the activity, the
 * clicked view and the join point from state, in that order, passes them to
 * OthersBindActivity.handleClick and returns null.
 */
package com.ralnora.android.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {

    public OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OthersBindActivity.handleClick((OthersBindActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
