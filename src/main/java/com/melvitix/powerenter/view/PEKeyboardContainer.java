package com.melvitix.powerenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of layout include_pekeyboardview: holds the keyboard bar and the PEKeyboardView.
 * PEKeyBoardUtil adds it to the activity's content view to show the keyboard and removes it to
 * hide it.
 */
public class PEKeyboardContainer extends LinearLayout {

    public PEKeyboardContainer(Context context) {
        super(context);
    }

    public PEKeyboardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
