/*
 * Builds the home screen: it sizes the header, banner and image views from the screen width, then
 * renders a page-manage node list. The list comes first from a local DB cache and then from the
 * server. It also fills in carbon points, weather and the step count. setDataToView picks what
 * each section shows by the node's index in the list. A handler loop re-renders the step count
 * every TIME_UPLOAD_STEP ms, from MMKV values that getStepNum partly writes. Login events from the
 * event bus start an IM connection, and once it connects, a stored user is bound to it.
 */
package com.ralnora.android;

import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.android.library.bean.DBDetailBean;
import com.android.library.bean.EventBean;
import com.android.library.bean.PageBean;
import com.android.library.bean.UserBean;
import com.android.library.bean.WeatherBean;
import com.android.library.util.BarUtils;
import com.android.library.util.DeviceUtils;
import com.android.library.util.SPUtils;
import com.android.library.util.ScreenUtils;
import com.android.library.util.SizeUtils;
import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.adapter.HomeServiceAdapter;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.base.BaseSimpleFragment;
import com.ralnora.android.bean.IMConfigBean;
import com.ralnora.android.bean.PageManageBean;
import com.ralnora.android.helper.MMkvHelper;
import com.ralnora.android.home.R;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.JsonUtil;
import com.ralnora.android.utils.RequestUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.AutoRecyclerview;
import com.tencent.mmkv.MMKV;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 最新首页
 * </pre>
 */
public final class ModHomeFragment extends BaseSimpleFragment<BaseSimpleActivity> implements CIMEventListener {

    private SmartRefreshLayout smartRefreshLayout;
    private AppCompatImageView mIvHomeTop;
    private LinearLayout mLlHomeTop;
    private LinearLayout mLlHomeBottom;
    private AppCompatTextView mTvWeather;
    private AppCompatTextView mTvTemperature;
    private LinearLayout mLlSearch;
    private AppCompatTextView mTvTodayStep;
    private AppCompatTextView mTvTodayCarbon;
    private AppCompatImageView mIvGreenMall;
    private Banner mBanner;
    private AppCompatImageView mIvGreenMallBottom;
    private AutoRecyclerview mRvHomeService;
    //上传步数间隔时间
    private final int TIME_UPLOAD_STEP = 3000;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. It only drives uploadStepRunnable, which onDestroy removes.
     */
    private final Handler uploadStepHandler = new Handler();
    /**
     * Created once in initView and reused. bindServiceList replaces its whole list, so the last
     * service node bound is what the list shows.
     */
    private HomeServiceAdapter homeServiceAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean statusBarDarkFont() {
        // Inverts whatever the base class reports, so this page asks for the opposite status-bar
        // font shade.
        return !super.statusBarDarkFont();
    }

    @Override
    protected void initView() {
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mIvHomeTop = findViewById(R.id.iv_home_top);
        mLlHomeTop = findViewById(R.id.ll_home_top);
        mLlHomeBottom = findViewById(R.id.ll_home_bottom);
        mTvWeather = findViewById(R.id.tv_weather);
        mTvTemperature = findViewById(R.id.tv_temperature);
        mLlSearch = findViewById(R.id.ll_search);
        mTvTodayStep = findViewById(R.id.tv_today_step);
        mTvTodayCarbon = findViewById(R.id.tv_today_carbon);
        mIvGreenMall = findViewById(R.id.iv_green_mall);
        mIvGreenMallBottom = findViewById(R.id.iv_green_mall_bottom);
        mBanner = findViewById(R.id.banner);
        mRvHomeService = findViewById(R.id.rv_home_service);

        smartRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        smartRefreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is enabled; this page never loads more.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The spinner is closed by a fixed two-second timer, not by the responses, so it can
            // stop before or after the re-issued requests below return.
            new Handler().postDelayed(() -> smartRefreshLayout.finishRefresh(), 2000);
            getPageManageTree();
            getUserCarbonIntegral();
            getWeather();
            getStepNum();
            RequestUtil.increaseCarbonIntegral("1", this);
        });
        // The header keeps a height of 0.42 of the screen width. On a 1080 px wide screen it is
        // 1080 x 453 (1080 * 0.42 = 453.6, truncated by the int cast).
        int headHeight = (int) (ScreenUtils.getScreenWidth() * 0.42);
        mIvHomeTop.getLayoutParams().width = ScreenUtils.getScreenWidth();
        mIvHomeTop.getLayoutParams().height = headHeight;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlHomeTop.getLayoutParams();
        // Puts the top bar below the status bar plus 15 dp, so its content starts under the status
        // bar rather than behind it.
        layoutParams.topMargin = BarUtils.getStatusBarHeight(getContext()) + SizeUtils.dp2px(15);
        mLlHomeTop.setLayoutParams(layoutParams);
        // The banner and both mall images span the screen width minus 20 dp. Their heights are
        // 0.28 and 0.25 of the width, e.g. 302 and 270 px on a 1080 px screen.
        mBanner.getLayoutParams().width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20);
        mBanner.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.28);
        mIvGreenMall.getLayoutParams().width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20);
        mIvGreenMall.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.25);
        mIvGreenMallBottom.getLayoutParams().width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20);
        mIvGreenMallBottom.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.25);
        mRvHomeService.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        homeServiceAdapter = new HomeServiceAdapter();
        mRvHomeService.setAdapter(homeServiceAdapter);
        mRvHomeService.setFocusableInTouchMode(false);
        mRvHomeService.requestFocus();
        // Routes these views' taps to onClick.
        setOnClickListener(R.id.ll_search, R.id.iv_home_scan, R.id.ll_today_step, R.id.ll_today_carbon);
        // Pairs with the unregister in onDestroy; onEventMainThread only receives events while
        // registered.
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void initData() {
        //取初始化数据
        getPageManageTreeDb();
        //接口取
        getPageManageTree();
        // The cached tree is rendered first so the page has content at once. The network copy then
        // overwrites it through the same setDataToView path.
        getUserCarbonIntegral();
        //取天气
        getWeather();
        //取步数并轮循显示
        updateStepNum();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_home_scan) {
            Go2Util.goToScan(getContext());
        } else if (id == R.id.ll_today_step) {
            Go2Util.startDetailActivity(getContext(), "SettingStep");
        } else if (id == R.id.ll_today_carbon) {
            // Opens the page detail stored in the local DB under the key carbon_detail.
            Go2Util.goTo(getContext(), "home", DBHelper.findPageDetail("carbon_detail"));
        }
    }


    /**
     * Delivered on the main thread, so the view updates here can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        if (EventUtil.isEvent(event, "GET_CARBON_SIGN", "GET_CARBON_ACTION")) {
            //当前碳积分
            String carbon = (String) event.object;
            // A carbon event carries the current points as a String in event.object; a null or
            // empty value shows 0.
            mTvTodayCarbon.setText(TextUtils.isEmpty(carbon) ? "0" : carbon);
        } else if (EventUtil.isEvent(event, "LOGIN_SIGN", "LOGIN_ACTION")) {
            //IM连接
            registerIM();
        }
    }

    //根据数据显示天气
    private void initWeather() {
        // Reads back the weather last saved by Utils.updateWeather. If none is saved, both text
        // views keep their previous text. A saved range shows as, for example, 12° ~ 20°.
        WeatherBean weatherBean = Utils.initWeatherBean();
        if (weatherBean != null) {
            mTvWeather.setText(weatherBean.getWeatherInfo());
            mTvTemperature.setText(weatherBean.getMin() + "° ~ " + weatherBean.getMax() + "°");
        }
    }

    //取当前步数
    private void getStepNum() {
        // Makes no request when no user id is set, so the step view keeps whatever the loop last
        // drew.
        if (!TextUtils.isEmpty(Variable.USER_ID)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("userId", Variable.USER_ID);
            // The request sends step as "0", and only the returned data.step is used.
            hashMap.put("step", "0");
            EasyHttp.post(this)
                    .api("ylkj-portal/api/v1/wechat/getWxCarbon")
                    .json(hashMap)
                    .request(new HttpCallback<String>(this) {
                        @Override
                        public void onSucceed(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                // Stores the server count under upload_step; optInt gives 0 when
                                // step is absent. Any parse failure, including a missing data
                                // object, is caught and printed, and the stored value stays
                                // unchanged.
                                MMkvHelper.getInstance().getMMkv().encode("upload_step", dataObject.optInt("step"));
                                showStepToView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void updateStepNum() {
        // Posting with no delay draws the first value immediately; after that the runnable
        // reschedules itself.
        uploadStepHandler.post(uploadStepRunnable);
    }

    private Runnable uploadStepRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself before rendering, which gives a fixed TIME_UPLOAD_STEP period until
            // onDestroy removes the callback.
            uploadStepHandler.postDelayed(this, TIME_UPLOAD_STEP);
            showStepToView();
        }
    };

    //当前步数显示上传和显示步数最大为显示步数
    private void showStepToView() {
        MMKV mMKV = MMkvHelper.getInstance().getMMkv();
        // Shows the larger of the two MMKV counts, and decodeInt returns 0 for a missing key. For
        // example, show_step 1200 and upload_step 1500 displays 1500, and when neither key is set
        // it displays 0.
        int showStep = mMKV.decodeInt("show_step");
        int uploadStep = mMKV.decodeInt("upload_step");
        if (uploadStep > showStep) {
            showStep = uploadStep;
        }
        mTvTodayStep.setText(String.valueOf(showStep));
    }


    //取数据库缓存
    private void getPageManageTreeDb() {
        // Reads the JSON that getPageManageTree saved under the key home; nothing is rendered when
        // it is absent or empty.
        DBDetailBean dbDetailBean = DBHelper.findDetail("home");
        if (dbDetailBean != null && !TextUtils.isEmpty(dbDetailBean.getData())) {
            List<PageManageBean> pageBeans = JsonUtil.fromJsonList(dbDetailBean.getData(), PageManageBean.class);
            setDataToView(pageBeans);
        }
    }


    //取落地页数据
    private void getPageManageTree() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Asks for the tree with page code new_home and isShow set to 1.
        hashMap.put("pageCode", "new_home");
        hashMap.put("isShow", "1");
        EasyHttp.post(this)
                .api("ylkj-portal/api/v1/page-manage/tree")
                .json(hashMap)
                .request(new HttpCallback<HttpData<List<PageManageBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<PageManageBean>> result) {
                        // Caches the response before rendering it, so the next getPageManageTreeDb
                        // call shows this data.
                        DBHelper.saveDetail("home", JsonUtil.toStringFromList(result.getData()));
                        setDataToView(result.getData());
                    }
                });
    }


    /**
     * 节点规则为：
     * 0：绿色商城图片
     * 1：广告轮播
     * 2：有孩子时为服务列表，否则为下部图片
     * 3：服务列表
     */
    private void setDataToView(List<PageManageBean> pageBeans) {
        //默认默认不显示
        Utils.setVisibility(mIvGreenMall, View.GONE);
        // Each image section starts hidden and is shown again only when its node has content, so a
        // shorter list than last time hides stale sections. The service adapter is not cleared
        // here.
        Utils.setVisibility(mBanner, View.GONE);
        Utils.setVisibility(mIvGreenMallBottom, View.GONE);
        // Sections are chosen by index. For example, with four nodes, index 0 fills the top mall
        // image and 1 the banner. Index 2 fills the service list if it has children, or the bottom
        // image if not, and index 3 then replaces the service list.
        if (pageBeans.size() > 0) {
            bindSingleImage(pageBeans.get(0), mIvGreenMall);
        }
        if (pageBeans.size() > 1) {
            List<PageManageBean> children = pageBeans.get(1).getChildren();
            if (children != null && children.size() > 0) {
                Utils.setVisibility(mBanner, View.VISIBLE);
                // Each banner item loads its attributes' icon URL with 10 dp rounded corners.
                // addBannerLifecycleObserver ties the banner to this fragment's lifecycle.
                mBanner.setAdapter(new BannerImageAdapter<PageManageBean>(children) {
                    @Override
                    public void onBindView(BannerImageHolder holder, PageManageBean data, int position, int size) {
                        PageBean pageBean = data.getAttributes();
                        CoreImageLoaderUtil.loadingCircleImage(getContext(), pageBean.getIconUrl(), holder.imageView, SizeUtils.dp2px(10));
                    }
                }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(getContext()));
                // A tap opens the tapped item's attributes page; the cast holds because the
                // adapter was given PageManageBean items.
                mBanner.setOnBannerListener((data, position) -> {
                    PageBean pageBean = ((PageManageBean) data).getAttributes();
                    Go2Util.goTo(getContext(), "home", pageBean);
                });
            }
        }
        if (pageBeans.size() > 2) {
            PageManageBean pageBean = pageBeans.get(2);
            //有孩子的节点，就设置到服务列表
            if (isServiceNode(pageBean)) {
                bindServiceList(pageBean);
            } else {
                //没有孩子的节点设置到首页下部的一个模块
                bindSingleImage(pageBean, mIvGreenMallBottom);
            }
        }
        //服务列表
        if (pageBeans.size() > 3) {
            // Runs after index 2, so when index 2 was also a service node, this node's children
            // are the ones left in the list.
            bindServiceList(pageBeans.get(3));
        }
    }

    //判断是否是一个带有孩子的节点
    private boolean isServiceNode(PageManageBean pageBean) {
        List<PageManageBean> pageChildren = pageBean.getChildren();
        if (pageChildren != null && !pageChildren.isEmpty()) {
            return true;
        }
        return false;
    }

    private void bindServiceList(PageManageBean pageBean) {
        List<PageManageBean> pageChildren = pageBean.getChildren();
        // A node with no children leaves the adapter's current list in place.
        if (pageChildren != null && pageChildren.size() > 0) {
            homeServiceAdapter.setList(pageChildren);
        }
    }

    private void bindSingleImage(PageManageBean pageManageBean, AppCompatImageView imageView) {
        PageBean pageBean = pageManageBean.getAttributes();
        // Only pageAddress decides visibility, but the image itself comes from getIconUrl. A node
        // with no attributes, or an empty address, hides the view and gets no click listener.
        if (pageBean == null || TextUtils.isEmpty(pageBean.getPageAddress())) {
            Utils.setVisibility(imageView, View.GONE);
            return;
        }
        Utils.setVisibility(imageView, View.VISIBLE);
        CoreImageLoaderUtil.loadingCircleImage(getContext(), pageBean.getIconUrl(), imageView, SizeUtils.dp2px(10));
        imageView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Captures this node's attributes, so a later rebind with another node replaces
                // the listener and its target.
                Go2Util.goTo(getContext(), "home", pageBean);
            }
        });
    }

    /**
     * 取碳积分
     */
    private void getUserCarbonIntegral() {
        // With no user id set, the view shows 0 and no request is sent.
        if (TextUtils.isEmpty(Variable.USER_ID)) {
            mTvTodayCarbon.setText("0");
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId", Variable.USER_ID);
        EasyHttp.post(this)
                .api("ylkj-carbon/api/v1/carbon-integral/query-user-carbon-integral")
                .json(hashMap)
                .request(new HttpCallback<String>(null) {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            // optString gives an empty string when alreadyCount is absent, and
                            // that displays as 0. A missing data object throws and is only
                            // printed.
                            String alreadyCount = dataObject.optString("alreadyCount");
                            mTvTodayCarbon.setText(TextUtils.isEmpty(alreadyCount) ? "0" : alreadyCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 取天气
    private void getWeather() {
        EasyHttp.get(this)
                .api("ylkj-portal/api/v1/weather")
                .request(new HttpCallback<HttpData<WeatherBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<WeatherBean> result) {
                        // Saves the weather before initWeather reads it back, so these two calls
                        // must stay in this order.
                        Utils.updateWeather(result.getData());
                        initWeather();
                    }
                });
    }

    /**
     * 登录 IM
     */
    private void registerIM() {
        // Closes any earlier connection before starting again, so a repeated login event leads to
        // a single connect call. The listener is registered before connect so that
        // onConnectFinished reaches this fragment.
        CIMPushManager.destroy(getContext());
        // The IM host and port come from the im_config JSON in SharedPreferences. Connect is
        // skipped when no user is stored or the config does not parse.
        IMConfigBean config = JsonUtil.getEntityByString(SPUtils.getInstance().getString("im_config"), IMConfigBean.class);
        CIMListenerManager.registerMessageListener(this);
        if (Utils.initUserBean() != null && config != null) {
            CIMPushManager.connect(getActivity(), config.getIM_CONFIG().getImHost(), config.getIM_CONFIG().getImPort());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Steps and the carbon call are redone each time the page resumes, not only on first load.
        getStepNum();
        RequestUtil.increaseCarbonIntegral("1", this);
    }

    @Override
    public void onConnectFinished(boolean success) {
        // Runs whether success is true or false. With a stored user, it binds that user's id,
        // avatar, token and name plus the device Android ID. It then removes this listener, so
        // later IM callbacks skip this fragment.
        UserBean userBean = Utils.initUserBean();
        if (userBean != null) {
            //绑定用户信息
            CIMPushManager.bind(getActivity(), userBean.getId(), userBean.getHeadImg(), userBean.getToken(), userBean.getUserName(), DeviceUtils.getAndroidID());
            CIMListenerManager.removeMessageListener(this);
        }
    }

    @Override
    public int getEventDispatchOrder() {
        return 0;
    }

    /**
     * This and the callbacks below are required by CIMEventListener and do nothing here.
     */
    @Override
    public void onMessageReceived(Message message) {
    }

    @Override
    public void onReplyReceived(ReplyBody body) {
    }

    @Override
    public void onSendFinished(SentBody body) {
    }

    @Override
    public void onConnectFailed() {
    }

    @Override
    public void onConnectionClosed() {
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
    }

    @Override
    public void onDestroy() {
        // Undoes the event-bus registration, stops the step display loop and closes the IM
        // connection along with this fragment.
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
        uploadStepHandler.removeCallbacks(uploadStepRunnable);
        CIMPushManager.destroy(getActivity());
    }

}
