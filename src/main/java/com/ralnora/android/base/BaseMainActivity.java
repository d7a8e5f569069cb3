package com.ralnora.android.base;

/**
 * 主页（Tab 容器）Activity 基类
 */
public abstract class BaseMainActivity extends BaseSimpleActivity {

    @Override
    protected void initView() {
    }

    /**
     * 切换到 code 对应的 Tab（home、info、green、mine）。The base class keeps no tabs; the main
     * activity overrides this and selects the page.
     */
    public void changeTab(String code) {
    }
}
