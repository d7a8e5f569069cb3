/*
 * Shows the signed-in user's profile screen: avatar, name, collect, history and message counts,
 * and a server-driven list of menu rows. Data arrives in two stages. Cached values from the stored
 * user record and the stored "mine" page tree are drawn first, then network calls replace them and
 * refresh the cache. onResume and pull-to-refresh re-run the user request, pull-to-refresh and
 * initData run the page-tree request, and a successful user request chains the two count requests.
 * Clicks on the fixed header views pass through SingleClickAspect by way of a per-click join point
 * and closure before onClickBody runs, and a user-clearing event resets the header to the
 * logged-out state.
 */
package com.ralnora.android;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.android.library.bean.DBDetailBean;
import com.android.library.bean.EventBean;
import com.android.library.bean.PageBean;
import com.android.library.bean.UserBean;
import com.android.library.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.aop.SingleClickAspect;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.base.BaseSimpleFragment;
import com.ralnora.android.bean.CountNumBean;
import com.ralnora.android.bean.PageManageBean;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.JsonUtil;
import com.ralnora.android.utils.LoginUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.CircleImageView;
import com.ralnora.android.widget.layout.SettingBar;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *    desc   : 我的
 */
public class ModMineFragment extends BaseSimpleFragment<BaseSimpleActivity> {
    /**
     * Cached SingleClick annotation of onClick, found by reflection on the first click and reused
     * on later clicks.
     */
    private static Annotation singleClickAnnotation;
    /**
     * Static description of onClick, set once at class load; each click's join point is made from
     * it.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private SmartRefreshLayout smartRefreshLayout;
    private CircleImageView mIvMineAvatar;
    private AppCompatTextView mTvMineName;
    private AppCompatImageView mIvMineIdentify;
    private AppCompatTextView mTvMineCollectNumber;
    private AppCompatTextView mTvMineHistoryRecordNumber;
    private AppCompatTextView mTvMineMessageNumber;
    private LinearLayout mLlMineItem;

    static {
        // Runs at class load, so onClickStaticPart is set before any onClick call can use it.
        initJoinPoints();
    }

    // Join point describing onClick, handed to SingleClickAspect
    private static void initJoinPoints() {
        Factory factory = new Factory("ModMineFragment.java", ModMineFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ralnora.android.ModMineFragment", "android.view.View", "view",
                        "", "void"), 123);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Only pull-to-refresh is enabled; this screen has no load-more.
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // A fixed two-second timer closes the spinner instead of the request callbacks, so it
            // closes even when a request fails or never answers.
            new Handler().postDelayed(() -> smartRefreshLayout.finishRefresh(), 2000);
            // The user and page-tree requests run side by side, and neither waits for the other.
            getUserInfo();
            getPageManageTree();
        });

        mIvMineAvatar = findViewById(R.id.iv_mine_avatar);
        mTvMineName = findViewById(R.id.tv_mine_name);
        mIvMineIdentify = findViewById(R.id.iv_mine_identify);
        mTvMineCollectNumber = findViewById(R.id.tv_mine_collect_number);
        mTvMineHistoryRecordNumber = findViewById(R.id.tv_mine_history_record_number);
        mTvMineMessageNumber = findViewById(R.id.tv_mine_message_number);
        mLlMineItem = findViewById(R.id.ll_mine_item);

        // These six ids are the ones the branches in onClickBody handle; an id added here needs a
        // matching branch there.
        setOnClickListener(R.id.iv_mine_wallet,
                R.id.iv_mine_settings,
                R.id.cl_mine_info,
                R.id.ll_mine_collect,
                R.id.ll_mine_history_record,
                R.id.ll_mine_message);

        // Paired with unregister in onDestroy; onEventMainThread receives the posted events.
        EventUtil.getInstance().register(this);

    }

    @Override
    protected boolean statusBarDarkFont() {
        // Inverts whatever the base class returns, so this screen uses the opposite status bar
        // font shade.
        return !super.statusBarDarkFont();
    }

    @Override
    protected void initData() {
        super.initData();
        // Draws the cached menu first so rows show without waiting for the network;
        // getPageManageTree then rebuilds them. User info is loaded in onResume, not here.
        getPageManageTreeDb();
        getPageManageTree();
    }

    // Click handling, run once SingleClickAspect lets the click through
    static final void onClickBody(ModMineFragment fragment, View view, JoinPoint joinPoint) {
        // Settings, wallet and message open without a login check; the info branch needs a user
        // id, and collect and history log in first and then continue to their list.
        if (view.getId() == R.id.iv_mine_settings) {
            Go2Util.startDetailActivity(fragment.getContext(), "Setting");
        } else if (view.getId() == R.id.iv_mine_wallet) {
            PageBean pageBean = DBHelper.findPageDetail("green_wallet");
            Go2Util.goTo(fragment.getContext(), "green", pageBean);
        } else if (view.getId() == R.id.cl_mine_info) {
            // With no user id the login screen opens and nothing opens after it, unlike the
            // collect and history branches, which pass a follow-up.
            if (TextUtils.isEmpty(Variable.USER_ID)) {
                LoginUtil.getInstance().goLogin(fragment.getContext());
                return;
            }
            Go2Util.startDetailActivity(fragment.getContext(), "UserCenter");
        } else if (view.getId() == R.id.ll_mine_collect) {
            if (TextUtils.isEmpty(Variable.USER_ID)) {
                // The callback given to goLogin opens the same favourites list, so the user's tap
                // is completed after login.
                LoginUtil.getInstance().goLogin(fragment.getContext(), context -> Go2Util.startDetailActivity(fragment.getContext(), "FavorNewsList"));
                return;
            }
            Go2Util.startDetailActivity(fragment.getContext(), "FavorNewsList");
        } else if (view.getId() == R.id.ll_mine_history_record) {
            if (TextUtils.isEmpty(Variable.USER_ID)) {
                LoginUtil.getInstance().goLogin(fragment.getContext(), context -> Go2Util.startDetailActivity(fragment.getContext(), "HistoryNewsList"));
                return;
            }
            Go2Util.startDetailActivity(fragment.getContext(), "HistoryNewsList");
        } else if (view.getId() == R.id.ll_mine_message) {
            PageBean pageBean = DBHelper.findPageDetail("message_center");
            Go2Util.goTo(fragment.getContext(), "green", pageBean);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            // Each click builds a new join point and a closure holding this fragment and view. The
            // aspect decides whether onClickBody runs.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            // When the aspect proceeds, AjcClosure1.run unpacks this state array and calls
            // onClickBody.
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = singleClickAnnotation;
            // Looked up once by reflection. getDeclaredMethod throws if onClick's signature
            // changes, and the catch below rethrows that.
            if (annotation == null) {
                annotation = ModMineFragment.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, from reflection, the aspect or onClickBody is
            // rethrown unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user on every return to the screen, so a login or logout done elsewhere
        // shows here.
        getUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so no events reach a destroyed fragment.
        EventUtil.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        // Either event name resets the header. Menu rows in mLlMineItem stay as they are.
        if (EventUtil.isEvent(event, "CLEAR_USER_SIGN", "CLEAR_USER_ACTION")) {
            resetView();
        }
    }

    private void getUserInfoDb() {
        // Shows the stored user before the network answer. When nothing is stored, the views keep
        // their current text and image.
        UserBean localUser = Utils.initUserBean();
        if (localUser != null) {
            mTvMineName.setText(localUser.getUserName());
            CoreImageLoaderUtil.loadingImg(getContext(), localUser.getHeadImg(), mIvMineAvatar, R.drawable.ic_default_avatar);
        }
    }

    /**
     * Logged-out header state: placeholder name, zero counts, default avatar and a hidden identify
     * icon. The menu rows are not touched.
     */
    private void resetView() {
        mTvMineName.setText(R.string.login_no);
        mTvMineCollectNumber.setText("0");
        mTvMineHistoryRecordNumber.setText("0");
        mTvMineMessageNumber.setText("0");
        mIvMineAvatar.setImageResource(R.drawable.ic_default_avatar);
        mIvMineIdentify.setVisibility(View.GONE);
    }

    private void getUserInfo() {
        // A null or empty USER_ID counts as logged out, and no request is sent.
        if (TextUtils.isEmpty(Variable.USER_ID)) {
            resetView();
        } else {
            getUserInfoDb();
            EasyHttp.get(this)
                    .api("ylkj-aums/api/v1/act/" + Variable.USER_ID)
                    .request(new HttpCallback<HttpData<UserBean>>(null) {
                        @Override
                        public void onSucceed(HttpData<UserBean> data) {
                            UserBean userBean = data.getData();
                            setDataToView(userBean);
                            // Counts are fetched only after the user request succeeds; on failure
                            // they keep their previous values.
                            getCountNum();
                            getMessageCountNum();
                        }

                        @Override
                        public void onFail(Exception e) {
                            // Failure does only the base handling, so the cached name and avatar
                            // stay on screen.
                            super.onFail(e);
                        }
                    });
        }
    }

    private void setDataToView(UserBean userBean) {
        if (userBean != null) {
            // The identify icon shows only after a successful response that carries a user.
            mIvMineIdentify.setVisibility(View.VISIBLE);
            mTvMineName.setText(userBean.getUserName());
            CoreImageLoaderUtil.loadingImg(getContext(), userBean.getHeadImg(), mIvMineAvatar, R.drawable.ic_default_avatar);
            Utils.updateUserBean(userBean);
        } else {
            // A successful response with no user clears the stored user, but the views keep their
            // cached values until resetView runs.
            Utils.clearUserBean();
        }
    }

    private void getCountNum() {
        Map<String, Object> map = new HashMap<>();
        // The counts are keyed by the current user id, sent as a JSON body.
        map.put("actId", Variable.USER_ID);
        EasyHttp.post(this)
                .api("ylkj-news/api/v1/collect/count")
                .json(map)
                .request(new HttpCallback<HttpData<CountNumBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<CountNumBean> data) {
                        CountNumBean countNumBean = data.getData();
                        // One response fills both the collect and the history counts.
                        mTvMineCollectNumber.setText(countNumBean.getCollectNum());
                        mTvMineHistoryRecordNumber.setText(countNumBean.getHistoryNum());
                    }
                });
    }

    private void getMessageCountNum() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Variable.USER_ID);
        EasyHttp.post(this)
                .api("ylkj-carbon/api/v1/carbon-get/query-three-month-count")
                .json(map)
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // The message count comes back as a string and is shown exactly as
                        // received.
                        String messageCount = data.getData();
                        mTvMineMessageNumber.setText(messageCount);
                    }
                });
    }

    private void getPageManageTreeDb() {
        DBDetailBean dbBean = DBHelper.findDetail("mine");
        // Parsing is skipped when nothing is cached or the cached string is empty, leaving the
        // rows as they were.
        if (dbBean != null && !TextUtils.isEmpty(dbBean.getData())) {
            List<PageManageBean> list = JsonUtil.fromJsonList(dbBean.getData(), PageManageBean.class);
            setDataToView(list);
        }
    }

    private void getPageManageTree() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageCode", "mine");
        // Asks for the "mine" page tree, with the "isShow" filter set to "1".
        map.put("isShow", "1");
        EasyHttp.post(this)
                .api("ylkj-portal/api/v1/page-manage/tree")
                .json(map)
                .request(new HttpCallback<HttpData<List<PageManageBean>>>(null) {
                    @Override
                    public void onSucceed(HttpData<List<PageManageBean>> data) {
                        // Caches the raw list before drawing, so getPageManageTreeDb shows the
                        // same rows on the next start.
                        DBHelper.saveDetail("mine", JsonUtil.toStringFromList(data.getData()));
                        setDataToView(data.getData());
                    }
                });
    }

    /**
     * Overload of the UserBean version, chosen by argument type. A null or empty list keeps the
     * current rows, so an empty response never wipes the cached menu.
     */
    private void setDataToView(List<PageManageBean> list) {
        if (list != null && list.size() > 0) {
            // Clearing first stops duplicate groups when the cached draw is followed by the
            // network draw.
            mLlMineItem.removeAllViews();
            for (PageManageBean item : list) {
                List<PageManageBean> itemChild = item.getChildren();
                // Each top-level item becomes one vertical group made of its children. Items
                // without children add nothing, and top-level items never become rows themselves.
                if (itemChild != null && itemChild.size() > 0) {
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Ten dp below each group spaces one group from the next.
                    linearLayoutParams.bottomMargin = SizeUtils.dp2px(10);
                    linearLayout.setLayoutParams(linearLayoutParams);

                    for (int i = 0; i < itemChild.size(); i++) {
                        PageBean pageBean = itemChild.get(i).getAttributes();
                        SettingBar settingBar = new SettingBar(getContext());
                        // Hides the divider under the last row of a group; with 3 children, only i
                        // == 2 loses its line.
                        if (i == itemChild.size() - 1) {
                            settingBar.setLineVisible(false);
                        }
                        //加载图片
                        Glide.with(getActivity())
                                .asDrawable()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .load(pageBean.getIconUrl())
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                    }

                                    // The icon arrives after the row is already added; a failed
                                    // load leaves the row without a left icon.
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        settingBar.setLeftIcon(resource);

                                    }
                                });

                        settingBar.setLeftText(pageBean.getPageTitle());
                        settingBar.setRightIcon(R.drawable.arrows_right_ic);
                        settingBar.setOnClickListener(new OnMultiClickListener() {

                            @Override
                            public void onMultiClick(View v) {
                                // Each listener captures its own row's pageBean, so a tap opens
                                // that row's page.
                                Go2Util.goTo(ModMineFragment.this.getContext(), "home", pageBean);
                            }
                        });
                        linearLayout.addView(settingBar);
                    }
                    mLlMineItem.addView(linearLayout);
                }
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so callers need no throws clause.
        // The method never returns, and its RuntimeException type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Closure the aspect runs to proceed. It holds the fragment, the view and the join point, in
     * that order.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            // Reads the state by position to match the array built in onClick; the args passed to
            // run are ignored.
            ModMineFragment.onClickBody((ModMineFragment)state[0], (View)state[1], (JoinPoint)state[2]);
            return null;
        }
    }
}
