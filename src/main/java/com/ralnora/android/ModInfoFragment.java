/*
 * Shows announcement categories as tabs over a ViewPager, with one ModSubInfoFragment page per
 * category. Categories come from the locally stored ANNOUNCE_TYPE_LIST code map when it parses to
 * a non-empty list, and from the server otherwise. initInfoFragment builds the pages and then
 * calls initMagicIndicator with the same list, so tab index and page index always line up.
 */
package com.ralnora.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.android.library.DBHelper;
import com.android.library.bean.CodeMapBean;
import com.android.library.util.ResourceUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.adapter.ViewPagerAdapter;
import com.ralnora.android.base.BaseFragment;
import com.ralnora.android.base.BaseSimpleFragment;
import com.ralnora.android.info.R;
import com.ralnora.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 资讯
 * </pre>
 */
public class ModInfoFragment extends BaseSimpleFragment {

    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    @Override
    protected boolean statusBarDarkFont() {
        // Inverts the base class's status-bar font choice, as the home page also does.
        return !super.statusBarDarkFont();
    }

    @Override
    protected void initView() {
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        super.initData();
        //取本地字典
        List<CodeMapBean> codeMapBeans = Utils.getCodeMaps(DBHelper.findCodeMapDetail("ANNOUNCE_TYPE_LIST").getValue());
        if(codeMapBeans.size()>0){
            initInfoFragment(codeMapBeans);
        }else{
            getCodeMap();
        }
    }

    //取字典数据
    private void getCodeMap() {
        EasyHttp.get(this)
                .api("ylkj-system/api/v1/system/code/codeMaps/ANNOUNCE_TYPE_LIST")
                .request(new HttpCallback<String>(null) {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            // The response's data object is parsed into a list whose first entry's
                            // value holds the actual type list, which is why it is parsed a second
                            // time. When the outer list is empty, no pages or tabs are created.
                            List<CodeMapBean> codeMapBeans = Utils.getCodeMaps(dataObject.toString());
                            if (codeMapBeans.size() > 0) {
                                List<CodeMapBean> typeList = Utils.getCodeMaps(codeMapBeans.get(0).getValue());
                                initInfoFragment(typeList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure, including a missing data object, ends in the
                            // load-failure toast, and no pages are built.
                            toast(R.string.info_type_load_fail);
                        }
                    }
                });
    }

    /**
     * 初始化页面
     */
    private void initInfoFragment(List<CodeMapBean> codeMapBeans) {
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        List<BaseFragment> listFragment = new ArrayList<>();
        for (CodeMapBean codeMapBean : codeMapBeans) {
            ModSubInfoFragment subInfoFragment = new ModSubInfoFragment();
            Bundle bundle = new Bundle();
            // Each page receives its category key under the argument "type"; the tab later shows
            // the category's value instead.
            bundle.putString("type", codeMapBean.getKey());
            subInfoFragment.setArguments(bundle);
            listFragment.add(subInfoFragment);
        }
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.setList(listFragment);
        // Keeps up to four pages on each side alive. With five or fewer categories, no page is
        // recreated while swiping.
        mViewPager.setOffscreenPageLimit(4);
        initMagicIndicator(codeMapBeans);
    }

    //顶部分类
    private void initMagicIndicator(List<CodeMapBean> codeMapBeans) {
        mMagicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the tabs evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs; otherwise the count matches the pages built from
                // the same list.
                return codeMapBeans != null ? codeMapBeans.size() : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(codeMapBeans.get(index).getValue());
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.black));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.colorAccent));
                // Tapping a tab selects the page at the same index, which relies on the tabs and
                // pages being built in the same order.
                simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ResourceUtils.getColor(R.color.colorAccent));
                // The underline is as wide as the title text. While moving, its start edge
                // accelerates and its end edge decelerates.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager, so swipes and selections move the underline and tab
        // colours together.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

}
