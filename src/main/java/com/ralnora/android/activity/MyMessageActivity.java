/*
 * Lists the user's chat conversations and opens a chat screen for the tapped one. initData fetches
 * the messages whose sender is the current user with sender type "1" and hands them to the
 * adapter. It runs on every onResume and on each pull-to-refresh, because the activity is its own
 * OnRefreshListener. Load-more is disabled, so the whole list comes from a single request.
 */
package com.ralnora.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralnora.android.action.StatusAction;
import com.ralnora.android.adapter.MessageAdapter;
import com.ralnora.android.api.GetMessageApi;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.MessageBean;
import com.ralnora.android.chat.R;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.HintLayout;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseSimpleActivity implements StatusAction, OnRefreshListener {
    private HintLayout hlStatusHint;
    private TitleBar toolbar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Given to the adapter at construction, and passed to setList again each time initData issues
     * a request.
     */
    private List<MessageBean> mList = new ArrayList<>();
    private MessageAdapter baseAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_layout;
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.rv_list);
        mRefreshLayout = findViewById(R.id.rl_refresh);
        // Paging is switched off, so pull-to-refresh is the only gesture that reloads.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
        hlStatusHint = findViewById(R.id.hl_status_hint);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        baseAdapter = new MessageAdapter(mList);
        mRecyclerView.setAdapter(baseAdapter);
        toolbar.setTitle("聊天列表");
        baseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The row is read from the adapter's current data. userId, userName and profile
                // are passed under those keys to route "Chat".
                MessageBean item = (MessageBean) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("userId", item.getUserId());
                bundle.putString("userName", item.getUserName());
                bundle.putString("profile", item.getProfile());
                Go2Util.startDetailActivity(getContext(), "Chat", bundle);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Sender type "1" and the current user id select the conversations. This activity is
        // passed as the callback's host.
        EasyHttp.get(this).api(new GetMessageApi().setSenderType("1").setSender(Variable.USER_ID)).request(new HttpCallback<HttpData<List<MessageBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<MessageBean>> data) {
                // A null or empty response shows the empty hint but does not clear the adapter, so
                // earlier rows stay in its data.
                if (data.getData() != null && data.getData().size() > 0) {
                    baseAdapter.setList(data.getData());
                    baseAdapter.notifyDataSetChanged();
                    showComplete();
                } else {
                    showEmpty();
                }
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // A failure only closes the refresh header as failed. The hint and rows stay as
                // they were.
                mRefreshLayout.finishRefresh(false);
            }
        });
        // Runs as soon as the request is issued, not after the response, so it acts on mList and
        // onSucceed later replaces the list.
        baseAdapter.setList(mList);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reuses the same request and success handling as the initial load.
        initData();
    }

    @Override
    public HintLayout getHintLayout() {
        return hlStatusHint;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
