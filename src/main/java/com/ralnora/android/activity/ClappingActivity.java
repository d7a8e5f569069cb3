/*
 * Shows the current user's records as a paged list, 20 per page, fetched through ClappingApi, with
 * pull-to-refresh and pull-up load-more. initView wires the RecyclerView, adapter and refresh
 * listeners. initData starts the first refresh. getClappingList is the one fetch path for both
 * gestures: the page counter, the adapter's data and the refresh layout's load-more flag are
 * shared between calls. Tapping a row opens the "ClappingDetail" screen with the row's id in the
 * bundle.
 */
package com.ralnora.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.action.StatusAction;
import com.ralnora.android.adapter.ClappingAdapter;
import com.ralnora.android.api.ClappingApi;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.ClappingBean;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.http.response.CommonList;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.HintLayout;

import java.util.List;

/**
 * 举报
 */
public class ClappingActivity extends BaseSimpleActivity implements StatusAction {
    private HintLayout mHlStatusHint;
    private SmartRefreshLayout mRlRefresh;
    private RecyclerView mRvList;

    private ClappingAdapter clappingAdapter;

    /**
     * Last page number requested: 0 before the first call. It is set before each request is sent,
     * to 1 on a refresh and to one more on a load-more.
     */
    private int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clapping;
    }

    @Override
    protected void initView() {
        mHlStatusHint = findViewById(R.id.hl_status_hint);
        mRlRefresh = findViewById(R.id.rl_refresh);
        mRvList = findViewById(R.id.rv_list);

        mRvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        clappingAdapter = new ClappingAdapter();
        mRvList.setAdapter(clappingAdapter);
        mRvList.setFocusableInTouchMode(false);
        mRvList.requestFocus();

        // Load-more starts enabled. After each successful response, onSucceed turns it on or off
        // depending on how many rows came back.
        mRlRefresh.setEnableLoadMore(true);
        mRlRefresh.setOnRefreshListener(refreshLayout -> getClappingList(true));
        mRlRefresh.setOnLoadMoreListener(refreshLayout -> getClappingList(false));

        // The id is put under the key "id", which is the key ClappingDetailActivity reads from its
        // bundle.
        clappingAdapter.setOnItemClickListener((adapter, view, position) -> {
            ClappingBean clappingBean = (ClappingBean) adapter.getItem(position);

            Bundle bundle = new Bundle();
            bundle.putString("id", clappingBean.getId());
            Go2Util.startDetailActivity(ClappingActivity.this, "ClappingDetail", bundle);
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getClappingList(true);
    }

    private void getClappingList(boolean isRefresh) {
        // The full-screen loading state is shown only for a refresh while the list is empty. A
        // pull-to-refresh over existing rows shows just the refresh header.
        if (isRefresh && clappingAdapter.getData().size() == 0) showLoading();

        // Example: the first refresh requests page 1, and two load-mores then request pages 2 and
        // 3. Any later refresh starts again at 1.
        page = isRefresh ? 1 : page + 1;
        ClappingApi api = new ClappingApi();
        api.setUserId(Variable.USER_ID)
                .setPageNo(String.valueOf(page))
                .setPageSize(String.valueOf(20));
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<CommonList<ClappingBean>>>(null) {
                    @Override
                    public void onSucceed(HttpData<CommonList<ClappingBean>> data) {
                        List<ClappingBean> clappingBeanList = data.getData().getRecords();
                        // A non-empty page either replaces the list and clears any status hint
                        // (refresh) or is appended (load-more). Each branch closes only the
                        // indicator its own gesture opened.
                        if (clappingBeanList != null && clappingBeanList.size() > 0) {
                            if (isRefresh) {
                                clappingAdapter.setList(clappingBeanList);
                                showComplete();
                                mRlRefresh.finishRefresh();
                            } else {
                                clappingAdapter.addData(clappingBeanList);
                                mRlRefresh.finishLoadMore();
                            }
                        } else {
                            // On an empty or null page, a refresh shows the empty hint and a
                            // load-more just closes its footer.
                            if (isRefresh) {
                                showEmpty();
                                mRlRefresh.finishRefresh();
                            } else {
                                mRlRefresh.finishLoadMore();
                            }
                        }

                        // A page shorter than the 20 requested is taken as the last one. Example:
                        // 20 rows keeps load-more on, while 7 rows or a null list turns it off.
                        if (clappingBeanList == null || clappingBeanList.size() < 20) {
                            mRlRefresh.setEnableLoadMore(false);
                        } else {
                            mRlRefresh.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // With nothing on screen, the failure shows a full error hint whose retry
                        // runs a fresh refresh. Otherwise the current rows stay, the active
                        // indicator ends as failed, and load-more stays off until a later
                        // successful response turns it back on.
                        if (isRefresh && clappingAdapter.getData().size() == 0) {
                            showError(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View view) {
                                    getClappingList(true);
                                }
                            });
                        } else {
                            if (isRefresh) {
                                mRlRefresh.finishRefresh(false);
                            } else {
                                mRlRefresh.finishLoadMore(false);
                            }
                            mRlRefresh.setEnableLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Supplies the view that StatusAction's showLoading, showEmpty, showError and showComplete
     * draw into.
     */
    @Override
    public HintLayout getHintLayout() {
        return mHlStatusHint;
    }

}
