package com.ralnora.android.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds this, view and join point; run ignores its args and calls onClickBody with the stored
 * state.
 */
public class PhoneResetActivity$AjcClosure1 extends AroundClosure {
   public PhoneResetActivity$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      PhoneResetActivity.onClickBody((PhoneResetActivity)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
