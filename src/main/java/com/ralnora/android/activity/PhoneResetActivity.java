/*
 * Changes the account's phone number after SMS verification, on a screen with phone and code
 * inputs, a countdown view and a commit button. Clicks pass through onClick, which builds an
 * AspectJ join point and closure for SingleClickAspect. The closure reaches onClickBody only if
 * the aspect proceeds. The countdown view requests a code and the commit button posts the change.
 * On success the stored user is cleared and the activity stack is closed through
 * ActivityStackManager.
 */
package com.ralnora.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.library.util.KeyboardUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.aop.SingleClickAspect;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.helper.ActivityStackManager;
import com.ralnora.android.helper.InputTextHelper;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.login.R;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.widget.CountdownView;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class PhoneResetActivity extends BaseSimpleActivity {
   /**
    * Built once in the static block and reused by every click to create the runtime join point.
    */
   private static JoinPoint.StaticPart onClickStaticPart;
   /**
    * Static cache shared by all instances; null until the first click reads the SingleClick
    * annotation.
    */
   private static Annotation onClickAnnotation;
   private EditText mPhoneView;
   private EditText mCodeView;
   private CountdownView mCountdownView;
   private Button mCommitView;

   static {
      initJoinPoints();
   }

   private static void initJoinPoints() {
      Factory factory = new Factory("PhoneResetActivity.java", PhoneResetActivity.class);
      onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ralnora.android.activity.PhoneResetActivity", "android.view.View", "v", "", "void"), 69);
   }

   protected int getLayoutId() {
      return R.layout.activity_phone_reset;
   }

   protected void initView() {
      this.mPhoneView = this.findViewById(R.id.et_phone_reset_phone);
      this.mCodeView = this.findViewById(R.id.et_phone_reset_code);
      this.mCountdownView = this.findViewById(R.id.cv_phone_reset_countdown);
      this.mCommitView = this.findViewById(R.id.btn_phone_reset_commit);
      // Both views are dispatched through onClick, and onClickBody compares them by reference.
      this.setOnClickListener(this.mCountdownView, this.mCommitView);
      InputTextHelper.with(this).addView(this.mPhoneView).addView(this.mCodeView).setMain(this.mCommitView).build();
   }

   /**
    * Views other than the countdown and commit buttons are ignored. The keyboard is hidden before
    * the reset request starts.
    */
   static final void onClickBody(PhoneResetActivity activity, View view, JoinPoint point) {
      if (view == activity.mCountdownView) {
         activity.sendCode();
      } else if (view == activity.mCommitView) {
         KeyboardUtils.hideSoftInput(activity);
         activity.phoneReset();
      }

   }

   // Runs the click body through SingleClickAspect
   @SingleClick
   public void onClick(View view) {
      try {
         JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
         SingleClickAspect aspect = SingleClickAspect.aspectOf();
         // The state array order of activity, view, join point must match the casts in
         // AjcClosure1.run.
         ProceedingJoinPoint proceedingPoint = new AjcClosure1(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648);
         Annotation annotation = onClickAnnotation;
         if (annotation == null) {
            // Read once and cached
            annotation = PhoneResetActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
            onClickAnnotation = annotation;
         }
         // onClickBody runs only if the aspect proceeds the closure it is given.
         aspect.aroundJoinPoint(proceedingPoint, (SingleClick)annotation);
      } catch (Throwable throwable) {
         // Throws the caught throwable as is, including checked ones, without wrapping.
         throw rethrow(throwable);
      }
   }

   /**
    * Nothing comes from the launch bundle; the old number is read from the stored user when the
    * change is committed.
    */
   protected void initData() {
   }

   private void sendCode() {
      String phone = this.mPhoneView.getText().toString().trim();
      if (phone.length() != 11) {
         this.toast(R.string.common_phone_input_error);
      } else {
         HashMap<String, String> map = new HashMap<>();
         map.put("phoneNum", phone);
         // The same SMS endpoint that PhoneBindActivity calls with type "1".
         map.put("type", "2");
         EasyHttp.post(this).api("ylkj-aums/api/v1/act/sms").json(map).request(new HttpCallback<HttpData<String>>(this) {
            public void onSucceed(HttpData<String> data) {
               PhoneResetActivity.this.toast(R.string.common_code_send_hint);
               PhoneResetActivity.this.mCountdownView.start();
            }
         });
      }
   }

   private void phoneReset() {
      String phone = this.mPhoneView.getText().toString().trim();
      String code = this.mCodeView.getText().toString().trim();
      // Stays "" when no stored user exists, and that empty value is sent as oldPhoneNum.
      String oldPhone = "";
      if (Utils.initUserBean() != null) {
         oldPhone = Utils.initUserBean().getPhoneNum();
      }

      // Example: "12345678901" (11 characters) is sent; "1234567890" only shows the error toast.
      // The code field is not length-checked.
      if (phone.length() != 11) {
         this.toast(R.string.common_phone_input_error);
      } else {
         HashMap<String, String> map = new HashMap<>();
         map.put("phoneNum", phone);
         map.put("oldPhoneNum", oldPhone);
         map.put("verificationCode", code);
         EasyHttp.post(this).api("ylkj-aums/api/v1/act/update-phone").json(map).request(new HttpCallback<HttpData<String>>(this) {
            public void onSucceed(HttpData<String> data) {
               PhoneResetActivity.this.toast(R.string.phone_reset_commit_succeed);
               // The local user is cleared before the stack is closed, and LoginActivity.class is
               // passed to finishAllActivities.
               Utils.clearUserBean();
               ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
            }
         });
      }
   }

   /**
    * T resolves to RuntimeException at the call site, so checked throwables leave onClick
    * undeclared.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public static class AjcClosure1 extends AroundClosure {
      public AjcClosure1(Object[] args) {
         super(args);
      }

      /**
       * Reads the array given to the constructor and ignores args.
       */
      public Object run(Object[] args) {
         Object[] state = this.state;
         PhoneResetActivity.onClickBody((PhoneResetActivity)state[0], (View)state[1], (JoinPoint)state[2]);
         return null;
      }
   }
}
