/*
 * Lists the groups of carbon credit tasks. initView builds a vertical list and its adapter;
 * initData then requests all groups from the integral_type_group endpoint and hands them to that
 * adapter in a single call, with no paging.
 */
package com.ralnora.android.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.adapter.CarbonTaskAdapter;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.CarbonTaskBean;
import com.ralnora.android.greenlife.R;
import com.ralnora.android.http.model.HttpData;

import java.util.List;

/**
 * 碳分任务：按分组列出获取碳积分的方式，点击一项打开它的规则页
 */
public class CarbonTaskActivity extends BaseSimpleActivity {

    private CarbonTaskAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carbon_task;
    }

    @Override
    protected void initView() {
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter must exist before initData runs, because the request callback writes into
        // it.
        adapter = new CarbonTaskAdapter();
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The request is bound to this activity through EasyHttp.get(this), and its callback is
        // built with this activity as well.
        EasyHttp.get(this)
            .api("ylkj-carbon/api/v1/carbon-type/integral_type_group")
            .request(new HttpCallback<HttpData<List<CarbonTaskBean>>>(this) {
                @Override
                public void onSucceed(HttpData<List<CarbonTaskBean>> result) {
                    // The whole returned group list goes to the adapter at once.
                    adapter.setList(result.getData());
                }
            });
    }
}
