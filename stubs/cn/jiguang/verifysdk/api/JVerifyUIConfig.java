// Stand-in for the JVerification one-tap login SDK (cn.jiguang.verifysdk), which no registry serves:
// only the members this app calls. The authorisation page is never shown, so the settings are
// accepted and not kept.
package cn.jiguang.verifysdk.api;

import android.view.View;

/**
 * 授权页的样式
 */
public class JVerifyUIConfig {

    private JVerifyUIConfig() {
    }

    /**
     * 授权页样式的构建器。本替身的授权页从不打开，各项设置只为让调用方照常运行，不保存。
     */
    public static class Builder {

        public Builder setStatusBarColorWithNav(boolean enable) {
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogoImgPath(String imageName) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setPrivacyStatusBarColorWithNav(boolean enable) {
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean enable) {
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean center) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setPrivacyCheckboxSize(int size) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        public Builder setCheckedImgPath(String imageName) {
            return this;
        }

        public Builder setUncheckedImgPath(String imageName) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return this;
        }

        /**
         * 在授权页内容区加一个自定义控件
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            // The view and callback are dropped, so the callback never runs; the SDK itself places
            // the view on its authorisation page and calls back when it is clicked.
            return this;
        }

        /**
         * 在授权页导航栏加一个自定义控件
         */
        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) {
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
