/*
 * Extends the platform Keyboard so the view can find the delete key, whichever layout is loaded,
 * without rescanning the keys on every touch.
 */
package com.melvitix.powerenter.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import java.util.Iterator;

public class PEKeyboard extends Keyboard {
    private Key deleteKey = null;

    public PEKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public PEKeyboard(Context context, int xmlLayoutResId, int modeId, int width, int height) {
        super(context, xmlLayoutResId, modeId, width, height);
    }

    /**
     * Returns the first key whose first code is one of the three delete codes, scanning in
     * key-list order, and caches it. A layout without such a key yields null, and the scan then
     * repeats on each call because the cache stays empty.
     */
    public Key getDeleteKey() {
        if (this.deleteKey == null) {
            Iterator iterator = this.getKeys().iterator();

            while(iterator.hasNext()) {
                Key key = (Key)iterator.next();
                if (key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE || key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_DELETE) {
                    this.deleteKey = key;
                    break;
                }
            }
        }

        return this.deleteKey;
    }
}
