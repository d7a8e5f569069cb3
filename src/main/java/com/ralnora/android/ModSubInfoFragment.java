/*
 * Shows a paged, pull-to-refresh list of announcements whose type comes from the fragment's "type"
 * argument. getInfoList handles both refresh, which reloads page 1, and load-more, which fetches
 * the next page, and it replaces or appends adapter data while switching the hint layout between
 * loading, content, empty and error. Tapping a row opens its jump URL, or a detail address built
 * from a stored page address plus the announce id, and then sends a carbon-integral request.
 */
package com.ralnora.android;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.DBHelper;
import com.android.library.bean.PageBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.action.StatusAction;
import com.ralnora.android.adapter.InfoAdapter;
import com.ralnora.android.api.GetInfoListApi;
import com.ralnora.android.base.BaseSimpleFragment;
import com.ralnora.android.bean.InfoBean;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.http.response.CommonList;
import com.ralnora.android.info.R;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.RequestUtil;
import com.ralnora.android.widget.HintLayout;

import java.util.List;

public class ModSubInfoFragment extends BaseSimpleFragment implements StatusAction {
    private HintLayout mHlStatusHint;
    private SmartRefreshLayout mRlRefresh;
    private RecyclerView mRvList;
    /**
     * Last requested page: set to 1 on refresh and raised before each load-more. It is not rolled
     * back when a request fails.
     */
    private int page = 0;
    private InfoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return !super.statusBarDarkFont();
    }

    @Override
    protected void initView() {
        mHlStatusHint = findViewById(R.id.hl_status_hint);
        mRlRefresh = findViewById(R.id.rl_refresh);
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new InfoAdapter();
        mRvList.setAdapter(adapter);
        mRvList.setFocusableInTouchMode(false);
        mRvList.requestFocus();
        // Starts enabled; each response then turns load-more on or off.
        mRlRefresh.setEnableLoadMore(true);
        mRlRefresh.setOnRefreshListener(refreshLayout -> getInfoList(true));
        mRlRefresh.setOnLoadMoreListener(refreshLayout -> getInfoList(false));
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            InfoBean infoBean = (InfoBean) baseQuickAdapter.getData().get(position);
            //拼接地址，进入详情页面
            PageBean pageBean = DBHelper.findPageDetail("other_info_detail");
            // Rows without a jump URL open an in-app detail page, and the row is redrawn after
            // navigating.
            if (TextUtils.isEmpty(infoBean.getJumpUrl())) {
                if (!TextUtils.isEmpty(pageBean.getPageAddress())) {
                    // The announce id is appended directly to the page address with no separator,
                    // so the stored address must already end where the id belongs.
                    String url = pageBean.getPageAddress() + infoBean.getAnnounceId();
                    Go2Util.goTo(getContext(), "info", url);
                    baseQuickAdapter.notifyItemChanged(position);
                }
            } else {
                Go2Util.goTo(getContext(), infoBean.getJumpUrl());
            }

            // Sent for every tap, whichever branch ran, even when no page was opened.
            RequestUtil.increaseCarbonIntegral("5", infoBean.getAnnounceId(), this);
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load counts as a refresh; the adapter is empty then, so the loading view
        // shows.
        getInfoList(true);
    }

    private void getInfoList(boolean isRefresh) {
        if (isRefresh) {
            // The full-screen loading view shows only when nothing is listed yet; otherwise the
            // refresh header is the only indicator.
            if (adapter.getData().size() == 0) {
                showLoading();
            }
            page = 1;
        } else {
            page++;
        }
        EasyHttp.get(this)
                .api(new GetInfoListApi()
                        .setPageNo(page)
                        .setPageSize(20)
                        .setStatus("2")
                        .setAnnounceType(getArguments().getString("type"))
                )
                .request(new HttpCallback<HttpData<CommonList<InfoBean>>>(null) {
                    @Override
                    public void onSucceed(HttpData<CommonList<InfoBean>> data) {
                        List<InfoBean> list = data.getData().getRecords();
                        if (list != null && list.size() > 0) {
                            if (isRefresh) {
                                adapter.replaceData(list);
                                showComplete();
                                mRlRefresh.finishRefresh();
                            } else {
                                adapter.addData(list);
                                mRlRefresh.finishLoadMore();
                            }
                        } else {
                            if (isRefresh) {
                                // An empty first page clears the list and shows the empty hint,
                                // whose retry runs a refresh.
                                adapter.setList(null);
                                showEmpty(new OnMultiClickListener() {
                                    @Override
                                    public void onMultiClick(View v) {
                                        ModSubInfoFragment.this.getInfoList(true);
                                    }
                                });
                                mRlRefresh.finishRefresh();
                            } else {
                                mRlRefresh.finishLoadMore();
                            }
                        }
                        // A full page suggests more data: 20 records keep load-more on, while 7
                        // records or an empty page turn it off.
                        if (list != null && list.size() >= 20) {
                            mRlRefresh.setEnableLoadMore(true);
                        } else {
                            mRlRefresh.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The error view shows only when the list is empty. Otherwise the existing
                        // data stays, load-more is turned off and the header or footer ends.
                        if (isRefresh && adapter.getData().size() == 0) {
                            showError(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    ModSubInfoFragment.this.getInfoList(true);
                                }
                            });
                        } else {
                            mRlRefresh.setEnableLoadMore(false);
                            mRlRefresh.finishRefresh(false);
                            mRlRefresh.finishLoadMore(false);
                        }
                    }
                });
    }

    @Override
    public HintLayout getHintLayout() {
        // Gives StatusAction the layout it switches between the loading, empty, error and content
        // states.
        return mHlStatusHint;
    }
}
