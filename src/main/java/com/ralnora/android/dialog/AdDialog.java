/*
 * Builds a centred dialog that shows a floating advertisement image, name and phone fields, a
 * two-column list of tickable intention options and an agreement checkbox with a tappable link.
 * The caller creates the Builder, fills it with setDataToView and registers an OnConfirmListener.
 * Tapping the confirm button runs confirm. It checks the fields and the agreement box in order
 * and, once all pass, hands the trimmed name, the phone and the ticked options to the listener.
 * The ticked options live in the adapter's map, which the row checkboxes keep current.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.DBHelper;
import com.android.library.util.ResourceUtils;
import com.android.library.util.ScreenUtils;
import com.android.library.util.ShapeUtil;
import com.android.library.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.android.bean.AnnounceBean;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.Utils;
import com.ralnora.compbase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private AppCompatImageView mIvAdFloat;

        private AppCompatEditText mEtName;

        private AppCompatEditText mEtPhone;

        private LinearLayout mLlIntentionInfo;

        private RecyclerView mRecyclerview;

        private AppCompatButton mBtnConfirm;

        private AppCompatCheckBox mSelectCheckbox;

        private AppCompatTextView mAgreementView;

        /**
         * Mirrors the agreement checkbox through its change listener and starts false, so confirm
         * is refused until the box is ticked.
         */
        private boolean isChecked;

        private OnConfirmListener onConfirmListener;

        public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
        }

        /**
         * Set in initView, which the constructor calls, so setDataToView and confirm can use it
         * directly.
         */
        private IntentionInfoAdapter adapter;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.ad_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            // Width is 87% of the screen, so a 1080 px wide screen gives 939 px after the cast
            // truncates 939.6.
            setWidth((int) (ScreenUtils.getScreenWidth() * .87));
            initView();
            // Registers the confirm button so that its clicks reach onClick below.
            setOnClickListener(R.id.btn_confirm);
        }

        private void initView() {
            mIvAdFloat = findViewById(R.id.iv_float_ad);
            mEtName = findViewById(R.id.et_name);
            mEtPhone = findViewById(R.id.et_phone);
            mLlIntentionInfo = findViewById(R.id.ll_intention_info);
            mRecyclerview = findViewById(R.id.recyclerview);
            mBtnConfirm = findViewById(R.id.btn_confirm);
            mSelectCheckbox = findViewById(R.id.tv_select_checkbox);
            mAgreementView = findViewById(R.id.tv_ad_agreement);
            mSelectCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> this.isChecked = isChecked);
            // The ad image uses the same 0.87 width and a height of 45% of it, so 939 px wide
            // gives 422 px high after 422.55 is truncated; the cast needs the image's layout
            // params to be LinearLayout ones.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvAdFloat.getLayoutParams();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.87);
            layoutParams.height = (int) (layoutParams.width * .45);
            mIvAdFloat.setLayoutParams(layoutParams);
            // One drawable with a 4 dp corner is shared as the background of both text fields.
            Drawable drawable = ShapeUtil.getDrawable(SizeUtils.dp2px(4), Color.parseColor("#F5F5F5"));
            mEtName.setBackground(drawable);
            mEtPhone.setBackground(drawable);
            mBtnConfirm.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(8), ResourceUtils.getColor(R.color.colorAccent)));
            SpannableString spannableString = new SpannableString(ResourceUtils.getString(R.string.common_ad_agreement));
            // Colour and click both cover index 5 to the end, so the resource string needs at
            // least five characters or setSpan throws; the first five characters stay plain.
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorAccent)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Passes the page detail stored under the agreement key to Go2Util with the
                    // "web" type.
                    Go2Util.goTo(getContext(), "web", DBHelper.findPageDetail("other_ad_agreement"));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the linked part in the paint's link colour and removes the default
                    // underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            mAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
            mAgreementView.setText(spannableString);
            // Lays the intention options out in two columns.
            mRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
            adapter = new IntentionInfoAdapter();
            mRecyclerview.setAdapter(adapter);
            mRecyclerview.setFocusableInTouchMode(false);
            mRecyclerview.requestFocus();
        }

        /**
         * 显示意向信息列表和广告图
         */
        public void setDataToView(AnnounceBean announceBean) {

            // A null bean leaves every view as it was.
            if (null != announceBean) {
                String intentionInformation = announceBean.getIntentionInformation();
                // Null or empty intention text hides the whole intention section; otherwise the
                // adapter's list is replaced with what Utils.getPicList returns for the text.
                if (TextUtils.isEmpty(intentionInformation)) {
                    mLlIntentionInfo.setVisibility(View.GONE);
                } else {
                    mLlIntentionInfo.setVisibility(View.VISIBLE);
                    adapter.setList(Utils.getPicList(intentionInformation));
                }
                // The ad image is loaded whether or not the intention section is shown.
                CoreImageLoaderUtil.loadingImg(getContext(), announceBean.getFloatingAdvertisementPic(), mIvAdFloat);
            }
        }

        /**
         * Checks run in a fixed order (name present, phone present, phone length, agreement) and
         * stop at the first failure with a toast, so one problem is reported at a time.
         */
        private void confirm() {
            // The listener receives name first and phone second.
            String nameStr = mEtName.getText().toString().trim();
            String phoneStr = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(nameStr)) {
                ToastUtils.show(R.string.common_name_input_hint);
                return;
            }
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show( R.string.common_phone_input_hint);
                return;
            }
            // Length is checked on the trimmed text, so exactly 11 characters pass and 10 or 12
            // are refused; only the count is checked, not which characters they are.
            if (phoneStr.length() != 11) {
                ToastUtils.show( R.string.common_phone_input_error);
                return;
            }
            if (!isChecked) {
                // The toast reuses the agreement text itself as its message.
                ToastUtils.show( R.string.common_ad_agreement);
                return;
            }
            // With no listener registered, a valid form is accepted with no further effect.
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(nameStr, phoneStr, adapter.getSelectContent());
            }
        }

        @SingleClick
        @Override
        public void onClick(View v) {

            // Only the confirm button is handled here; clicks on other ids do nothing.
            if (v.getId() == R.id.btn_confirm) {
                confirm();
            }
        }

        /**
         * 确认回调
         */
        public interface OnConfirmListener {

            /**
             * content is the adapter's getSelectContent result for the ticked options.
             */
            void onConfirm(String name, String phone, String content);
        }

        /**
         * Inner, non-static class of the Builder whose rows each bind an option's text and a
         * checkbox whose state is stored by position.
         */
        public class IntentionInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder>{

            public IntentionInfoAdapter() {
                super(R.layout.list_item_intention);
            }

            /**
             * Maps adapter position to option text for every ticked row; an unticked row has no
             * entry.
             */
            private Map<Integer, String> map = new HashMap<>();

            /**
             * Copies the ticked option texts out of the map into a list and returns what
             * Utils.getPicList gives for it; with nothing ticked the list is empty.
             */
            public String getSelectContent() {
                List<String> list = new ArrayList<>();
                Set<Map.Entry<Integer, String>> entries = map.entrySet();
                for (Map.Entry<Integer, String> entry : entries) {
                    list.add(entry.getValue());
                }
                return Utils.getPicList(list);
            }

            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_intention_info, item);
                // Position is read once at bind time and captured by the listener below, so the
                // map key is the row's position when it was bound.
                int pos = holder.getAdapterPosition();
                AppCompatCheckBox selectCheckBox = holder.getView(R.id.tv_select_checkbox);
                // A recycled row shows the tick of its new item: the old listener is dropped first,
                // so that setting the box does not change the previous item's entry.
                selectCheckBox.setOnCheckedChangeListener(null);
                // The tick comes from the map, not from the state the recycled view held before.
                selectCheckBox.setChecked(map.containsKey(pos));
                // Ticking stores the item under its position and unticking removes it; storing the
                // same position again overwrites the earlier entry.
                selectCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        map.put(pos, item);
                    } else {
                        map.remove(pos);
                    }
                });
                // A tap anywhere on the row flips the checkbox, which fires the change listener
                // above and so updates the map.
                holder.itemView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        selectCheckBox.setChecked(!selectCheckBox.isChecked());
                    }
                });
            }
        }

    }
}
