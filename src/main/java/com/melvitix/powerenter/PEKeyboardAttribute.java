/*
 * Holds the settings for one password input as public, mutable fields with defaults, passed to
 * PEKeyBoardUtil.attach. The keyboard code reads most of them and writes keyboardType and
 * kbdNumRandom back into the same object.
 */
package com.melvitix.powerenter;

/**
 * name is passed to PEJniLib and to the keyboard view; maskchar is appended once per accepted key.
 */
public class PEKeyboardAttribute {
    // 密码控件名称
    public String name = "CSII-password";

    // 键盘字体颜色默认黑色
    public int textColor = 0xFF000000;

    // 掩码（输入的字符都将以该字符显示）
    public char maskchar = '*';

    // 输入限制
    public String accept = "[:print:]+";

    // 密码最大/最小长度
    public int maxLength = 12;
    public int minLength = 6;

    // 加密方式，默认ENCRYPT_STANDARD
    public int encryptType = 0;
    /**
     * The default encryptType 0 equals ENCRYPT_STANDARD; the other values are only named here.
     */
    public final static int ENCRYPT_STANDARD = 0;
    public final static int ENCRYPT_TWICE_CRYPTO = 1;
    public final static int ENCRYPT_KEYOU = 2;
    public final static int ENCRYPT_PKCS11 = 3;
    public final static int ENCRYPT_KEYOU_PKCS1 = 4;
    public final static int ENCRYPT_KEYOU_OTHER_PKCS1 = 5;
    public final static int ENCRYPT_SM2 = 6;
    public final static int ENCRYPT_STANDARD_PKCS1 = 7;
    public final static int ENCRYPT_STANDARD_PKCS1_X98 = 8;
    public final static int ENCRYPT_STANDARD_PKCS1_X98_ACCNO = 9;
    public final static int ENCRYPT_SM2_NO_PADDING = 10;
    public final static int ENCRYPT_SM2_KEOU_PKCS1 = 11;
    public final static int ENCRYPT_SM2_NCBANK = 12;
    public final static int ENCRYPT_KEYOU_ZERO_PADDING_SMALL_EXP = 13;
    public final static int ENCRYPT_KEYOU_PKCS1_SMALL_EXP = 14;

    public final static int ENCRYPT_STANDARD_PKCS1_WITH_PADDING = 15;
    public final static int ENCRYPT_GDHX_LOGIN_ENCRYPT = 16;
    public final static int ENCRYPT_GDHX_TRADE_ENCRYPT = 17;
    public final static int ENCRYPT_STANDARD_PKCS1_WITH_BASE64 = 18;
    public final static int ENCRYPT_STANDARD_SM2_NO_PADDING_X98_PIN = 19;
    public final static int ENCRYPT_STANDARD_PKCS1_NOLENGTH_X98 = 20;
    public final static int ENCRYPT_STANDARD_CCB = 21;
    public final static int ENCRYPT_GRCB_SM2_NO_PADDING = 22;
    public final static int ENCRYPT_STANDARD_PKCS1_WITH_HEX_PADDING = 23;
    public final static int ENCRYPT_STANDARD_SM2_NO_PADDING_X98_ACCNO_32 = 24;
    public final static int ENCRYPT_SM2_KEYOU_PIN_PADDING = 25;

    //键盘类型，见KEYBOARD_TYPE_*
    public int keyboardType = 0;
    /**
     * PEKeyBoardUtil accepts only 0 to 3 and replaces any other value with LETTER.
     */
    public static final int KEYBOARD_TYPE_LETTER = 0;              // 字母键盘
    public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;         // 单键纯数字键盘
    public static final int KEYBOARD_TYPE_NUMBER = 2;              // 9键数字键盘
    /**
     * kbdNumRandom below is overwritten by PEKeyBoardUtil: true for the pure-number show and the
     * number switch, false for the letter layouts.
     */
    public static final int KEYBOARD_TYPE_SYMBOL = 3;              // 符号键盘

    // 键盘布局是否随机
    // 默认开启
    public boolean kbdRandom = true;

    // 数字键盘是否随机，已废弃
    @Deprecated
    public boolean kbdNumRandom = true;

    // 点击键的时候是否播放震动
    public boolean kbdVibrator = false;

    // 打开键盘时是否清除
    public boolean clearWhenOpenKbd = true;

    // 输入满后是否自动隐藏
    public boolean whenMaxCloseKbd = false;

    // 打开键盘时是否不自动上浮
    // 默认上浮
    public boolean notScrollUp = false;

    /*
     * 按键按下时的显示模式，见SOFT_KBD_MODE_*
     * 默认显示模式0
     */
    public static final short SOFT_KBD_MODE_KDOWN_CHANGE = 0;
    public static final short SOFT_KBD_MODE_KDOWN_NOCHANGE = 1;
    public static final short SOFT_KBD_MODE_KDOWN_CHANGE_ONLY_BUTTON = 2;
    /**
     * Sent to the keyboard view only on the first attach; the default 0 equals
     * SOFT_KBD_MODE_KDOWN_CHANGE, though the constants are short and this field is int.
     */
    public int keyboardMode = 0;
}
