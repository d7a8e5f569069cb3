/*
 * Collects a six-digit payment password from an on-screen 3 x 4 keypad. Each key press goes
 * through onKey, which edits a StringBuilder buffer and redraws the row of mask characters through
 * showPassword. When the sixth digit arrives, the buffer is cleared, the dialog closes and the
 * listener gets the password. The close icon instead clears the buffer and reports onCancel.
 * KeyAdapter and the click handler share the key order in KEYS, so a grid position maps directly
 * to a key.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.compbase.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 *    desc   : 支付密码对话框（6 位数字，自带数字键盘）
 */
public final class PayPasswordDialog {

    /** 密码位数 */
    private static final int PASSWORD_LENGTH = 6;
    /** 删除键 */
    private static final String KEY_DELETE = "删除";
    /** 数字键盘：最后一行左边是空键 */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", KEY_DELETE};

    public static final class Builder
            extends UIDialog.Builder<PayPasswordDialog.Builder> {

        private OnListener mListener;

        private final TextView mMoneyView;
        private final TextView mPasswordView;

        /** 已输入的数字 */
        private final StringBuilder mPassword = new StringBuilder();

        /**
         * Uses its own layout (pay_password_dialog) instead of the title/button frame: a close
         * icon, the amount, six mask cells and a 3 x 4 number pad.
         */
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.pay_password_dialog);
            mMoneyView = findViewById(R.id.tv_pay_money);
            mPasswordView = findViewById(R.id.tv_pay_password);

            RecyclerView keyboardView = findViewById(R.id.rv_pay_keyboard);
            keyboardView.setLayoutManager(new GridLayoutManager(context, 3));
            KeyAdapter adapter = new KeyAdapter();
            // position indexes KEYS directly because KeyAdapter is filled from the same array in
            // the same order; for example, position 10 is the key 0 and position 9 is the blank
            // key.
            adapter.setOnItemClickListener((a, view, position) -> onKey(KEYS[position]));
            keyboardView.setAdapter(adapter);

            setOnClickListener(R.id.iv_pay_close);
            // Draws the empty state, six ○, before any key is pressed.
            showPassword();
        }

        /**
         * 设置金额，空文本隐藏金额
         */
        public Builder setMoney(String money) {
            mMoneyView.setText(money);
            // GONE rather than INVISIBLE, so a missing amount takes no room in the layout.
            mMoneyView.setVisibility(TextUtils.isEmpty(money) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The sixth digit closes the dialog and hands the password over; the entry is then
         * cleared.
         */
        private void onKey(String key) {
            if (KEY_DELETE.equals(key)) {
                if (mPassword.length() > 0) {
                    mPassword.deleteCharAt(mPassword.length() - 1);
                }
            } else if (!TextUtils.isEmpty(key) && mPassword.length() < PASSWORD_LENGTH) {
                mPassword.append(key);
            }
            showPassword();
            if (mPassword.length() == PASSWORD_LENGTH) {
                String password = mPassword.toString();
                // The buffer is copied to a String and then cleared, so the dialog starts empty if
                // it is shown again. After typing 1 2 3 4 5 6, the listener receives 123456 and
                // the mask row returns to six ○.
                mPassword.setLength(0);
                showPassword();
                autoDismiss();
                if (mListener != null) {
                    mListener.onCompleted(getDialog(), password);
                }
            }
        }

        /**
         * One ● per digit typed, one ○ per digit still missing.
         */
        private void showPassword() {
            char[] masks = new char[PASSWORD_LENGTH];
            // With three digits typed, the two fills give ●●●○○○.
            Arrays.fill(masks, 0, mPassword.length(), '●');
            Arrays.fill(masks, mPassword.length(), PASSWORD_LENGTH, '○');
            mPasswordView.setText(new String(masks));
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_pay_close) {
                mPassword.setLength(0);
                showPassword();
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    private static final class KeyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private KeyAdapter() {
            super(R.layout.pay_password_key, new ArrayList<>(Arrays.asList(KEYS)));
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(R.id.tv_pay_key, item);
        }
    }

    public interface OnListener {

        /**
         * 输入完成时回调
         */
        void onCompleted(BaseDialog dialog, String password);

        /**
         * 点击关闭时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
