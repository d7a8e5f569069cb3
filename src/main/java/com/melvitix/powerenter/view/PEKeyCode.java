/*
 * Defines the integer codes that mark the keyboard's function keys: shift keys, finish, space,
 * empty, and a separate delete code for each layout. The drawing and touch code compares these
 * codes with each key's first code.
 */
package com.melvitix.powerenter.view;

public class PEKeyCode {
    public static final int KEY_CODE_LOWERCASE_SHIFT = 104;

    public static final int KEY_CODE_CAPITAL_SHIFT = 105;

    public static final int KEY_CODE_NUMBER_SHIFT = 106;

    public static final int KEY_CODE_SYMBOL_SHIFT = 107;

    public static final int KEY_CODE_FINISH = 110;

    public static final int KEY_CODE_LETTER_SHIFT = 108;

    public static final int KEY_CODE_SPACE = 109;

    public static final int KEY_CODE_EMPTY = 111;

    /**
     * Each layout has its own delete code. PEKeyboard.getDeleteKey accepts any of the three.
     */
    public static final int KEY_CODE_NUMBER_DELETE = 102;

    public static final int KEY_CODE_LETTER_DELETE = 101;

    public static final int KEY_CODE_SYMBOL_DELETE = 103;

}
