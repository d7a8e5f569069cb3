/*
 * Shows a paged, pull-to-refresh carbon ranking list, loaded 20 rows at a time by POSTing a JSON
 * body. initView restores rankType from the arguments and wires up the adapter and the refresh
 * layout, and initData starts with a refresh. Refresh and load-more share getCarbonRank and its
 * page counter: a refresh restarts at page 1 and replaces the rows, while load-more asks for the
 * next page and appends it. A page shorter than 20 rows turns load-more off, and the hint view
 * covers the loading, empty and error states while no rows are shown.
 */
package com.ralnora.android.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.action.StatusAction;
import com.ralnora.android.adapter.RankAdapter;
import com.ralnora.android.base.BaseSimpleFragment;
import com.ralnora.android.bean.RankBean;
import com.ralnora.android.bean.RankRecordBean;
import com.ralnora.android.greenlife.R;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.HintLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike EnterpriseFragment, this class passes rankType to the adapter as it is, and the request
 * sends it under the key isHistory.
 */
public class RankFragment extends BaseSimpleFragment implements StatusAction {
    private HintLayout mHlStatusHint;
    private SmartRefreshLayout mRlRefresh;
    private RecyclerView mRvList;


    private int rankType;

    /**
     * Number of the last page requested. Each refresh sets it to 1 and each load-more raises it by
     * one.
     */
    private int page = 0;
    private RankAdapter rankAdapter;

    /**
     * The system uses this constructor on recreation, and initView then reads rankType back from
     * the arguments.
     */
    public RankFragment() {
    }

    public RankFragment(int rankType){
        Bundle bundle = new Bundle();
        bundle.putInt("rankType", rankType);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank;
    }

    @Override
    protected void initView() {
        mHlStatusHint = findViewById(R.id.hl_status_hint);
        mRlRefresh = findViewById(R.id.rl_refresh);
        mRvList = findViewById(R.id.rv_list);
        // Read here rather than in the constructor, so a fragment rebuilt through the empty
        // constructor still gets it.
        rankType = getArguments().getInt("rankType");

        rankAdapter = new RankAdapter();
        rankAdapter.setRankType(rankType);
        mRvList.setAdapter(rankAdapter);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));

        mRlRefresh.setEnableLoadMore(true);
        mRlRefresh.setOnRefreshListener(refreshLayout -> getCarbonRank(true));
        mRlRefresh.setOnLoadMoreListener(refreshLayout -> getCarbonRank(false));
    }

    @Override
    protected void initData() {
        super.initData();
        getCarbonRank(true);
    }

    private void getCarbonRank(boolean refresh) {
        // The loading view appears only when a refresh finds the list empty. Otherwise the refresh
        // header is the only indicator.
        if (refresh && rankAdapter.getData().size() == 0) {
            showLoading();
        }

        // For example, a refresh requests page 1, and the next load-more requests page 2.
        page = refresh ? 1 : page + 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", Variable.USER_ID);
        // rankType goes to the server as the isHistory value, so 1 is sent as "1".
        params.put("isHistory", String.valueOf(rankType));
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));
        // Every value in the JSON body is a string, so page 2 is sent as "2" and the page size as
        // "20".
        EasyHttp.post(this)
                .api("ylkj-carbon/api/v1/carbon-integral/carbon-rank")
                .json(params)
                .request(new HttpCallback<HttpData<RankBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<RankBean> data) {
                        // A missing page object is handled like an empty result: a refresh shows
                        // the empty view, and a load-more only ends its footer.
                        if (data.getData().getPage()!=null){
                            List<RankRecordBean> recordBeans = data.getData().getPage().getRecords();
                            if (recordBeans == null||recordBeans.size()<=0) {
                                if (refresh){
                                    showEmpty();
                                    mRlRefresh.finishRefresh();
                                }else{
                                    mRlRefresh.finishLoadMore();
                                }
                            }else{
                                if (refresh) {
                                    rankAdapter.setList(recordBeans);
                                    showComplete();
                                    mRlRefresh.finishRefresh();
                                } else {
                                    rankAdapter.addData(recordBeans);
                                    mRlRefresh.finishLoadMore();
                                }
                            }

                            // Only a full page of 20 rows keeps load-more on. Fewer rows, or a
                            // null list, mark the last page and turn it off.
                            if (recordBeans!=null&&recordBeans.size()>=20) {
                                mRlRefresh.setEnableLoadMore(true);
                            } else {
                                mRlRefresh.setEnableLoadMore(false);
                            }
                        } else if (refresh) {
                            showEmpty();
                            mRlRefresh.finishRefresh();
                        } else {
                            mRlRefresh.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                        // The error view with retry replaces the list only on a refresh with
                        // nothing shown. Otherwise the current rows stay, further load-more is
                        // switched off and the header or footer ends.
                        if (refresh&&rankAdapter.getData().size()==0){
                            // 显示错误提示
                            showError(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    // Retry runs a refresh, so page starts over at 1.
                                    getCarbonRank(true);
                                }
                            });
                        }else {
                            mRlRefresh.setEnableLoadMore(false);
                            mRlRefresh.finishRefresh(false);
                            mRlRefresh.finishLoadMore(false);
                        }
                    }
                });
    }

    @Override
    public HintLayout getHintLayout() {
        // Supplies the hint view from this layout that the showLoading, showEmpty, showError and
        // showComplete calls above work with.
        return mHlStatusHint;
    }
}
