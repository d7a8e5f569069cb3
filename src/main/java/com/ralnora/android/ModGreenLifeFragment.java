/*
 * Shows the signed-in user's carbon-integral account, with a personal panel and an enterprise
 * panel that appears only when the user's enterprise has an audit status of "1" or "2". initView
 * finds the views, builds the four list adapters and the two rank tab bars, and registers click
 * handlers. onResume and pull-to-refresh both call refreshData, which sends independent HTTP
 * requests whose callbacks fill in the views as each answer arrives. The personRankType and
 * enterpriseRankType fields hold the selected rank tabs and are read both when a request is built
 * and when its answer comes back. enterpriseId is set by the enterprise-info answer and read by
 * the enterprise carbon and rank requests it then starts, and by the "more" enterprise rank link.
 */
package com.ralnora.android;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.android.library.bean.WeatherBean;
import com.android.library.util.ResourceUtils;
import com.android.library.util.ScreenUtils;
import com.android.library.util.SizeUtils;
import com.android.library.util.TimeUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.adapter.CarbonIntegralDetailAdapter;
import com.ralnora.android.adapter.RankAdapter;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.api.EnterpriseRankApi;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.base.BaseSimpleFragment;
import com.ralnora.android.bean.CarbonIntegralBean;
import com.ralnora.android.bean.CarbonIntegralDetailBean;
import com.ralnora.android.bean.CarbonIntegralFinishBean;
import com.ralnora.android.bean.CarbonRuleBean;
import com.ralnora.android.bean.RankBean;
import com.ralnora.android.bean.TabEntity;
import com.ralnora.android.bean.WaterBean;
import com.ralnora.android.greenlife.R;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.RequestUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.widget.AutoRecyclerview;
import com.ralnora.android.widget.CircleImageView;
import com.ralnora.android.widget.WaterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import static com.ralnora.android.variable.Variable.USER_ID;

/**
 * Fragment whose views are all found in initView, so every view field is null until initView has
 * run. After that, data arrives only through the asynchronous callbacks below.
 */
public class ModGreenLifeFragment extends BaseSimpleFragment<BaseSimpleActivity> {
    private ConstraintLayout mClGreenTop;
    private AppCompatImageView mIvGreenLifeTop;
    private AppCompatTextView mTvGreenTemperature;
    private AppCompatTextView mTvGreenWeather;
    private AppCompatTextView mTvGreenLocation;
    private WaterView mWaterView;
    private LinearLayout mLlGreenTab;
    private AppCompatTextView mTvGreenPersonTab;
    private AppCompatTextView mTvGreenEnterpriseTab;
    //个人
    private LinearLayout mLlGreenPerson;
    /**
     * Total integral, filled from the user-integral answer together with the two "today" counts
     * and both avatars.
     */
    private AppCompatTextView mTvTotalCarbon;
    private AppCompatTextView mTvTopTodayCarbon;
    private AppCompatTextView mTvTodayCarbon;
    private CircleImageView mTopGreenAvatar;
    private CircleImageView mGreenAvatar;
    private AppCompatTextView mTvGreenName;
    private AutoRecyclerview mRvCarbon;
    private AppCompatTextView mTvGreenMoreCarbon;
    private AppCompatTextView mTvRankCount;
    private AutoRecyclerview mRvRank;
    private AppCompatTextView mTvGreenMoreRank;
    private SmartRefreshLayout smartRefreshLayout;
    //企业碳及排行榜
    private LinearLayout mLlGreenEnterprise;
    private AppCompatTextView mTvGreenEnterpriseName;
    private AppCompatTextView mTvGreenEnterpriseRankCount;
    private AppCompatTextView mTvGreenEnterpriseBlueCarbon;
    private AppCompatTextView mTvGreenTodayBlueCarbon;
    private AppCompatTextView mTvGreenEnterpriseCarbonEmission;
    private AutoRecyclerview mRvEnterpriseCarbon;
    private AppCompatTextView mTvGreenEnterpriseMoreCarbon;
    private AutoRecyclerview mRvEnterpriseRank;
    private AppCompatTextView mTvGreenEnterpriseMoreRank;
    private CommonTabLayout mPersonRankTabs;
    private CommonTabLayout mEnterpriseRankTabs;

    /**
     * Personal and enterprise panels each get their own instance of the same adapter types, so the
     * two detail lists and the two rank lists never share data.
     */
    private CarbonIntegralDetailAdapter carbonIntegralDetailAdapter;
    private CarbonIntegralDetailAdapter enterpriseCarbonIntegralDetailAdapter;
    private RankAdapter rankAdapter;
    private RankAdapter enterpriseRankAdapter;
    /**
     * Selected personal rank tab, 0 by default. It is sent as isHistory, checked against late rank
     * answers, and passed on by the "more rank" link.
     */
    private int personRankType;
    /**
     * Selected enterprise rank tab, 0 by default. It picks the rank-count text and is shifted by 2
     * before it reaches the enterprise rank adapter.
     */
    private int enterpriseRankType;
    //企业id
    private String enterpriseId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_green_life;
    }

    /**
     * Binds every view and then calls the two panel setups and setListener. Data is not loaded
     * here; onResume loads it.
     */
    @Override
    protected void initView() {
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        // 启用下拉刷新
        smartRefreshLayout.setEnableRefresh(true);
        // 禁止上拉加载更多
        smartRefreshLayout.setEnableLoadMore(false);
        // The spinner is closed by a fixed 2-second timer, not by the requests, so it can close
        // before or after the data from refreshData actually arrives.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            new Handler().postDelayed(() -> {
                // 结束刷新
                smartRefreshLayout.finishRefresh();
            }, 2000);
            refreshData();
        });
        mIvGreenLifeTop = findViewById(R.id.iv_green_life_top);
        // Sizes the header image from screen width at an aspect of 0.897. On a 1080-pixel-wide
        // screen, the height becomes (int) 968.76 = 968.
        mIvGreenLifeTop.getLayoutParams().width = ScreenUtils.getScreenWidth();
        mIvGreenLifeTop.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.897);
        mClGreenTop = findViewById(R.id.cl_green_top);
        mClGreenTop.getLayoutParams().width = ScreenUtils.getScreenWidth();
        // The top container uses the same 0.897 height minus 60dp, so it ends 60dp above the
        // bottom of the header image.
        mClGreenTop.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.897) - SizeUtils.dp2px(60);

        mTvGreenTemperature = findViewById(R.id.tv_green_temperature);
        mTvGreenWeather = findViewById(R.id.tv_green_weather);
        mTvGreenLocation = findViewById(R.id.tv_green_location);
        mWaterView = findViewById(R.id.waterview);
        // Tapping a water drop only acknowledges that drop's receive type to the server. Nothing
        // on screen is reloaded from here.
        mWaterView.setOnWaterClickListener(extra -> {
            //确认领取碳积分
            getCarbonIntegralAck(extra.getReceiveType());
        });
        mLlGreenTab = findViewById(R.id.ll_green_tab);
        mTvGreenPersonTab = findViewById(R.id.tv_green_person_tab);
        mTvGreenEnterpriseTab = findViewById(R.id.tv_green_enterprise_tab);
        mLlGreenPerson = findViewById(R.id.ll_green_person);
        mLlGreenEnterprise = findViewById(R.id.ll_green_enterprise);
        initPersonView();
        initEnterpriseView();
        setListener();
    }

    /**
     * Personal panel setup. The rank tabs are built before the rank adapter exists, which is fine
     * because tab selection only sends a request.
     */
    private void initPersonView() {
        mTvTotalCarbon = findViewById(R.id.tv_total_carbon);
        mTvTopTodayCarbon = findViewById(R.id.tv_top_today_carbon);
        mTvTodayCarbon = findViewById(R.id.tv_today_carbon);
        mTopGreenAvatar = findViewById(R.id.iv_top_green_avatar);
        mGreenAvatar = findViewById(R.id.iv_green_avatar);
        mTvGreenName = findViewById(R.id.tv_green_name);

        mRvCarbon = findViewById(R.id.rv_carbon);
        mTvGreenMoreCarbon = findViewById(R.id.tv_green_more_carbon);
        mRvCarbon.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        carbonIntegralDetailAdapter = new CarbonIntegralDetailAdapter();
        mRvCarbon.setAdapter(carbonIntegralDetailAdapter);
        // Each list is made unfocusable in touch mode before focus is requested on it. This
        // pattern is repeated for all four lists.
        mRvCarbon.setFocusableInTouchMode(false);
        mRvCarbon.requestFocus();

        mTvRankCount = findViewById(R.id.tv_rank_count);
        mRvRank = findViewById(R.id.rv_rank);
        mTvGreenMoreRank = findViewById(R.id.tv_green_more_rank);
        mPersonRankTabs = findViewById(R.id.person_rank_tabs);
        initPersonRank();
        mRvRank.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rankAdapter = new RankAdapter();
        mRvRank.setAdapter(rankAdapter);
        mRvRank.setFocusableInTouchMode(false);
        mRvRank.requestFocus();
    }

    /**
     * Builds one tab for each entry in the green_person_rank string array, in array order. The tab
     * index is used directly as the rank type.
     */
    private void initPersonRank() {
        String[] mTitles = getResources().getStringArray(R.array.green_person_rank);
        ArrayList<CustomTabEntity> customTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            customTabEntities.add(new TabEntity(mTitles[i]));
        }
        mPersonRankTabs.setTabData(customTabEntities);
        mPersonRankTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //0排行榜   1历史排行榜
                personRankType = position;
                // Switching tabs reloads the first page of the ranking for the new tab.
                // Reselecting the current tab does nothing.
                getCarbonRank(personRankType);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Enterprise panel setup. It mirrors the personal panel, using a separate detail adapter, rank
     * adapter and tab bar.
     */
    private void initEnterpriseView() {
        mTvGreenEnterpriseName = findViewById(R.id.tv_green_enterprise_name);
        mTvGreenEnterpriseRankCount = findViewById(R.id.tv_green_enterprise_rank_count);
        mTvGreenEnterpriseBlueCarbon = findViewById(R.id.tv_green_enterprise_blue_carbon);
        mTvGreenTodayBlueCarbon = findViewById(R.id.tv_green_today_blue_carbon);
        mTvGreenEnterpriseCarbonEmission = findViewById(R.id.tv_green_enterprise_carbon_emission);

        mRvEnterpriseCarbon = findViewById(R.id.rv_enterprise_carbon);
        mTvGreenEnterpriseMoreCarbon = findViewById(R.id.tv_green_enterprise_more_carbon);
        mRvEnterpriseCarbon.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        enterpriseCarbonIntegralDetailAdapter = new CarbonIntegralDetailAdapter();
        mRvEnterpriseCarbon.setAdapter(enterpriseCarbonIntegralDetailAdapter);
        mRvEnterpriseCarbon.setFocusableInTouchMode(false);
        mRvEnterpriseCarbon.requestFocus();

        mEnterpriseRankTabs = findViewById(R.id.enterprise_rank_tabs);
        initEnterpriseRank();
        mTvGreenEnterpriseMoreRank = findViewById(R.id.tv_green_enterprise_more_rank);
        mRvEnterpriseRank = findViewById(R.id.rv_enterprise_rank);
        mRvEnterpriseRank.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        enterpriseRankAdapter = new RankAdapter();
        mRvEnterpriseRank.setAdapter(enterpriseRankAdapter);
        mRvEnterpriseRank.setFocusableInTouchMode(false);
        mRvEnterpriseRank.requestFocus();
    }

    /**
     * Builds one tab for each entry in the green_enterprise_rank string array. The tab index
     * becomes enterpriseRankType.
     */
    private void initEnterpriseRank() {
        String[] mTitles = getResources().getStringArray(R.array.green_enterprise_rank);
        ArrayList<CustomTabEntity> customTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            customTabEntities.add(new TabEntity(mTitles[i]));
        }
        mEnterpriseRankTabs.setTabData(customTabEntities);
        mEnterpriseRankTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //0个人碳账户排行   1蓝绿币排行
                enterpriseRankType = position;
                getEnterpriseRank(enterpriseRankType);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    /**
     * Inverts whatever the base fragment chooses for status-bar font darkness. This screen wants
     * the opposite of the default.
     */
    @Override
    protected boolean statusBarDarkFont() {
        return !super.statusBarDarkFont();
    }

    /**
     * Reloads all data every time the fragment becomes visible, as long as a user id is present.
     * With an empty USER_ID it routes to "home" instead, and no request is sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(USER_ID)) {
            refreshData();
        } else {
            Go2Util.goTo(getContext(), "home");
        }
    }


    /**
     * Registers every listed id so that taps reach onClick. Any new clickable id must be added
     * both here and in onClick's chain.
     */
    private void setListener() {
        setOnClickListener(R.id.iv_carbon_rule, R.id.ll_green_exchange_mall, R.id.ll_green_mall,
                R.id.ll_carbon_detail, R.id.ll_green_task, R.id.ll_top_today_carbon, R.id.ll_today_carbon, R.id.ll_total_carbon,
                R.id.iv_green_calculator, R.id.ll_green_policies_regulations, R.id.ll_green_science_popularization,
                R.id.ll_green_special_hot, R.id.ll_green_domestic_dynamics, R.id.tv_green_person_tab,
                R.id.tv_green_enterprise_tab, R.id.tv_green_more_carbon, R.id.tv_green_more_rank,
                R.id.tv_green_enterprise_more_carbon, R.id.tv_green_enterprise_more_rank);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Most branches look up a page record in DBHelper by a fixed key and open it through
        // Go2Util.goTo with the "green" route. The order of the checks does not matter because
        // each id appears in only one branch.
        if (view.getId() == R.id.iv_carbon_rule) {
            Go2Util.goTo(getContext(), "green", DBHelper.findPageDetail("carbon_rule"));
        } else if (view.getId() == R.id.ll_green_exchange_mall) {
            Go2Util.goTo(getContext(), "green", DBHelper.findPageDetail("exchange_mall"));
        } else if (view.getId() == R.id.ll_green_mall) {
            DBHelper.findPageDetail("green_mall").getPageAddress();
            Go2Util.goTo(getContext(), "green", DBHelper.findPageDetail("green_mall"));
        } else if (view.getId() == R.id.ll_carbon_detail || view.getId() == R.id.ll_top_today_carbon || view.getId() == R.id.ll_today_carbon
                || view.getId() == R.id.ll_total_carbon || view.getId() == R.id.tv_green_more_carbon) {
            Go2Util.goTo(getContext(), "green", DBHelper.findPageDetail("carbon_detail"));
        } else if (view.getId() == R.id.tv_green_enterprise_more_carbon) {
            Go2Util.goTo(getContext(), "green", DBHelper.findPageDetail("other_enterprise_carbon_detail"));
        } else if (view.getId() == R.id.ll_green_task) {
            Go2Util.startDetailActivity(getContext(), "CarbonTask");
        } else if (view.getId() == R.id.iv_green_calculator) {
            Go2Util.goTo(getContext(), "green", DBHelper.findPageDetail("integral_calculator"));
        } else if (view.getId() == R.id.ll_green_policies_regulations) {
            Go2Util.goTo(getContext(), "green", DBHelper.findPageDetail("other_policies_regulations"));
        } else if (view.getId() == R.id.ll_green_science_popularization) {
            Go2Util.goTo(getContext(), "green", DBHelper.findPageDetail("other_science_popularization"));
        } else if (view.getId() == R.id.ll_green_special_hot) {
            Go2Util.goTo(getContext(), "green", DBHelper.findPageDetail("other_special_hot"));
        } else if (view.getId() == R.id.ll_green_domestic_dynamics) {
            Go2Util.goTo(getContext(), "green", DBHelper.findPageDetail("other_domestic_dynamics"));
        } else if (view.getId() == R.id.tv_green_more_rank) {
            // Passes the selected personal tab as "type", so the full rank screen opens on the
            // same ranking.
            Bundle bundle = new Bundle();
            bundle.putInt("type", personRankType);
            Go2Util.startDetailActivity(getContext(), "Rank", bundle);
        } else if (view.getId() == R.id.tv_green_enterprise_more_rank) {
            // Passes both the enterprise id and the selected enterprise tab. If the
            // enterprise-info answer has not arrived yet, the id is still null.
            Bundle bundle = new Bundle();
            bundle.putString("enterpriseId", enterpriseId);
            bundle.putInt("type", enterpriseRankType);
            Go2Util.startDetailActivity(getContext(), "EnterpriseRank", bundle);
        } else if (view.getId() == R.id.tv_green_person_tab) {
            // Selects the personal tab by swapping the tab strip background, making the personal
            // label white and the enterprise label black, and showing only the personal panel.
            mLlGreenTab.setBackground(getDrawable(R.drawable.bg_green_enterprise_person));
            mTvGreenPersonTab.setTextColor(ResourceUtils.getColor(R.color.white));
            mTvGreenEnterpriseTab.setTextColor(ResourceUtils.getColor(R.color.black));
            mLlGreenPerson.setVisibility(View.VISIBLE);
            mLlGreenEnterprise.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_green_enterprise_tab) {
            // Mirror of the personal branch. It shows only the enterprise panel and highlights the
            // enterprise label.
            mLlGreenTab.setBackground(getDrawable(R.drawable.bg_green_enterprise));
            mTvGreenPersonTab.setTextColor(ResourceUtils.getColor(R.color.black));
            mTvGreenEnterpriseTab.setTextColor(ResourceUtils.getColor(R.color.white));
            mLlGreenPerson.setVisibility(View.GONE);
            mLlGreenEnterprise.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Weather text is read locally through Utils.initWeatherBean. When that returns null, the old
     * weather and temperature texts stay as they are.
     */
    private void initWeather() {
        WeatherBean weatherBean = Utils.initWeatherBean();
        if (weatherBean != null) {
            mTvGreenWeather.setText(weatherBean.getWeatherInfo());
            mTvGreenTemperature.setText(weatherBean.getNowWeather() + "°");
        }
    }

    /**
     * Sends every request for the screen in parallel. Because the callbacks can finish in any
     * order, no step here relies on another having finished. The enterprise requests are the
     * exception: they are started only from inside the getEnterpriseInfo answer, once enterpriseId
     * is known.
     */
    private void refreshData() {
        //获取碳积分完成情况
        getUserCarbonIntegralFinish();
        //获取总碳
        getUserCarbonIntegral();
        //获取详情
        getUserCarbonIntegralDetail();
        //天气
        initWeather();
        //新增碳积分
        RequestUtil.increaseCarbonIntegral("1", this);
        //获取排行榜
        getCarbonRank(personRankType);
        //获取企业碳及排行榜
        getEnterpriseInfo();
    }

    /**
     * Posts the user id as JSON and hands the answer to setDataToView. Nothing is done on failure
     * beyond what the base HttpCallback does.
     */
    private void getUserCarbonIntegral() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", USER_ID);
        EasyHttp.post(this)
                .api("ylkj-carbon/api/v1/carbon-integral/query-user-carbon-integral")
                .json(hashMap)
                .request(new HttpCallback<HttpData<CarbonIntegralBean>>(null) {

                    @Override
                    public void onSucceed(HttpData<CarbonIntegralBean> carbonIntegralHttpData) {
                        setDataToView(carbonIntegralHttpData);
                    }
                });
    }

    /**
     * The same alreadyCount value fills both "today" labels and is also broadcast through
     * EventUtil under GET_CARBON_SIGN / GET_CARBON_ACTION, so other listeners can see today's
     * count.
     */
    private void setDataToView(HttpData<CarbonIntegralBean> carbonIntegralHttpData) {
        CarbonIntegralBean data = carbonIntegralHttpData.getData();
        mTvTotalCarbon.setText(data.getIntegral());
        mTvTopTodayCarbon.setText(data.getAlreadyCount());
        mTvTodayCarbon.setText(data.getAlreadyCount());
        EventUtil.getInstance().post("GET_CARBON_SIGN", "GET_CARBON_ACTION", data.getAlreadyCount());
        mTvGreenName.setText(data.getUserName());
        // Both avatars load the same head image and fall back to ic_default_avatar.
        CoreImageLoaderUtil.loadingImg(getContext(), data.getHeadImg(), mTopGreenAvatar, R.drawable.ic_default_avatar);
        CoreImageLoaderUtil.loadingImg(getContext(), data.getHeadImg(), mGreenAvatar, R.drawable.ic_default_avatar);
    }

    /**
     * Shows at most four detail entries. For example, 10 entries become a four-element subList
     * view, 3 entries are passed whole, and a null list is passed to the adapter as null.
     */
    private void getUserCarbonIntegralDetail() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", USER_ID);
        EasyHttp.post(this)
                .api("ylkj-carbon/api/v1/carbon-integral/query-user-carbon-integral-details")
                .json(hashMap)
                .request(new HttpCallback<HttpData<CarbonIntegralBean>>(null) {

                    @Override
                    public void onSucceed(HttpData<CarbonIntegralBean> carbonIntegralHttpData) {
                        // The "more" link is shown as soon as any successful answer arrives, even
                        // when the list turns out to be empty.
                        mTvGreenMoreCarbon.setVisibility(View.VISIBLE);
                        List<CarbonIntegralDetailBean> resultDetail = carbonIntegralHttpData.getData().getResultDetail();
                        if (resultDetail != null && resultDetail.size() > 4) {
                            carbonIntegralDetailAdapter.setList(resultDetail.subList(0, 4));
                        } else {
                            carbonIntegralDetailAdapter.setList(resultDetail);
                        }
                    }
                });
    }

    /**
     * Requests page 1 with 5 records of the personal ranking. rankType is sent as isHistory, so
     * tab 1 asks for the history ranking.
     */
    private void getCarbonRank(int rankType) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", USER_ID);
        hashMap.put("isHistory", String.valueOf(rankType));
        hashMap.put("pageNo", "1");
        hashMap.put("pageSize", "5");
        EasyHttp.post(this)
                .api("ylkj-carbon/api/v1/carbon-integral/carbon-rank")
                .json(hashMap)
                .request(new HttpCallback<HttpData<RankBean>>(null) {

                    @Override
                    public void onSucceed(HttpData<RankBean> rankHttpData) {
                        // An answer for a tab that is no longer selected is dropped.
                        if (rankType != personRankType) {
                            return;
                        }
                        String rankCount = rankHttpData.getData().getRankCount();
                        // Tab 1 uses the total-rank text and any other value uses the current-rank
                        // text, each formatted with the count.
                        String countStr = rankType == 1 ? getString(R.string.green_total_rank_num, rankCount) : getString(R.string.green_current_rank_num, rankCount);
                        // The span covers rankCount.length() + 1 characters and stops just before
                        // the final character. For a 10-character text with count "12", start is
                        // 10 - 2 - 2 = 6, and indices 6, 7 and 8 are enlarged 1.2× and colored
                        // with colorAccent.
                        int start = countStr.length() - 2 - rankCount.length();
                        SpannableString spannableString = new SpannableString(countStr);
                        spannableString.setSpan(new RelativeSizeSpan(1.2f), start, (countStr.length() - 1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorAccent)), start, (countStr.length() - 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mTvRankCount.setText(spannableString);
                        // The list, the "more" link and the adapter's rank type are updated only
                        // when a page object exists. Without one, only the count text changes.
                        if (rankHttpData.getData().getPage() != null) {
                            mTvGreenMoreRank.setVisibility(View.VISIBLE);
                            // Tells the shared RankAdapter which personal ranking (0 or 1) its
                            // rows belong to before the rows are set.
                            rankAdapter.setRankType(rankType);
                            rankAdapter.setList(rankHttpData.getData().getPage().getRecords());
                        }
                    }
                });
    }

    /**
     * 获取用户碳积分完成情况
     */
    private void getUserCarbonIntegralFinish() {
        // Turns each rule with a non-zero count into a water drop that carries the rule's name,
        // count and receive type. The receive type is what a tap later acknowledges.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", USER_ID);
        EasyHttp.post(this)
                .api("ylkj-carbon/api/v1/carbon-integral/query-user-carbon-integral-finish")
                .json(hashMap)
                .request(new HttpCallback<HttpData<CarbonIntegralFinishBean>>(null) {

                    @Override
                    public void onSucceed(HttpData<CarbonIntegralFinishBean> httpData) {
                        CarbonIntegralFinishBean data = httpData.getData();
                        if (data != null) {
                            List<CarbonRuleBean> resultDetail = data.getResultDetail();
                            // When the answer has no rules, or a null list, setWaters is not
                            // called, so drops from an earlier refresh stay on screen.
                            if (resultDetail != null && resultDetail.size() > 0) {
                                List<WaterBean> waterBeans = new ArrayList<>();
                                for (CarbonRuleBean carbonRuleBean : resultDetail) {
                                    // Rules whose count is 0 are skipped, so only claimable
                                    // amounts appear as drops.
                                    if (carbonRuleBean.getCount() != 0) {
                                        WaterBean waterBean = new WaterBean();
                                        waterBean.setName(carbonRuleBean.getCarbonTypeName());
                                        waterBean.setNumber(carbonRuleBean.getCount());
                                        waterBean.setReceiveType(carbonRuleBean.getType());
                                        waterBeans.add(waterBean);
                                    }
                                }
                                mWaterView.setWaters(waterBeans);
                            }
                        }
                    }
                });
    }


    /**
     * Acknowledges one drop. It sends the user id, the drop's receive type and today's date
     * formatted as year-month-day (yyyy-MM-dd).
     */
    private void getCarbonIntegralAck(String receiveType) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", USER_ID);
        hashMap.put("receiveType", receiveType);
        hashMap.put("createTime", TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd")));
        EasyHttp.post(this)
                .api("ylkj-carbon/api/v1/carbon-integral/ack")
                .json(hashMap)
                .request(new HttpCallback<HttpData>(null) {

                    // A successful acknowledgement changes nothing on screen. The drops and totals
                    // are updated only on the next refresh.
                    @Override
                    public void onSucceed(HttpData httpData) {
                    }
                });
    }

    /**
     * 获取企业信息
     */
    private void getEnterpriseInfo() {
        // Reads the raw JSON body as a string, with the user id in the query string, and looks
        // only at its "data" object.
        EasyHttp.get(this)
                .api("ylkj-aums/api/v1/enterprise/user-enterprise?userId=" + USER_ID)
                .request(new HttpCallback<String>(null) {

                    @Override
                    public void onSucceed(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject data = jsonObject.optJSONObject("data");
                            //没加入任何企业，显示个人碳账户
                            if (data == null) {
                                mLlGreenTab.setVisibility(View.GONE);
                                mLlGreenPerson.setVisibility(View.VISIBLE);
                                mLlGreenEnterprise.setVisibility(View.GONE);
                            } else {
                                String auditStatus = data.optString("auditStatus");
                                // enterpriseId is stored before the audit check, so the "more"
                                // enterprise rank link carries it even when the enterprise panel
                                // stays hidden.
                                enterpriseId = data.optString("enterpriseId");
                                String enterpriseName = data.optString("enterpriseName");
                                mTvGreenEnterpriseName.setText(enterpriseName);
                                //审核状态为1或2时显示企业tab，否则只显示个人碳账户
                                if (TextUtils.equals("1", auditStatus) || TextUtils.equals("2", auditStatus)) {
                                    mLlGreenTab.setVisibility(View.VISIBLE);
                                    getEnterpriseCarbon();
                                    getEnterpriseRank(enterpriseRankType);
                                    getEnterpriseCarbonIntegralDetail();
                                } else {
                                    mLlGreenTab.setVisibility(View.GONE);
                                    mLlGreenPerson.setVisibility(View.VISIBLE);
                                    mLlGreenEnterprise.setVisibility(View.GONE);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        mLlGreenTab.setVisibility(View.GONE);
                        mLlGreenPerson.setVisibility(View.VISIBLE);
                        mLlGreenEnterprise.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 获取企业碳信息
     */
    private void getEnterpriseCarbon() {
        // Fetches enterprise carbon figures by enterpriseId. The answer is parsed from the raw
        // JSON string, and any parse error is printed and the labels are left unchanged.
        EasyHttp.get(this)
                .api("ylkj-statistics/api/v1/enterprise/enterprise-carbon?enterpriseId=" + enterpriseId)
                .request(new HttpCallback<String>(null) {

                    @Override
                    public void onSucceed(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject data = jsonObject.optJSONObject("data");
                            String emission = data.optString("emission");
                            String neutral = data.optString("neutral");
                            String nowBlueCoin = data.optString("nowBlueCoin");
                            String todayBlueCoin = data.optString("todayBlueCoin");

                            // Emission is passed through Utils.getCarbonCount before display. The
                            // current and today blue-coin values are shown exactly as received.
                            mTvGreenEnterpriseCarbonEmission.setText(Utils.getCarbonCount(emission));
                            mTvGreenEnterpriseBlueCarbon.setText(nowBlueCoin);
                            mTvGreenTodayBlueCarbon.setText(todayBlueCoin);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the enterprise integral details, queried by the user id rather than by enterpriseId,
     * and trims them to four entries the same way the personal detail list does.
     */
    private void getEnterpriseCarbonIntegralDetail() {
        EasyHttp.get(this)
                .api("ylkj-statistics/api/v1/enterprise/enterprise-integral-details-all?userId=" + USER_ID)
                .request(new HttpCallback<HttpData<List<CarbonIntegralDetailBean>>>(null) {

                    @Override
                    public void onSucceed(HttpData<List<CarbonIntegralDetailBean>> carbonIntegralHttpData) {
                        mTvGreenEnterpriseMoreCarbon.setVisibility(View.VISIBLE);
                        if (carbonIntegralHttpData.getData() != null && carbonIntegralHttpData.getData().size() > 4) {
                            enterpriseCarbonIntegralDetailAdapter.setList(carbonIntegralHttpData.getData().subList(0, 4));
                        } else {
                            enterpriseCarbonIntegralDetailAdapter.setList(carbonIntegralHttpData.getData());
                        }
                    }
                });
    }

    /**
     * Requests the first page of 5 enterprise rank records for the given tab, with both the
     * enterprise id and the user id set on EnterpriseRankApi.
     */
    private void getEnterpriseRank(int rankType) {
        EasyHttp.get(this)
                .api(new EnterpriseRankApi()
                        .setEnterpriseId(enterpriseId)
                        .setType(rankType)
                        .setPageNo("1")
                        .setPageSize("5")
                        .setUserId(USER_ID))
                .request(new HttpCallback<HttpData<RankBean>>(null) {

                    @Override
                    public void onSucceed(HttpData<RankBean> rankHttpData) {
                        // An answer for a tab that is no longer selected is dropped.
                        if (rankType != enterpriseRankType) {
                            return;
                        }
                        String rankCount = rankHttpData.getData().getRankCount();
                        setEnterpriseRankCount(rankCount);
                        if (rankHttpData.getData().getPage() != null) {
                            mTvGreenEnterpriseMoreRank.setVisibility(View.VISIBLE);
                            // Enterprise tabs 0 and 1 are passed to the adapter as 2 and 3. This
                            // keeps them distinct from the 0 and 1 that the personal rank adapter
                            // receives.
                            enterpriseRankAdapter.setRankType(enterpriseRankType + 2);
                            enterpriseRankAdapter.setList(rankHttpData.getData().getPage().getRecords());
                        }
                    }
                });
    }

    /**
     * 设置排名数量
     */
    private void setEnterpriseRankCount(String rankCount) {
        String countStr = "";
        switch (enterpriseRankType) {
            case 0:
                countStr = getString(R.string.green_person_rank_num, rankCount);
                break;
            case 1:
                countStr = getString(R.string.green_carbon_blue_rank_num, rankCount);
                break;
        }
        // Uses the same span arithmetic as the personal rank count. For an 8-character text with
        // count "5", start is 8 - 2 - 1 = 5, and indices 5 and 6 are enlarged and colored.
        int start = countStr.length() - 2 - rankCount.length();
        SpannableString spannableString = new SpannableString(countStr);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), start, (countStr.length() - 1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorAccent)), start, (countStr.length() - 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvGreenEnterpriseRankCount.setText(spannableString);
    }
}
