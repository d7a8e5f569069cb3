/*
 * Shows a paged list of news items for the current user, with pull to refresh, load more, and a
 * hint layout for the loading, empty and error states. Subclasses change only the title resource
 * and the endpoint, through getTitleId and getListApi. Refresh and load more both run through
 * getNewsList: it moves the page counter, requests twenty records, then replaces or appends them,
 * ends the matching refresh state, and picks the hint to show. Tapping an item opens its jumpUrl
 * or a detail page built from a stored page address, then reports the read through RequestUtil.
 */
package com.ralnora.android.activity;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.DBHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.action.StatusAction;
import com.ralnora.android.adapter.InfoAdapter;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.InfoBean;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.http.response.CommonList;
import com.ralnora.android.info.R;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.RequestUtil;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.HintLayout;

import java.util.List;

/**
 * 资讯收藏：分页列出用户收藏的资讯，点击一项像资讯 Tab 一样打开它。
 * 浏览历史（HistoryNewsListActivity）只换了标题和接口。
 */
public class FavorNewsListActivity extends BaseSimpleActivity implements StatusAction {

    private HintLayout mHlStatusHint;
    private SmartRefreshLayout mRlRefresh;
    private InfoAdapter adapter;
    /**
     * 页码从 1 开始，刷新时置为 1，加载更多时加 1
     */
    private int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_list;
    }

    /**
     * Title string resource for the title bar; HistoryNewsListActivity overrides it.
     */
    protected int getTitleId() {
        return R.string.favor_news_title;
    }

    /**
     * 列表接口（参数 actId、pageNo、pageSize）
     */
    protected String getListApi() {
        // Relative endpoint only; getNewsList appends the query string.
        return "ylkj-news/api/v1/collect";
    }

    @Override
    protected void initView() {
        getTitleBar().setTitle(getString(getTitleId()));
        mHlStatusHint = findViewById(R.id.hl_status_hint);
        mRlRefresh = findViewById(R.id.rl_refresh);
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new InfoAdapter();
        rvList.setAdapter(adapter);
        // Both gestures call the same method, and only the flag decides whether the page resets or
        // advances.
        mRlRefresh.setOnRefreshListener(refreshLayout -> getNewsList(true));
        mRlRefresh.setOnLoadMoreListener(refreshLayout -> getNewsList(false));
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            InfoBean infoBean = adapter.getItem(position);
            // 同资讯 Tab：没有 jumpUrl 时，详情地址是 other_info_detail 页面地址加资讯 id
            String detail = DBHelper.findPageDetail("other_info_detail").getPageAddress();
            // A non-empty jumpUrl wins; otherwise the stored other_info_detail address with the
            // announce id appended is opened. When both are empty, no page opens.
            if (!TextUtils.isEmpty(infoBean.getJumpUrl())) {
                Go2Util.goTo(getContext(), infoBean.getJumpUrl());
            } else if (!TextUtils.isEmpty(detail)) {
                Go2Util.goTo(getContext(), "info", detail + infoBean.getAnnounceId());
            }
            // This runs after either branch, even when no page was opened.
            RequestUtil.increaseCarbonIntegral("5", infoBean.getAnnounceId(), this);
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getNewsList(true);
    }

    private void getNewsList(boolean isRefresh) {
        // The full-page loading hint appears only when refreshing an empty list, so pulling down
        // on a filled list keeps its items visible.
        if (isRefresh && adapter.getData().isEmpty()) {
            showLoading();
        }
        // The page moves before the request goes out: a refresh asks for page 1, and two
        // load-mores after it ask for pages 2 and 3.
        page = isRefresh ? 1 : page + 1;
        // The query carries the user id, the page number and a fixed page size of 20, and the
        // load-more check below relies on that size.
        EasyHttp.get(this)
                .api(getListApi() + "?actId=" + Variable.USER_ID + "&pageNo=" + page + "&pageSize=20")
                .request(new HttpCallback<HttpData<CommonList<InfoBean>>>(null) {
                    @Override
                    public void onSucceed(HttpData<CommonList<InfoBean>> data) {
                        // A refresh replaces the adapter data and ends the refresh animation; a
                        // load more appends the data and ends the load-more animation.
                        List<InfoBean> list = data.getData().getRecords();
                        if (isRefresh) {
                            adapter.setList(list);
                            mRlRefresh.finishRefresh();
                        } else {
                            adapter.addData(list);
                            mRlRefresh.finishLoadMore();
                        }
                        // The hint depends on the whole adapter, not on this page, so an empty
                        // later page still leaves the earlier items shown.
                        if (adapter.getData().isEmpty()) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                        // 满 20 条才可能还有下一页
                        mRlRefresh.setEnableLoadMore(list.size() >= 20);
                    }

                    // Both the refresh and load-more states are finished, because the callback
                    // does not know which one started. The error hint, whose tap retries as a
                    // refresh, appears only when nothing is on screen.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        mRlRefresh.finishRefresh();
                        mRlRefresh.finishLoadMore();
                        if (adapter.getData().isEmpty()) {
                            showError(v -> getNewsList(true));
                        }
                    }
                });
    }

    @Override
    public HintLayout getHintLayout() {
        return mHlStatusHint;
    }
}
