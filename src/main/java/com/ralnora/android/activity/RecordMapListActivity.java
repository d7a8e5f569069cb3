/*
 * Shows a paged list of ride records for Variable.USER_ID, 20 per page. A pull to refresh reloads
 * page 1 and replaces the list; a load more requests the next page and appends it. Tapping a row
 * opens RecordShowActivity with that record's order id. The loading, empty and error states are
 * drawn in the HintLayout that is handed to StatusAction.
 */
package com.ralnora.android.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.action.StatusAction;
import com.ralnora.android.api.RideBikeRecordApi;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.gaode.R;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.record.RideBikeBean;
import com.ralnora.android.record.RideBikeRecordBean;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.HintLayout;

import java.util.List;

public class RecordMapListActivity extends BaseSimpleActivity
        implements StatusAction {

    /**
     * Extra key under which RecordShowActivity receives the tapped record's order id.
     */
    public static final String RECORD_ID = "record_id";

    private HintLayout mHlStatusHint;
    private SmartRefreshLayout mRlRefresh;

    private RecyclerView rvList;
    private RecordAdapter recordAdapter;

    /**
     * The last requested page number. A refresh sets it to 1, so pages are 1-based.
     */
    private int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ride_bike_record;
    }

    @Override
    protected void initView() {
        mHlStatusHint = findViewById(R.id.hl_status_hint);
        mRlRefresh = findViewById(R.id.rl_refresh);
        rvList = findViewById(R.id.rv_list);

        rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recordAdapter = new RecordAdapter();
        rvList.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, RecordShowActivity.class);
            intent.putExtra(RECORD_ID, recordAdapter.getItem(position).getOrderId());
            startActivity(intent);
        });
        rvList.setFocusableInTouchMode(false);
        rvList.requestFocus();

        // Load more starts enabled; after each response, the size of the returned page decides
        // whether it stays on.
        mRlRefresh.setEnableLoadMore(true);
        mRlRefresh.setOnRefreshListener(refreshLayout -> {
            getRideRecord(true);
        });
        mRlRefresh.setOnLoadMoreListener(refreshLayout -> {
            getRideRecord(false);
        });

    }

    @Override
    protected void initData() {
        super.initData();
        getRideRecord(true);
    }

    private void getRideRecord(boolean isRefresh) {
        // The full-screen loading state appears only on a refresh with nothing listed yet;
        // refreshing a non-empty list uses only the pull header.
        if (isRefresh && recordAdapter.getData().size() == 0) {
            showLoading();
        }

        if (isRefresh){
            page = 1;
        }else {
            // The page is advanced before the request goes out and is not rolled back in onFail.
            page = page + 1;
        }
        EasyHttp.get(this)
                .api(new RideBikeRecordApi()
                        .setUserId(Variable.USER_ID)
                        .setPageNo(String.valueOf(page))
                        .setPageSize(String.valueOf(20)))
                .request(new HttpCallback<HttpData<RideBikeBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<RideBikeBean> data) {
                        // This assumes the response body's data is non-null; only the records list
                        // inside it is checked for null.
                        List<RideBikeRecordBean> records = data.getData().getRecords();

                        if (records != null && records.size() > 0) {

                            if (isRefresh) {
                                // A refresh replaces the whole list and clears any status view; a
                                // load more appends to the rows already listed.
                                recordAdapter.setList(records);
                                showComplete();
                                mRlRefresh.finishRefresh();
                            } else {
                                recordAdapter.addData(records);
                                mRlRefresh.finishLoadMore();
                            }

                        } else {
                            if (isRefresh) {
                                // An empty refresh shows the empty state, while an empty load more
                                // just stops the footer animation.
                                showEmpty();
                                mRlRefresh.finishRefresh();
                            } else {
                                mRlRefresh.finishLoadMore();
                            }
                        }

                        // A full page suggests there may be more. For example, 20 records keep
                        // load more on and 7 turn it off. When the total is an exact multiple of
                        // 20, the next load more returns empty and switches it off.
                        if (records != null && records.size() >= 20) {
                            mRlRefresh.setEnableLoadMore(true);
                        } else {
                            mRlRefresh.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both finishers are called because the failure may belong to either a
                        // refresh or a load more.
                        mRlRefresh.finishRefresh();
                        mRlRefresh.finishLoadMore();
                        // The error view with a retry that calls a full refresh appears only when
                        // nothing is listed yet. Otherwise the list is kept and load more is
                        // turned off.
                        if (isRefresh && recordAdapter.getData().size() == 0) {
                            showError(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    getRideRecord(true);
                                }
                            });
                        } else {
                            mRlRefresh.setEnableLoadMore(false);
                        }
                    }
                });

    }

    @Override
    public HintLayout getHintLayout() {
        // StatusAction's showLoading, showEmpty, showComplete and showError draw into this layout.
        return mHlStatusHint;
    }

}
