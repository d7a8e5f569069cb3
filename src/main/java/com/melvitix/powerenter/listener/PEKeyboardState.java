package com.melvitix.powerenter.listener;

/**
 * Keyboard events of a PEEditText, reported by PEKeyBoardUtil.
 */
public interface PEKeyboardState {

    /**
     * 键盘隐藏。reason: 0 focus lost, 1 shut-up button or back key, 2 finish key, 3 length limit,
     * 4 hideKeyboard(); cipherLength is the number of characters typed.
     */
    void onKeyboardHided(int reason, int cipherLength);

    /**
     * 键盘显示
     */
    void onKeyboardShowed();

    /**
     * 输入长度变化
     */
    void onTextChanged(int length);
}
