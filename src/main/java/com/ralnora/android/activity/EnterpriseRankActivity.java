/*
 * Shows two EnterpriseFragment pages for one enterprise under a sliding tab bar: page 0 is the
 * person ranking and page 1 is the enterprise ranking. The "type" extra chooses the starting page,
 * and the "enterpriseId" extra is passed to both pages.
 */
package com.ralnora.android.activity;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralnora.android.base.BaseFragmentAdapter;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.fragment.EnterpriseFragment;
import com.ralnora.android.greenlife.R;

public class EnterpriseRankActivity extends BaseSimpleActivity {

    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;

    private String enterpriseId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    protected void initView() {
        mTabs = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        super.initData();
        // The "type" extra is the starting page index and defaults to 0.
        int position = getInt("type", 0);
        enterpriseId = getString("enterpriseId");

        BaseFragmentAdapter adapter = new BaseFragmentAdapter<>(this);
        adapter.addFragment(new EnterpriseFragment(0, enterpriseId), getString(R.string.green_enterprise_person));
        adapter.addFragment(new EnterpriseFragment(1, enterpriseId), getString(R.string.green_enterprise));

        mViewPager.setAdapter(adapter);
        // The tab bar is bound to the pager before the start page is set, so the tab highlight
        // follows the pager.
        mTabs.setViewPager(mViewPager);
        mViewPager.setCurrentItem(position);

    }
}
