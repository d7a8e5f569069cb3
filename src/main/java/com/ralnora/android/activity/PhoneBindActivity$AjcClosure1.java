package com.ralnora.android.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds this, view and join point; run ignores its args and calls onClickBody with the stored
 * state.
 */
public class PhoneBindActivity$AjcClosure1 extends AroundClosure {
   public PhoneBindActivity$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      PhoneBindActivity.onClickBody((PhoneBindActivity)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
