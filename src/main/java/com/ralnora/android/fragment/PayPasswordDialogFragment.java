/*
 * Shows a payment-password dialog that collects a six-digit PIN through a numeric keyboard widget,
 * which encrypts the input with an SM2 public key, and can show the amount to pay above it.
 * Callers set the public key, timestamp, price and listeners before showing the dialog, because
 * onCreateDialog builds the content from those fields. Each keystroke swaps a progress image. The
 * sixth digit calls confirm, which dismisses the dialog and hands the encrypted value, read with
 * the timestamp, to the confirm listener. The isConfirm flag, shared by confirm and onDismiss,
 * limits the dismiss listener to closings without a completed PIN.
 */
package com.ralnora.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.library.util.ScreenUtils;
import com.android.library.util.SizeUtils;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.listener.PEKeyboardState;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.compbase.R;

public class PayPasswordDialogFragment extends DialogFragment implements PEKeyboardState {

    protected Context mContext;
    private ImageView ivClose,ivPwd;
    private PEEditText password;

    /**
     * Both must be set before the dialog is created: pubKey is handed to the input widget in
     * getContentView, and tmstmp is passed in when confirm reads the value.
     */
    private String pubKey,tmstmp;

    private String price;
    private TextView tvPrice;
    /**
     * Becomes true once a full PIN is submitted and is never set back, so any later dismissal of
     * this instance also skips the dismiss listener.
     */
    private boolean isConfirm = false;

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public void setTmstmp(String tmstmp) {
        this.tmstmp = tmstmp;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 设置输入密码监听
     *
     */
    public interface OnConfirmPasswordListener {
        void onConfirmPassword(String password);
    }

    private OnConfirmPasswordListener onConfirmPasswordListener;

    public void setOnConfirmPasswordListener(OnConfirmPasswordListener onConfirmPasswordListener){
        this.onConfirmPasswordListener = onConfirmPasswordListener;
    }

    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog already exists here because onCreateDialog runs before onCreateView, so its
        // window can be sized. Width is 80% of the screen (864 px on a 1080 px wide screen), the
        // window sits 160dp below the top, and what lies behind is dimmed by 40%.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Lets touches outside the dialog's window pass to the windows behind it.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.TOP;
                lp.dimAmount = 0.40f;
                lp.y = SizeUtils.dp2px(160);

                window.setAttributes(lp);
            }
        }

        // The base class returns no view here, so the dialog keeps the content set in
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(getContentView());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (onDismissListener != null&&!isConfirm) {
            onDismissListener.onDismiss(dialog);
        }
    }

    private View getContentView(){
        View root = LayoutInflater.from(mContext).inflate(R.layout.siro_pay_password_dialog,null);
        ivClose = root.findViewById(R.id.iv_close);
        ivPwd = root.findViewById(R.id.iv_pwd);
        password = root.findViewById(R.id.password);
        tvPrice = root.findViewById(R.id.tv_price);

        // An empty or null price hides the amount line.
        if (TextUtils.isEmpty(price)){
            tvPrice.setVisibility(View.GONE);
        }else{
            tvPrice.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("¥"+price);
            // The span starts at index 1, so the currency sign keeps its size and only the amount
            // is enlarged 1.5 times. For example, "12.50" becomes "¥12.50" with only "12.50"
            // enlarged.
            spannableString.setSpan(new RelativeSizeSpan(1.5f),1,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.append(spannableString);
        }

        PEKeyboardAttribute attribute = new PEKeyboardAttribute();
        attribute.name = "password";
        // Minimum and maximum length are both 6, which matches the case in onTextChanged that
        // calls confirm.
        attribute.maxLength = 6;
        attribute.minLength = 6;
        attribute.whenMaxCloseKbd = true;  // 输满最大长度时关闭键盘
        attribute.kbdRandom = false;                         // 键盘不随机
        attribute.encryptType = PEKeyboardAttribute.ENCRYPT_SM2_NO_PADDING;
        attribute.keyboardType = PEKeyboardAttribute.KEYBOARD_TYPE_PURE_NUMBER;
        attribute.keyboardMode = PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_CHANGE;
        attribute.kbdVibrator = false;
        attribute.clearWhenOpenKbd = false;  // 每次打开键盘不清除编辑框

        password.initialise(attribute, getActivity());
        password.setKeyboardStateListener(this);
        // Typed characters are drawn transparent, and input progress shows only through the ivPwd
        // image.
        password.setTextColor(getResources().getColor(R.color.transparent));
        password.setPublicKey(pubKey);
        password.requestFocus();
        password.setFocusable(true);

        // Closing with this button leaves isConfirm false, so onDismiss still notifies the dismiss
        // listener.
        ivClose.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                password.closeKeyboard();
                password.clear();
            }
        });

        return root;
    }

    private void confirm(){
        // Set before dismiss, so that onDismiss, reached through this dismissal, skips the dismiss
        // listener.
        isConfirm = true;

        dismiss();
        password.closeKeyboard();
        if (onConfirmPasswordListener != null){
            // The encrypted value is read before clear below, because clearing first would empty
            // the field.
            onConfirmPasswordListener.onConfirmPassword(password.getValue(tmstmp));
        }
        password.clear();
    }

    @Override
    public void onKeyboardShowed() {

    }

    @Override
    public void onKeyboardHided(int width, int height) {

    }

    @Override
    public void onTextChanged(int keyLen) {
        // Key counts 0 to 6 select images ic_pwd1 to ic_pwd7, and any other count changes nothing.
        // Reaching 6 submits at once, since there is no separate confirm button.
        switch (keyLen){
            case 0:
                ivPwd.setImageResource(R.drawable.ic_pwd1);
                break;
            case 1:
                ivPwd.setImageResource(R.drawable.ic_pwd2);
                break;
            case 2:
                ivPwd.setImageResource(R.drawable.ic_pwd3);
                break;
            case 3:
                ivPwd.setImageResource(R.drawable.ic_pwd4);
                break;
            case 4:
                ivPwd.setImageResource(R.drawable.ic_pwd5);
                break;
            case 5:
                ivPwd.setImageResource(R.drawable.ic_pwd6);
                break;
            case 6:
                ivPwd.setImageResource(R.drawable.ic_pwd7);
                confirm();
                break;
        }
    }
}
