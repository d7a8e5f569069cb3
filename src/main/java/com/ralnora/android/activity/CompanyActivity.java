/*
 * Lets the user search and pick a company, page by page, then returns the choice to the caller as
 * the "company" extra. Typing in the search box, switching tabs, choosing a region or pulling to
 * refresh all reload page 1 through getCompany, and loading more appends the next 20 records. A
 * query counter drops answers that belong to an earlier reload. A company with an invite code
 * needs that code typed into a dialog first. If the user is signed in, updateAct sends the choice
 * to the server and saves it locally before returning; otherwise the choice is returned at once.
 */
package com.ralnora.android.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.DBHelper;
import com.android.library.GreenDaoHelper;
import com.android.library.bean.CodeMapBean;
import com.android.library.bean.UserBean;
import com.android.library.util.StringUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.action.StatusAction;
import com.ralnora.android.adapter.CompanyAdapter;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.aop.SingleClickAspect;
import com.ralnora.android.api.CompanyApi;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.CompanyBean;
import com.ralnora.android.bean.TabEntity;
import com.ralnora.android.dialog.InputDialog;
import com.ralnora.android.dialog.UIDialog;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.http.response.CommonList;
import com.ralnora.android.listener.OnConfirmCancelListener;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.mine.R;
import com.ralnora.android.popup.SelectRegionPopup;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.HintLayout;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class CompanyActivity extends BaseSimpleActivity implements StatusAction {
    /**
     * Caches the SingleClick annotation of onClick after the first click, shared by all instances.
     */
    private static Annotation onClickAnnotation;
    /**
     * Set once by the static initializer so each click can build its join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private CommonTabLayout mTabs;
    private LinearLayout mLlRegion;
    private TextView mTvRegion;
    private AppCompatEditText mEtSearch;
    private HintLayout mHlStatusHint;
    private SmartRefreshLayout mRlRefresh;
    private RecyclerView mRvCompany;

    private CompanyAdapter adapter;
    /**
     * The page last requested. A refresh resets it to 1 and each load-more adds 1 before the
     * request goes out.
     */
    private int page = 0;
    // Counts the queries sent (search, tab, region, refresh); an answer to an older one is dropped.
    private int query = 0;
    /**
     * Region key sent with each query. It starts from the "regionCode" extra and changes when the
     * region popup is used.
     */
    private String regionCode;
    /**
     * Index of the chosen region in regionBeans, or -1 if none matches; it is passed to the popup
     * as the highlighted row.
     */
    private int selectPosition;
    private List<CodeMapBean> regionBeans = new ArrayList<>();
    /**
     * "1" for the first tab and "2" for any other tab; sent as the company type.
     */
    private String companyType = "1";

    static {
        // Runs at class load so onClickStaticPart exists before any click.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CompanyActivity.java", CompanyActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ralnora.android.activity.CompanyActivity",
                        "android.view.View", "v", "", "void"), 184);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_company;
    }

    @Override
    protected void initView() {
        mTabs = findViewById(R.id.tabs);
        mLlRegion = findViewById(R.id.ll_region);
        mTvRegion = findViewById(R.id.tv_region);
        mEtSearch = findViewById(R.id.et_search);
        mHlStatusHint = findViewById(R.id.hl_status_hint);
        mRlRefresh = findViewById(R.id.rl_refresh);
        mRvCompany = findViewById(R.id.rv_company);

        mRvCompany.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new CompanyAdapter();
        mRvCompany.setAdapter(adapter);
        mRvCompany.setFocusableInTouchMode(false);
        // The list takes focus at start instead of the search box.
        mRvCompany.requestFocus();

        mRlRefresh.setEnableLoadMore(true);
        // Pull-to-refresh reloads page 1; scrolling to the end asks for the next page.
        mRlRefresh.setOnRefreshListener(refreshLayout -> getCompany(true));
        mRlRefresh.setOnLoadMoreListener(refreshLayout -> getCompany(false));

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit fires a new page-1 query; the query counter keeps only the newest
                // answer, so fast typing shows the result for the final text.
                getCompany(true);
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            CompanyBean companyBean = (CompanyBean) adapter.getItem(position);
            // A company without an invite code is applied at once with an empty code; otherwise
            // the user must type the code first.
            if (TextUtils.isEmpty(companyBean.getInviteCode())) {
                updateAct(companyBean, "");
            } else {
                showInvitationDialog(companyBean);
            }
        });

        // The clear action only shows a label when a user is signed in; with no user the right
        // title is empty.
        setRightTitle(TextUtils.isEmpty(Variable.USER_ID) ? "" : getString(R.string.mine_clear));
        getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                UIDialog.Builder builder = new UIDialog.Builder<>(CompanyActivity.this);
                builder.setTitle(R.string.mine_clear_company);
                builder.setOnConfirmCancelListener(new OnConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        // Clearing sends a company whose id, name and region are all empty strings
                        // through the same path as a normal pick.
                        updateAct(new CompanyBean()
                                .setCompanyId("")
                                .setCompanyName("")
                                .setOriginCode(""), "");
                    }

                    @Override
                    public void onCancelListener() {

                    }
                });
                builder.create().show();
            }
        });

        setOnClickListener(R.id.ll_region);
    }

    static final void onClickBody(CompanyActivity activity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.ll_region) {
            // The popup opens below the region row, starting at the current selection. A pick
            // stores the region key and index, shows its label, and reloads page 1 for that
            // region.
            new SelectRegionPopup.Builder(activity)
                    .setSelectPosition(activity.selectPosition)
                    .setList(activity.regionBeans)
                    .setListener((popupWindow, position, data) -> {
                        CodeMapBean codeMapBean = (CodeMapBean) data;
                        activity.regionCode = codeMapBean.getKey();
                        activity.selectPosition = position;
                        Utils.setTextView(activity.mTvRegion, codeMapBean.getValue());
                        activity.getCompany(true);
                    })
                    .showAsDropDown(activity.mLlRegion);
        }
    }

    // Hands the click to SingleClickAspect, which then runs onClickBody
    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            // Wraps the activity, view and join point so the aspect can run onClickBody through
            // AjcClosure1.
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                // Only the first click does the reflective lookup; the result is cached in the
                // static field.
                annotation = CompanyActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Passes any Throwable up unchanged.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Tabs are set up before the first query so tab changes are wired from the start;
        // getCompany runs last, after the region code and position are known.
        initTab();
        // The region list is parsed from the value of the "REGION_NUMBER" code map stored in the
        // local database.
        regionBeans = Utils.getCodeMaps(DBHelper.findCodeMapDetail("REGION_NUMBER").getValue());
        regionCode = getBundle().getString("regionCode");
        selectPosition = getSelectPosition(regionCode, regionBeans);
        getCompany(true);
    }

    private void initTab() {
        // One tab per entry in the tabs string array, in array order.
        String[] tabs = getResources().getStringArray(R.array.tabs);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            tabEntities.add(new TabEntity(tabs[i]));
        }
        mTabs.setTabData(tabEntities);
        mTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0 selects type "1"; every other position, for example 1 or 2, selects
                // "2". The list then reloads from page 1.
                if (position == 0) {
                    companyType = "1";
                } else {
                    companyType = "2";
                }
                getCompany(true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Returns the index of the first entry whose key equals regionCode and shows that entry's
     * label as a side effect. It returns -1 for a null or empty list or when no key matches.
     * TextUtils.equals treats two nulls as equal, so a null regionCode matches an entry with a
     * null key.
     */
    private int getSelectPosition(String regionCode, List<CodeMapBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(regionCode, list.get(i).getKey())) {
                    mTvRegion.setText(list.get(i).getValue());
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Puts the company into the intent that started this screen, returns it with RESULT_OK, and
     * closes the screen; this overloads Activity.setResult by parameter type.
     */
    private void setResult(CompanyBean companyBean){
        Intent intent = getIntent();
        intent.putExtra("company", companyBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateAct(CompanyBean companyBean, String inviteCode){
        // With no signed-in user nothing is sent to the server; the choice is just handed back.
        if (TextUtils.isEmpty(Variable.USER_ID)){
            setResult(companyBean);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", Variable.USER_ID);
        map.put("company", companyBean.getCompanyName());
        map.put("companyId", companyBean.getCompanyId());
        map.put("region", companyBean.getOriginCode());
        // The server checks the code the user typed; the check in the dialog alone can be skipped.
        map.put("inviteCode", inviteCode);
        // Sends the choice as a JSON PUT. The screen only closes from the success callback, so a
        // failed request leaves it open.
        EasyHttp.put(this)
                .api("ylkj-aums/api/v1/act/mine")
                .json(map)
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        UserBean userBean = Utils.initUserBean();
                        // The local user record is updated and saved before the result is
                        // returned. If no local user exists, the screen stays open even after the
                        // server accepts the change.
                        if (userBean != null){
                            userBean.setCompany(companyBean.getCompanyName());
                            userBean.setCompanyId(companyBean.getCompanyId());
                            userBean.setRegion(companyBean.getOriginCode());
                            GreenDaoHelper.save(userBean);
                            setResult(companyBean);
                        }
                    }
                });
    }

    private void showInvitationDialog(CompanyBean companyBean) {
        new InputDialog.Builder(this)
                .setTitle(companyBean.getCompanyName())
                .setHint(R.string.common_input_invite_code)
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener((dialog, content) -> {
                    // Input is trimmed first. Blank input gives the empty-code toast; a code that
                    // differs even after ignoring case gives the mismatch toast; only a match goes
                    // on to updateAct.
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(R.string.common_unit_code_error);
                    } else if (!StringUtils.equalsIgnoreCase(content.trim(), companyBean.getInviteCode())) {
                        toast(R.string.common_code_input_unlike);
                    } else {
                        updateAct(companyBean, content.trim());
                    }
                })
                .show();
    }

    private void getCompany(boolean isRefresh) {
        // The full-screen loading view only appears when nothing is listed, so a refresh over
        // existing items keeps them visible.
        if (isRefresh && adapter.getData().size() == 0) {
            showLoading();
        }
        // For example: a refresh requests page 1, then two load-mores request pages 2 and 3.
        page = isRefresh ? 1 : page + 1;
        // Only refreshes start a new query number; a load-more keeps the current one, so its
        // answer is accepted as long as no refresh has started since.
        final int current = isRefresh ? ++query : query;
        String companyName = mEtSearch.getText().toString().trim();
        EasyHttp.get(this)
                .api(new CompanyApi()
                        .setCompanyName(companyName)
                        .setOriginCode(regionCode)
                        .setCompanyType(companyType)
                        .setPageNo(String.valueOf(page))
                        .setPageSize(String.valueOf(20))
                )
                .request(new HttpCallback<HttpData<CommonList<CompanyBean>>>(null) {

                    @Override
                    public void onSucceed(HttpData<CommonList<CompanyBean>> commonList) {
                        // An answer to an older query only stops the load-more spinner and changes
                        // nothing else. For example, typing "a" sends query 1 and typing "ab"
                        // sends query 2; when the answer to query 1 arrives, 1 != 2, so it is
                        // dropped.
                        if (current != query) {
                            mRlRefresh.finishLoadMore();
                            return;
                        }
                        // A refresh replaces the list, and a load-more appends to it.
                        List<CompanyBean> list = commonList.getData().getRecords();
                        if (list != null && list.size() > 0) {
                            if (isRefresh) {
                                adapter.setList(list);
                                showComplete();
                                mRlRefresh.finishRefresh();
                            } else {
                                adapter.addData(list);
                                mRlRefresh.finishLoadMore();
                            }
                        } else {
                            if (isRefresh) {
                                // An empty or null page on refresh clears the list and shows the
                                // empty state; on load-more it only stops the spinner.
                                adapter.setList(list);
                                showEmpty();
                                mRlRefresh.finishRefresh();
                            } else {
                                mRlRefresh.finishLoadMore();
                            }
                        }
                        // A full page of 20 keeps load-more on; fewer, such as 7, or none means
                        // there is nothing further, so load-more is turned off.
                        if (list == null || list.size() < 20) {
                            mRlRefresh.setEnableLoadMore(false);
                        }else{
                            mRlRefresh.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (current != query) {
                            mRlRefresh.finishLoadMore();
                            return;
                        }
                        // When a refresh fails with nothing listed, the full error view is shown
                        // and its retry reloads page 1. Any other failure marks the refresh or
                        // load-more as failed and turns load-more off.
                        if (isRefresh && adapter.getData().size() == 0) {
                            showError(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View view) {
                                    getCompany(true);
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


    @Override
    public HintLayout getHintLayout() {
        return mHlStatusHint;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * When run, calls onClickBody with the activity, view and join point packed in onClick.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            CompanyActivity.onClickBody((CompanyActivity) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
