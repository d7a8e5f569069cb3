/*
 * Lets the user link or unlink their account with three third-party platforms, one switch for
 * each. getOthersBindList loads the current bindings into the three isAuth flags and their
 * switches. A tap goes through onClick, which runs SingleClickAspect around handleClick.
 * handleClick then either posts an unbind request or starts the platform login through
 * ThirdPlatUtil. A successful login calls othersBind on the UI thread, and each successful bind or
 * unbind flips the matching flag and switch with setSwitchStatus. So the flags decide whether the
 * next tap binds or unbinds.
 */
package com.ralnora.android.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.library.EventUtil;
import com.android.library.bean.EventBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.aop.SingleClickAspect;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.OthersBindBean;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.mine.R;
import com.ralnora.android.type.OthersTypeEnum;
import com.ralnora.android.utils.ThirdPlatUtil;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.SwitchButton;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OthersBindActivity extends BaseSimpleActivity {
    /**
     * Created in initData. onActivityResult, the event handler and onDestroy all call it, so they
     * depend on initData having run first.
     */
    private ThirdPlatUtil thirdPlatUtil;

    /**
     * 微信绑定开关
     */
    private SwitchButton sbSettingAuthWechat;
    /**
     * qq绑定开关
     */
    private SwitchButton sbSettingAuthQq;
    /**
     * 新浪绑定开关
     */
    private SwitchButton sbSettingAuthSina;

    /**
     * True when the server reported a binding of that type. These flags change only in
     * getOthersBindList and setSwitchStatus, and handleClick reads them to pick bind or unbind.
     */
    private boolean isAuthWechat;
    private boolean isAuthQq;
    private boolean isAuthSina;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_others_bind;
    }

    @Override
    protected void initView() {
        sbSettingAuthWechat = findViewById(R.id.sb_setting_auth_wechat);
        sbSettingAuthQq = findViewById(R.id.sb_setting_auth_qq);
        sbSettingAuthSina = findViewById(R.id.sb_setting_auth_sina);
    }

    @Override
    protected void initData() {
        super.initData();
        getOthersBindList();
        // The login callback receives several values but passes on only openId and the platform
        // type. runOnUiThread makes othersBind, and the switch updates after it, start on the main
        // thread.
        thirdPlatUtil = new ThirdPlatUtil(getActivity(),
                (bean, loginType, othersTypeEnum, openId, ugId) ->
                        runOnUiThread(() -> othersBind(openId, othersTypeEnum)));
        // Login results sent over the event bus reach onEventMainThread through this registration,
        // which onDestroy removes.
        EventUtil.getInstance().register(this);
        // Taps on all three switches go to onClick.
        setOnClickListener(sbSettingAuthWechat, sbSettingAuthQq, sbSettingAuthSina);
    }

    // 点击处理经 SingleClickAspect 切面执行
    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            // Describes this execution of onClick with this view, using the static part built in
            // the static initializer.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            // The state array must keep the order that OnClickClosure.run reads: activity, view,
            // join point. handleClick is reached only when the aspect proceeds through this
            // closure.
            ProceedingJoinPoint proceedingJoinPoint = new OnClickClosure(state).linkClosureAndJoinPoint(69648);
            // The first click looks up the SingleClick annotation by reflection and caches it in
            // the static field, and later clicks reuse it.
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = OthersBindActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            // The aspect gets the join point and the annotation, and handleClick runs only if it
            // proceeds.
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, is thrown again unchanged. The throw keyword
            // only satisfies the compiler, because rethrow never returns.
            throw rethrow(throwable);
        }
    }

    /**
     * 第三方绑定列表
     */
    private void getOthersBindList() {
        // The user id is part of the request path. No onFail is overridden, so after a failure the
        // flags and switches keep their current values.
        EasyHttp.get(this)
                .api("ylkj-aums/api/v1/act/others-bind-list/" + Variable.USER_ID)
                .request(new HttpCallback<HttpData<List<OthersBindBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<OthersBindBean>> data) {
                        // A type counts as bound if any entry has it, so duplicate entries do no
                        // harm. Example: two entries with the WECHAT value turn on only the WECHAT
                        // switch.
                        if (data != null && data.getData() != null) {
                            List<OthersBindBean> result = data.getData();
                            List<String> bindTypeList = new ArrayList<>();
                            for (OthersBindBean bean : result) {
                                bindTypeList.add(bean.getType());
                            }
                            isAuthWechat = bindTypeList.contains(OthersTypeEnum.WECHAT.getValue());
                            sbSettingAuthWechat.setChecked(isAuthWechat);
                            isAuthQq = bindTypeList.contains(OthersTypeEnum.QQ.getValue());
                            sbSettingAuthQq.setChecked(isAuthQq);
                            isAuthSina = bindTypeList.contains(OthersTypeEnum.SINA.getValue());
                            sbSettingAuthSina.setChecked(isAuthSina);
                        }
                    }
                });
    }

    /**
     * isBinding is the current flag. When true, an unbind request is posted. When false, a
     * platform login starts, and binding happens later in the ThirdPlatUtil callback. No switch is
     * flipped here.
     */
    private void othersBindAction(boolean isBinding, OthersTypeEnum othersTypeEnum) {
        if (isBinding) {
            othersCancelBind(othersTypeEnum);
        } else {
            if (othersTypeEnum == OthersTypeEnum.WECHAT) {
                thirdPlatUtil.weChatLogin();
            } else if (othersTypeEnum == OthersTypeEnum.QQ) {
                thirdPlatUtil.qqLogin();
            } else if (othersTypeEnum == OthersTypeEnum.SINA) {
                thirdPlatUtil.sinaWeiboLogin();
            }
        }
    }

    /**
     * 设置开关状态
     */
    private void setSwitchStatus(OthersTypeEnum othersTypeEnum) {
        // The flag is toggled rather than set, so it must run once per successful request.
        // Example: isAuthQq is false, a bind succeeds, and it becomes true with the QQ switch
        // checked.
        if (othersTypeEnum == OthersTypeEnum.WECHAT) {
            isAuthWechat = !isAuthWechat;
            sbSettingAuthWechat.setChecked(isAuthWechat);
        } else if (othersTypeEnum == OthersTypeEnum.QQ) {
            isAuthQq = !isAuthQq;
            sbSettingAuthQq.setChecked(isAuthQq);
        } else if (othersTypeEnum == OthersTypeEnum.SINA) {
            isAuthSina = !isAuthSina;
            sbSettingAuthSina.setChecked(isAuthSina);
        }
    }

    /**
     * 绑定第三方
     */
    private void othersBind(String openId, OthersTypeEnum othersTypeEnum) {
        //需要的参数
        Map<String, String> params = new HashMap<>();
        params.put("actId", Variable.USER_ID);
        params.put("openId", openId);
        params.put("type", othersTypeEnum.getValue());
        // Posts actId, openId and type as JSON. Only success toasts and toggles the switch, and
        // failure leaves the flag unchanged.
        EasyHttp.post(this)
                .api("ylkj-aums/api/v1/act/others-bind")
                .json(params)
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        toast(R.string.mine_bind_success);
                        setSwitchStatus(othersTypeEnum);
                    }
                });
    }

    /**
     * 取消绑定第三方
     */
    private void othersCancelBind(OthersTypeEnum othersTypeEnum) {
        //需要的参数
        Map<String, String> params = new HashMap<>();
        params.put("actId", Variable.USER_ID);
        params.put("type", othersTypeEnum.getValue());
        // Same as othersBind but without openId, and success toggles the flag back.
        EasyHttp.post(this)
                .api("ylkj-aums/api/v1/act/others-cancel-bind")
                .json(params)
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        toast(R.string.mine_cancel_bind_success);
                        setSwitchStatus(othersTypeEnum);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to ThirdPlatUtil, whose platform logins may return through this
        // callback.
        thirdPlatUtil.onActivityResultAction(requestCode, resultCode, data);
    }

    /**
     * 事件总线数据监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        if (EventUtil.isEvent(eventBean,
                "WE_CHAT_LOGIN_SIGN", "WE_CHAT_LOGIN_ACTION")) {
            // The event's object is cast to String and handed to thirdPlatUtil.getCode.
            thirdPlatUtil.getCode((String) eventBean.object);
        }
    }

    /**
     * 当页面被销毁的时候回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases ThirdPlatUtil's platform bindings before unregistering from the event bus.
        thirdPlatUtil.unBindQQ();
        thirdPlatUtil.unBindWeChat();
        EventUtil.getInstance().unregister(this);
    }

    /**
     * Built once in the static block and shared by every click, together with the lazily cached
     * annotation below.
     */
    private static final JoinPoint.StaticPart onClickJoinPoint;
    private static Annotation onClickAnnotation;

    static {
        Factory factory = new Factory("OthersBindActivity.java", OthersBindActivity.class);
        // The signature fields (modifiers, name, declaring type, parameter type and name,
        // exceptions, return type) describe onClick(View) and must stay in step with it.
        onClickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.ralnora.android.activity.OthersBindActivity", "android.view.View", "view", "", "void"), 72);
    }

    static final void handleClick(OthersBindActivity othersBindActivity, View view, JoinPoint joinPoint) {
        // Views are matched by identity with the three switches, and any other view is ignored.
        // Each branch passes that platform's current flag.
        if (view == othersBindActivity.sbSettingAuthWechat) {
            othersBindActivity.othersBindAction(othersBindActivity.isAuthWechat, OthersTypeEnum.WECHAT);
        } else if (view == othersBindActivity.sbSettingAuthQq) {
            othersBindActivity.othersBindAction(othersBindActivity.isAuthQq, OthersTypeEnum.QQ);
        } else if (view == othersBindActivity.sbSettingAuthSina) {
            othersBindActivity.othersBindAction(othersBindActivity.isAuthSina, OthersTypeEnum.SINA);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
