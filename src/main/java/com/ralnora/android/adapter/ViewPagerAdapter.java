/*
 * Supplies a replaceable list of fragments to a pager. The adapter saves fragment state, and only
 * the visible fragment is resumed.
 */
package com.ralnora.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralnora.android.base.BaseFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is held by reference, so changing it in place needs setList or a notify call before
     * the pager sees the change.
     */
    protected List<BaseFragment> list;

    public void setList(List<BaseFragment> list) {
        this.list = list;
        // Tells the pager to recount pages after a new list is installed.
        notifyDataSetChanged();
    }

    public ViewPagerAdapter(FragmentManager fm) {
        // With this behaviour, fragments off screen go no further than STARTED; only the current
        // one reaches RESUMED.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // A null list reports zero pages, so the pager only calls this once a list has been set.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }
}
