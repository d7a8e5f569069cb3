/*
 * Ranking screen with two RankFragment pages, 0 for the current ranking and 1 for the total
 * ranking, in a ViewPager that is tied to a sliding tab bar. The "type" extra picks which page is
 * shown first.
 */
package com.ralnora.android.activity;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralnora.android.base.BaseFragmentAdapter;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.fragment.RankFragment;
import com.ralnora.android.greenlife.R;

//排行榜界面
public class RankActivity extends BaseSimpleActivity {

    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;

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
        // The extra defaults to 0, so the current ranking opens unless the caller passes 1.
        int type = getInt("type", 0);
        BaseFragmentAdapter adapter = new BaseFragmentAdapter<>(this);
        adapter.addFragment(new RankFragment(0), getString(R.string.green_current_rank));
        adapter.addFragment(new RankFragment(1), getString(R.string.green_total_rank));
        mViewPager.setAdapter(adapter);
        // The tabs are linked after the adapter is set so that they can read the two page titles.
        mTabs.setViewPager(mViewPager);
        mViewPager.setCurrentItem(type);
    }


}
