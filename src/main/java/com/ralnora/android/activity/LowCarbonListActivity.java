/*
 * Shows the current user's low-carbon behaviour records in a paged list with pull-to-refresh, and
 * opens a detail screen for a tapped record. getLowCarbonList does all the loading. A refresh goes
 * back to page 1 and replaces the adapter's data, while a load-more moves the page counter on and
 * appends. The response also decides which status hint is shown and whether load-more stays
 * enabled. The list reloads on every onResume. An event-bus subscription, registered in initView
 * and removed in onDestroy, marks matching items in place without a network request.
 */
package com.ralnora.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.EventUtil;
import com.android.library.bean.EventBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.action.StatusAction;
import com.ralnora.android.adapter.LowBehaviorAdapter;
import com.ralnora.android.api.LowBehaviorListApi;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.LowBehaviorBean;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.http.response.CommonList;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.HintLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 低碳行为
 */
public class LowCarbonListActivity extends BaseSimpleActivity implements StatusAction {
    /**
     * Returned by getHintLayout, so StatusAction's showLoading, showEmpty, showError and
     * showComplete all act on this view.
     */
    private HintLayout mHlStatusHint;
    /**
     * 下拉刷新
     */
    private SmartRefreshLayout mRlRefresh;
    private RecyclerView mRvList;
    /**
     * 分页加载
     */
    private int page = 0;
    private LowBehaviorAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_low_carbon_list;
    }

    @Override
    protected void initView() {
        // Paired with the unregister call in onDestroy, so the subscriber is only attached while
        // the activity exists.
        EventUtil.getInstance().register(this);
        mHlStatusHint = findViewById(R.id.hl_status_hint);
        mRlRefresh = findViewById(R.id.rl_refresh);
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new LowBehaviorAdapter();
        mRvList.setAdapter(adapter);
        mRvList.setFocusableInTouchMode(false);
        mRvList.requestFocus();
        // Load-more starts enabled, and onSucceed switches it off when a page comes back with
        // fewer than 20 records.
        mRlRefresh.setEnableLoadMore(true);
        mRlRefresh.setOnRefreshListener(refreshLayout -> getLowCarbonList(true));
        mRlRefresh.setOnLoadMoreListener(refreshLayout -> getLowCarbonList(false));
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda's adapter parameter hides the field of the same name. The tapped record
            // goes as a Serializable under key "behavior" to route "LowCarbonDetail".
            LowBehaviorBean item = (LowBehaviorBean) adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("behavior", item);
            Go2Util.goTo(this, "LowCarbonDetail", bundle);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first show. Because it is a
        // refresh, any pages added by load-more are replaced by page 1.
        getLowCarbonList(true);
    }

    /**
     * 上传事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        // Only this event key pair is handled. eventBean.object is cast to CharSequence and
        // compared with each item's check id.
        if (EventUtil.isEvent(eventBean,
                "LOW_CARBON_UPLOAD_SIGN", "CITY_MANAGE_ACTION")) {
            if (adapter != null && adapter.getData() != null) {
                List<LowBehaviorBean> data = adapter.getData();
                // The loop does not stop at the first match, so every item with a duplicate check
                // id is updated. TextUtils.equals also matches a null object against items whose
                // check id is null.
                for (int i = 0; i < data.size(); i++) {
                    LowBehaviorBean item = data.get(i);
                    if (TextUtils.equals(item.getCheckId(), (CharSequence) eventBean.object)) {
                        // Only the in-memory item changes. The next refresh takes its status from
                        // the server again.
                        item.setStatus(1);
                        // A full rebind: LowBehaviorAdapter has no payload form of convert.
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * 低碳行为列表
     */
    private void getLowCarbonList(boolean isRefresh) {
        // 首次加载时显示加载中
        if (isRefresh && adapter.getData().size() == 0) {
            // The full-screen loading hint appears only on a refresh over an empty list. A
            // pull-to-refresh over existing rows uses the refresh header instead.
            showLoading();
        }
        // Example: a refresh requests page 1, two load-mores then request pages 2 and 3, and the
        // next refresh goes back to 1. The counter moves before the request is sent, and onFail
        // does not move it back.
        page = isRefresh ? 1 : page + 1;
        // The page size of 20 must match the full-page check in onSucceed. Records are filtered by
        // Variable.USER_ID as the actor id.
        EasyHttp.get(this)
                .api(new LowBehaviorListApi()
                        .setPageNo(page)
                        .setPageSize(20)
                        .setActId(Variable.USER_ID))
                .request(new HttpCallback<HttpData<CommonList<LowBehaviorBean>>>(null) {
                    @Override
                    public void onSucceed(HttpData<CommonList<LowBehaviorBean>> result) {
                        List<LowBehaviorBean> records = result.getData().getRecords();
                        // A non-empty page either replaces the list and clears the hint on
                        // refresh, or is appended on load-more.
                        if (records != null && records.size() > 0) {
                            if (isRefresh) {
                                adapter.replaceData(records);
                                showComplete();
                                mRlRefresh.finishRefresh();
                            } else {
                                adapter.addData(records);
                                mRlRefresh.finishLoadMore();
                            }
                        } else {
                            // An empty or null page on refresh shows the empty hint, whose retry
                            // runs another refresh. On load-more it only closes the footer and
                            // keeps the loaded rows.
                            if (isRefresh) {
                                showEmpty(new OnMultiClickListener() {
                                    @Override
                                    public void onMultiClick(View v) {
                                        getLowCarbonList(true);
                                    }
                                });
                                mRlRefresh.finishRefresh();
                            } else {
                                mRlRefresh.finishLoadMore();
                            }
                        }

                        // 满页时才允许加载更多
                        if (records != null && records.size() >= 20) {
                            // Example: 20 records keep load-more on, while 19 records or null turn
                            // it off. So when the total is an exact multiple of 20, one extra
                            // empty request is needed to reach the end.
                            mRlRefresh.setEnableLoadMore(true);
                        } else {
                            mRlRefresh.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The error hint with a retry only replaces the screen when a refresh
                        // fails with nothing loaded. Otherwise the rows stay, the header or footer
                        // is closed as failed, and load-more stays off until a refresh returns a
                        // full page.
                        if (isRefresh && adapter.getData().size() == 0) {
                            showError(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    getLowCarbonList(true);
                                }
                            });
                        } else {
                            // 否则关闭加载更多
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

    @Override
    public HintLayout getHintLayout() {
        return mHlStatusHint;
    }

    /**
     * 当页面被销毁的时候回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销事件总线
        EventUtil.getInstance().unregister(this);
    }
}
