/*
 * Shows a bottom-docked share panel with a five-column grid of share targets and starts sharing to
 * whichever target the user taps. initView builds the grid, initData fills it and plays an entry
 * animation, and the tapped target is kept in iShare. Replies come back by two routes: a WeChat
 * share event on the event bus, or onActivityResult for QQ and Sina Weibo. Clicks on the cancel
 * label or the outer view go through SingleClickAspect and close the panel.
 */
package com.ralnora.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.EventUtil;
import com.android.library.bean.EventBean;
import com.ralnora.android.adapter.ShareAdapter;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.aop.SingleClickAspect;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.compshare.R;
import com.ralnora.android.share.IShare;
import com.ralnora.android.share.QQ;
import com.ralnora.android.share.QQZone;
import com.ralnora.android.share.SinaWeibo;
import com.ralnora.android.share.WeChat;
import com.ralnora.android.share.WeChatMoments;
import com.ralnora.android.util.ShareUtils;
import com.ralnora.android.variable.Variable;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *    desc   : 分享弹窗
 */
public class CompShareActivity extends BaseSimpleActivity {
    /**
     * Holds the SingleClick annotation read from onClick by reflection. It is filled on the first
     * click and then reused, and one value serves every instance.
     */
    private static Annotation onClickAnnotation;
    /**
     * Describes the execution of onClick and is used to build a join point on each click. The
     * static initializer sets it before any click can arrive.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private RecyclerView recyclerview;
    private ShareAdapter shareAdapter;
    /**
     * The target the user last tapped. It stays null until a tap, and the event handler and
     * onActivityResult read it to route the platform's reply.
     */
    private IShare iShare;
    private List<IShare> shareBeanList = new ArrayList<>();

    static {
        // Runs when the class loads, so onClickStaticPart is ready before onClick first runs.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CompShareActivity.java", CompShareActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ralnora.android.activity.CompShareActivity",
                        "android.view.View", "v", "", "void"), 93);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister calls in finish and onDestroy, so WeChat share events are
        // only received while the panel is open.
        EventUtil.getInstance().register(this);
        initWindow();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.share_layout;
    }

    @Override
    protected void initView() {
        recyclerview = findViewById(R.id.recyclerview);

        // Five columns match the five targets added by initShareData, so they fill exactly one
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerview.setLayoutManager(layoutManager);

        shareAdapter = new ShareAdapter();
        shareAdapter.setOnItemClickListener((adapter, view, position) -> startShare(position));
        recyclerview.setAdapter(shareAdapter);

        // Both the cancel label and the outer view close the panel through onClickBody.
        setOnClickListener(R.id.tv_share_cancel, R.id.rv_share);
    }

    /**
     * The position indexes shareBeanList directly, so it follows the order in initShareData: 0 is
     * WeChat, 2 is QQ, 4 is Sina Weibo. The choice is stored in iShare before sharing starts so
     * the later reply can reach it.
     */
    private void startShare(int position) {
        iShare = shareBeanList.get(position);
        ShareUtils.startShare(iShare, getBundle());
    }

    @Override
    protected void initData() {
        // The list is filled before the adapter gets it and before the animation runs, so the
        // animation plays on the real items.
        initShareData();
        shareAdapter.setList(shareBeanList);
        // 设置动画
        setAnimationToRecycleView();
    }

    static final void onClickBody(CompShareActivity activity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.tv_share_cancel || id == R.id.rv_share) {
            activity.finish();
        }
    }

    // Hands the click to SingleClickAspect, which then runs onClickBody
    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            // Packs the activity, the view and the join point into AjcClosure1. Its run method is
            // how onClickBody gets called.
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                // Only the first click pays for the reflective lookup; later clicks take the
                // cached value.
                annotation = CompShareActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Passes any Throwable, checked or not, up unchanged instead of wrapping it.
            throw rethrow(throwable);
        }
    }


    public void setAnimationToRecycleView() {
        // Does nothing before initView has set up the grid and its adapter.
        if (recyclerview != null && recyclerview.getAdapter() != null) {
            LayoutAnimationController layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.share_animation);
            recyclerview.setLayoutAnimation(layoutAnimation);
            // Redrawing the data and then scheduling the layout animation makes each item run the
            // share animation on the next layout pass.
            recyclerview.getAdapter().notifyDataSetChanged();
            recyclerview.scheduleLayoutAnimation();
        }
    }

    private void initWindow() {
        final WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // The bottom animation style and Gravity.BOTTOM dock the window at the screen's bottom
        // edge, sized by Variable.WIDTH and Variable.HEIGHT.
        windowParams.windowAnimations = R.style.BottomAnimStyle;
        windowParams.width = Variable.WIDTH;
        windowParams.height = Variable.HEIGHT;
        windowParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(windowParams);
    }

    protected void initShareData() {
        shareBeanList.add(new WeChat(this));
        shareBeanList.add(new WeChatMoments(this));
        shareBeanList.add(new QQ(this));
        shareBeanList.add(new QQZone(this));
        shareBeanList.add(new SinaWeibo(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        if (EventUtil.isEvent(event, "WE_CHAT_SHARE_SIGN", "WE_CHAT_SHARE_ACTION")) {
            // Only events that match both the WeChat share sign and the action count, and they
            // only count when a target was tapped first.
            if (iShare != null) iShare.getShareListener().shareSuccess();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations turns off the default close transition.
        overridePendingTransition(0, 0);
        EventUtil.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iShare != null && iShare instanceof QQ) {
            // The cast requires the QQ target to implement IUiListener; the Tencent SDK parses the
            // result intent and reports to that listener.
            Tencent.handleResultData(data, (IUiListener) iShare);
        }
        if (iShare != null && iShare instanceof SinaWeibo) {
            ((SinaWeibo) iShare).doResultIntent(data);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the arguments packed in onClick and, when run, calls onClickBody with the stored
     * activity, view and join point; the args passed to run are ignored.
     */
    public static class AjcClosure1 extends AroundClosure {
     public AjcClosure1(Object[] args) {
      super(args);
     }

     @Override
     public Object run(Object[] args) {
      Object[] state = this.state;
      CompShareActivity.onClickBody((CompShareActivity) state[0], (View) state[1], (JoinPoint) state[2]);
      return null;
     }
    }
}
