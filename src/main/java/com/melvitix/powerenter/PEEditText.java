package com.melvitix.powerenter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melvitix.powerenter.listener.PEKeyboardState;

/**
 * 安全键盘密码输入框。It shows only mask characters; the typed characters stay in PEJniLib and
 * leave it only encrypted, through getValue. Its own keyboard (PEKeyBoardUtil) replaces the system
 * one.
 */
public class PEEditText extends EditText {

    private final PEKeyBoardUtil mKeyBoardUtil = new PEKeyBoardUtil();
    private PEJniLib mJniLib;

    public PEEditText(Context context) {
        super(context);
    }

    public PEEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化：绑定键盘并清空输入。Call it before the other methods.
     */
    public void initialise(PEKeyboardAttribute attribute, Activity activity) {
        mJniLib = new PEJniLib(attribute.name);
        mJniLib.clear();
        mJniLib.setMaxLength(attribute.maxLength);
        mKeyBoardUtil.attach(activity, this, attribute);
    }

    public void setKeyboardStateListener(PEKeyboardState listener) {
        mKeyBoardUtil.setPeKeyboardStateListener(listener);
    }

    /**
     * 设置加密公钥（SM2，十六进制）
     */
    public void setPublicKey(String publicKey) {
        mJniLib.setPublicKey(publicKey);
    }

    /**
     * 收起键盘
     */
    public void closeKeyboard() {
        mKeyBoardUtil.hideKeyboard();
    }

    /**
     * 清空输入
     */
    public void clear() {
        setText("");
        if (mJniLib != null) {
            mJniLib.clear();
        }
    }

    /**
     * 加密后的输入内容，timestamp 一起加密
     */
    public String getValue(String timestamp) {
        return mJniLib.getValue(timestamp);
    }
}
