/*
 * Runs an in-app password keyboard for one PEEditText inside an Activity. attach() must be called
 * first: it sets up the window, the inflated keyboard container and the key, focus, click and
 * back-key listeners. The keyboard is shown by adding the container to the content layout and
 * hidden by removing it, so "container has a parent" is the shown/hidden flag used everywhere. Key
 * codes go to jniLib, which returns the new cipher length; the edit text only gets a mask char
 * appended or its last char removed. editBottom and keyboardTop, computed when shown, are reused
 * on dismiss to scroll the content back.
 */
package com.melvitix.powerenter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melvitix.powerenter.listener.PEKeyboardState;
import com.melvitix.powerenter.view.PEKeyCode;
import com.melvitix.powerenter.view.PEKeyboard;
import com.melvitix.powerenter.view.PEKeyboardContainer;
import com.melvitix.powerenter.view.PEKeyboardView;

import java.lang.reflect.Method;

public class PEKeyBoardUtil {

    /**
     * Same values as the PEKeyboardAttribute constants; bindEditor accepts only these four and
     * turns any other value into LETTER.
     */
    public static final int KEYBOARD_TYPE_LETTER = 0;              // 字母键盘
    public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;         // 单键纯数字键盘
    public static final int KEYBOARD_TYPE_NUMBER = 2;              // 9键数字键盘
    public static final int KEYBOARD_TYPE_SYMBOL = 3;              // 符号键盘
    /**
     * Replaced on every attach() through bindEditor, so the listeners always act on the most
     * recently bound edit text.
     */
    private PEEditText editText;
    private PEKeyboard keyboard;
    private PEKeyboardView keyboardView;
    private PEKeyboardContainer keyboardContainer;
    /**
     * Copied from the attribute and compared with the length returned by keyboardInput to decide
     * whether to close automatically.
     */
    private int maxLength;
    /**
     * showKeyboard resets anything other than NUMBER or PURE_NUMBER to LETTER, so SYMBOL (3)
     * becomes 0 on the first show.
     */
    private int keyboardType;
    private Activity mActivity;
    private PEKeyboardState stateListener;
    /**
     * Recreated on every attach() with the attribute name; all lengths reported to the state
     * listener come from here, not from the edit text.
     */
    private PEJniLib jniLib;

    //keyboard_bar
    private FrameLayout keyboardBar;
    private PEKeyboardAttribute attribute;

    //scrollToEdit
    private FrameLayout contentLayout;
    /**
     * Set by scrollToKeyboard and read by dismissKeyboard; they keep their last values, and both
     * start at 0, which means no scroll-back.
     */
    private int editBottom;
    private int keyboardTop;

    //点击收起按钮时隐藏键盘
    private View.OnClickListener shutUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissKeyboard();
            if (stateListener != null) {
                // Reports reason 1, the same value the Back-key path uses.
                stateListener.onKeyboardHided(1, jniLib.getCipherLength());
            }
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view that already has a parent cannot be added again, so showing is skipped while
            // the container is attached.
            if (keyboardContainer.getParent() == null) {
                suppressSoftInput(editText);  //禁止EditText弹出系统键盘
                editText.setSelection(editText.getText().length());  //光标移动最后
                showKeyboard();
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                editText.setSelection(editText.getText().length());  //光标移动最后
                suppressSoftInput(editText);  //禁止EditText弹出系统键盘

                if (keyboardContainer.getParent() == null) {

                    //需要显示键盘时addview才被执行
                    showKeyboard();
                }
            } else {

                //失去焦点时隐藏键盘
                if (keyboardContainer.getParent() != null) {
                    dismissKeyboard();
                    if (stateListener != null) {
                        // Losing focus reports reason 0, and only if the keyboard was actually
                        // showing.
                        stateListener.onKeyboardHided(0, jniLib.getCipherLength());
                    }
                }
            }
        }
    };


    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-up of Back, while the keyboard is attached, is consumed; returning true
            // stops further handling of that event. The key-down, and any Back press while the
            // keyboard is hidden, return false and pass on.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (keyboardContainer.getParent() != null) && (event.getAction() == KeyEvent.ACTION_UP)) {
                dismissKeyboard();
                if (stateListener != null) {
                    stateListener.onKeyboardHided(1, jniLib.getCipherLength());
                }
                Log.i("PEKeyboardUtil", "KEYCODE_BACK event has been consumed by PEEditText " + attribute.name + ".");
                return true;
            }
            return false;
        }
    };

    /**
     * May be null or left unset; every notification checks for null first.
     */
    public void setPeKeyboardStateListener(PEKeyboardState keyboardStateListener) {
        stateListener = keyboardStateListener;
    }

    /**
     * The activity, container, keyboard and keyboard view are created on the first call only and
     * reused afterwards. jniLib, attribute and the editor binding are replaced on every call. A
     * later call with a different activity keeps the first one. Always returns true.
     */
    public boolean attach(Activity activity, PEEditText peEditText, PEKeyboardAttribute inputAttribute) {
        if (mActivity == null) {
            mActivity = activity;

            //禁止截屏
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (keyboardContainer == null) {
            //addView to contentLayout,contentLayout is the parent view of rootView
            Window window = mActivity.getWindow();
            View decorView = window.getDecorView();
            contentLayout = decorView.findViewById(android.R.id.content);

            LayoutInflater inflater = LayoutInflater.from(mActivity);

            // Inflated with attachToRoot false, so it gets layout params from contentLayout
            // without being added; showKeyboard adds it.
            keyboardContainer = (PEKeyboardContainer) inflater.inflate(R.layout.include_pekeyboardview, contentLayout, false);
        }

        if (keyboard == null) {
            keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
        }

        if (keyboardView == null) {
            keyboardView = keyboardContainer.findViewById(R.id.pekeyboardview);
            // This block runs once, so name, mode and text colour on the view come from the first
            // attribute passed to attach.
            keyboardView.initialisePeJnilib(inputAttribute.name);
            keyboardView.setPEKeyboard(keyboard, inputAttribute.keyboardType);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(false);
            keyboardView.setVisibility(View.VISIBLE); //设置键盘可见
            keyboardView.setOnKeyboardActionListener(keyboardActionListener);
            keyboardView.setDeleteKeyLongTouchLister(deleteLongTouchListener);
            keyboardView.setKeyboardHeightListener(keyboardHeightListener);
            keyboardView.setKeyboardMode(inputAttribute.keyboardMode);
            keyboardView.setTextColor(inputAttribute.textColor);

            keyboardBar = keyboardContainer.findViewById(R.id.keyboard_bar);
            keyboardContainer.findViewById(R.id.shut_up).setOnClickListener(shutUpListener);
        }

        jniLib = new PEJniLib(inputAttribute.name);
        attribute = inputAttribute;
        bindEditor(peEditText, inputAttribute);

        return true;
    }

    /**
     * The focus, click and key listeners set here replace any the caller had set on the edit text.
     * The attribute is checked, e.g. keyboardType 7 becomes LETTER.
     */
    private void bindEditor(PEEditText peEditText, PEKeyboardAttribute inputAttribute) {
        editText = peEditText;
        suppressSoftInput(peEditText); //禁止EditText弹出系统键盘
        peEditText.setOnFocusChangeListener(focusListener);
        peEditText.setOnClickListener(editClickListener);
        peEditText.setOnKeyListener(keyListener);

        maxLength = inputAttribute.maxLength;
        closeWhenMax = inputAttribute.whenMaxCloseKbd;

        // keyboardType
        if (inputAttribute.keyboardType == KEYBOARD_TYPE_LETTER
                || inputAttribute.keyboardType == KEYBOARD_TYPE_PURE_NUMBER
                || inputAttribute.keyboardType == KEYBOARD_TYPE_NUMBER
                || inputAttribute.keyboardType == KEYBOARD_TYPE_SYMBOL) {
            keyboardType = inputAttribute.keyboardType;
        } else  {
            // Writes back into the caller's attribute object, so it also reads LETTER afterwards.
            inputAttribute.keyboardType = KEYBOARD_TYPE_LETTER;
            keyboardType = KEYBOARD_TYPE_LETTER;
        }
    }

    // 显示键盘
    private void showKeyboard() {

        // The keyboard layout is rebuilt on every show from keyboardType. The order is: set the
        // key sequence, build the layout, attach it to the view, add the container, mark the
        // native state open, then clear, scroll, animate and notify.
        if (keyboardType == KEYBOARD_TYPE_PURE_NUMBER){
            keyboardBar.setVisibility(View.VISIBLE);  //纯数字键盘显示bar栏
        } else {
            keyboardBar.setVisibility(View.GONE);
        }

        //拦截bar栏的点击
        keyboardBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });

        if (keyboardType == KEYBOARD_TYPE_NUMBER)
        {
            // The NUMBER branch leaves kbdNumRandom unchanged and does not call
            // setKeyboardSequence.
            keyboard = new PEKeyboard(mActivity, R.xml.number);
        } else if (keyboardType == KEYBOARD_TYPE_PURE_NUMBER) {
            attribute.kbdNumRandom = true;
            jniLib.setKeyboardSequence(attribute.kbdRandom, attribute.kbdNumRandom);
            keyboard = new PEKeyboard(mActivity, R.xml.number_pure);
        } else {
            attribute.kbdNumRandom = false;
            jniLib.setKeyboardSequence(attribute.kbdRandom, attribute.kbdNumRandom);
            keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
            // SYMBOL and any other non-number type end up here and are stored as LETTER from now
            // on.
            keyboardType = KEYBOARD_TYPE_LETTER;
        }

        keyboardView.setPEKeyboard(keyboard,keyboardType);

        //将KeyboardContainer添加到ContentLayout中
        FrameLayout contentLayout = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentLayout.addView(keyboardContainer);

        jniLib.setKeyboardState(true);

        if (attribute.clearWhenOpenKbd) {
            // Runs on every show while clearWhenOpenKbd is set, not only the first.
            editText.clear();
        }

        if (!attribute .notScrollUp) {
            // The container was only just added and may not be laid out yet, so
            // keyboardView.getHeight() can still be 0 here; keyboardHeightListener reruns this
            // once the height first changes.
            scrollToKeyboard();
        }

        if (animationEnabled) {
            keyboardContainer.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.keyboard_up));
        }

        if (stateListener != null) {
            stateListener.onKeyboardShowed();
        }

    }

    // 输入框被键盘遮挡时上移内容
    private void scrollToKeyboard() {
        // The bar height counts only when the bar is visible, which showKeyboard sets only for
        // PURE_NUMBER.
        int bar_h = (keyboardBar.getVisibility() == View.VISIBLE) ? keyboardBar.getHeight() : 0;

        //1. 获取内容区域和密码输入框的位置
        int content_location[] = new int[2];
        contentLayout.getLocationInWindow(content_location);  //内容区域在窗口中的坐标

        int edit_location[] = new int[2];
        editText.getLocationOnScreen(edit_location);     //当前界面editText的左上角的相对于整个手机屏幕的坐标
        float density = mActivity.getResources().getDisplayMetrics().density;
        // Adds 180 dp converted to pixels and rounded. For example, density 2.0 gives 360 px, so
        // an edit text at y 1000 and 100 px high gives 1460.
        editBottom = edit_location[1] + editText.getHeight() + (int)(180 * density +0.5f);

        //2.  keyboardTop = 内容区域上边距 + 内容区域高度 - 键盘高度 - bar_h;
        keyboardTop = content_location[1] + contentLayout.getHeight() - keyboardView.getHeight() - bar_h;

        //3. 比较显示
        if (editBottom > keyboardTop) {
            // For example, content at y 0, 2000 px high, a 700 px keyboard and no bar give
            // keyboardTop 1300. With editBottom 1460 the content scrolls up by 160 px, and nothing
            // happens if editBottom is not greater.
            if (animationEnabled) {
                animateScroll(0, editBottom - keyboardTop );
            } else {
                // Scrolls the content layout's first child, not the layout itself, so the keyboard
                // container stays put while the page moves up.
                contentLayout.getChildAt(0).scrollTo(0,editBottom - keyboardTop);
            }
        }
    }

    /**
     * Set through setAnimationSwitch; it switches both the container slide animations and the
     * animated scrolling.
     */
    private boolean animationEnabled = true;
    /**
     * Never reset, so only the first height change over this object's life triggers a re-scroll.
     */
    private boolean heightChanged = false;

    // 隐藏键盘
    private void dismissKeyboard() {
        // Does nothing when the container is not attached; callers such as hideKeyboard still
        // notify the listener in that case.
        if (keyboardContainer != null && keyboardContainer.getParent() != null) {
            if (animationEnabled) {
                keyboardContainer.setAnimation(
                        AnimationUtils.loadAnimation(mActivity, R.anim.keyboard_down));
                // Uses the values from the last scrollToKeyboard, which may be old ones when
                // notScrollUp skipped the scroll on this show.
                if (editBottom > keyboardTop) {
                    animateScroll( editBottom - keyboardTop, 0);
                }
            } else {
                if (editBottom > keyboardTop) {
                    contentLayout.getChildAt(0).scrollTo(0,0);
                }
            }
            ((ViewGroup)keyboardContainer.getParent()).removeView(keyboardContainer);

            // Runs after the container is removed; the native state is closed before the view
            // releases its keyboard.
            jniLib.setKeyboardState(false);
            keyboardView.releaseKeyboard();
        }
    }

    /**
     * Linearly animates the first child's vertical scroll from start to end pixels over 300 ms.
     */
    private void animateScroll(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                contentLayout.getChildAt(0).scrollTo(0, value);
            }
        });
        animator.start();
    }

    // 禁止获得焦点时弹出系统键盘，并收起系统键盘
    private void suppressSoftInput(EditText edit) {
        // On API 11 and later, setShowSoftInputOnFocus(false) is called through reflection; any
        // exception is only printed. Older versions use TYPE_NULL instead. Either way the
        // currently shown system keyboard is then hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus",boolean.class);
                method.setAccessible(true);
                method.invoke(edit, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            edit.setInputType(InputType.TYPE_NULL);
        }
        // 收起系统键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    public void setAnimationSwitch(boolean switcher) {
        animationEnabled = switcher;
    }

    /**
     * Set from whenMaxCloseKbd in bindEditor.
     */
    private boolean closeWhenMax = false;
    private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        // The delete codes are checked first, so a delete code at or above 200 still deletes
        // rather than being sent as a character. Other codes of 200 or more are character keys;
        // the remaining named codes finish or switch layouts.
        public void onKey(int primaryCode, int[] keyCodes) {

            // delete
            if (primaryCode == PEKeyCode.KEY_CODE_NUMBER_DELETE || primaryCode == PEKeyCode.KEY_CODE_LETTER_DELETE || primaryCode == PEKeyCode.KEY_CODE_SYMBOL_DELETE) {
                if (editText == null)
                    return;

                // Returns the new cipher length; a negative value leaves the edit text untouched
                // and sends no notification.
                int len = jniLib.keyboardDelete();
                if (len >= 0) {

                    // The cursor is moved to the end so the removed character is the last mask
                    // char; selStart 0 means the field is already empty.
                    editText.setSelection(editText.getText().length());
                    Editable editable =editText.getText();int selStart =editText.getSelectionStart();

                    if(selStart != 0) {
                        editable.delete(selStart - 1, selStart);
                    }

                    if (stateListener != null) {
                        stateListener.onTextChanged(len);
                    }

                }
            } else if(primaryCode >= 200 ) {

                if (editText == null) {
                    return;
                }

                // A positive len appends one mask char. A len equal to maxLength, or -1, closes
                // the keyboard with reason 3 when closeWhenMax is set. For example, with maxLength
                // 12, the 12th key appends its mask and then hides.
                int len = jniLib.keyboardInput(primaryCode);

                //点击字符,光标转到最后并追加掩码字符
                if(len > 0) {
                    editText.setSelection(editText.getText().length());
                    editText.getText().append(attribute.maskchar);
                    if (stateListener != null) {
                        stateListener.onTextChanged(len);
                    }
                }
                if ((len == maxLength || len == -1) && closeWhenMax) {
                    dismissKeyboard();
                    if (stateListener != null) {
                        stateListener.onKeyboardHided(3, jniLib.getCipherLength());
                    }
                }

            } else if(primaryCode == PEKeyCode.KEY_CODE_FINISH) {

                // The finish key reports reason 2.
                dismissKeyboard();
                if (stateListener != null) {
                    stateListener.onKeyboardHided(2, jniLib.getCipherLength());
                }

            } else if (primaryCode == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT) {

                //切换大写字母键盘
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty_capital);
                // Case switches only swap layouts; unlike the number and letter switches, they
                // leave the native sequence and state alone.
                keyboardBar.setVisibility(View.GONE);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_LETTER);

            } else if (primaryCode == PEKeyCode.KEY_CODE_CAPITAL_SHIFT) {

                //切换小写字母键盘
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                keyboardBar.setVisibility(View.GONE);
                keyboardView.setPEKeyboard(keyboard,KEYBOARD_TYPE_LETTER);

            } else if (primaryCode == PEKeyCode.KEY_CODE_NUMBER_SHIFT) {

                //切换数字键盘
                attribute.kbdNumRandom = true;
                // The sequence is updated and the native state closed and the view released before
                // the new layout is set, then the state is reopened.
                jniLib.setKeyboardSequence(attribute.kbdRandom, attribute.kbdNumRandom);
                jniLib.setKeyboardState(false);
                keyboardView.releaseKeyboard();
                keyboard = new PEKeyboard(mActivity, R.xml.number);
                keyboardBar.setVisibility(View.VISIBLE);
                keyboardView.setPEKeyboard(keyboard,KEYBOARD_TYPE_NUMBER);

                jniLib.setKeyboardState(true);

            } else if (primaryCode == PEKeyCode.KEY_CODE_LETTER_SHIFT) {

                //切换字母键盘
                attribute.kbdNumRandom = false;
                jniLib.setKeyboardSequence(attribute.kbdRandom, attribute.kbdNumRandom);
                jniLib.setKeyboardState(false);

                keyboardView.releaseKeyboard();

                keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                keyboardBar.setVisibility(View.GONE);
                keyboardView.setPEKeyboard(keyboard,KEYBOARD_TYPE_LETTER);

                jniLib.setKeyboardState(true);
            }
        }

        public void onPress(int primaryCode) {

            // Vibrates 50 ms on each press when enabled; this needs the VIBRATE permission.
            if (attribute.kbdVibrator) {
                Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
        }

        // The remaining callbacks are required by the interface and do nothing.
        public void onRelease(int primaryCode) {
        }

        public void swipeLeft() {
        }

        public void swipeRight() {
        }

        public void swipeDown() {
        }

        public void swipeUp() {
        }

        @Override
        public void onText(CharSequence text) {
        }
    };

    private PEKeyboardView.deleteKeyLongTouchLister deleteLongTouchListener = new PEKeyboardView.deleteKeyLongTouchLister() {

        @Override
        public void deleteLongTouchAction(Keyboard.Key delKey) {

            // Performs the same deletion as the delete branch of onKey for each long-press
            // callback on a delete key; other keys are ignored.
            if(delKey.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE
                    || delKey.codes[0] == PEKeyCode.KEY_CODE_LETTER_DELETE
                    || delKey.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE) {

                int len = jniLib.keyboardDelete();
                if (len >= 0) {
                    editText.setSelection(editText.getText().length());
                    Editable editable =editText.getText();int selStart =editText.getSelectionStart();
                    if(selStart !=0) {
                        editable.delete(selStart -1, selStart);
                    }
                    if (stateListener != null) {
                        stateListener.onTextChanged(len);
                    }
                }
            }
        }
    };

    //键盘高度首次变化时重新计算上浮位置
    private PEKeyboardView.keyboardHeightListener keyboardHeightListener = new PEKeyboardView.keyboardHeightListener() {
        @Override
        public void keyboardHeightHasChanged(int keyboardHeight) {
            // Only the first height change recomputes the scroll; later changes are ignored.
            if (!heightChanged) {

                if (!attribute .notScrollUp) {
                    scrollToKeyboard();
                }

                heightChanged = true;
            }
        }
    };

    /**
     * Shows the keyboard unless it is already showing; showKeyboard tells the state listener.
     */
    public void openKeyboard() {
        if (keyboardContainer.getParent() == null) {
            showKeyboard();
        }
    }

    /**
     * Reports reason 4 even if the keyboard was already hidden.
     */
    public void hideKeyboard() {
        dismissKeyboard();
        if (stateListener != null) {
            stateListener.onKeyboardHided(4, jniLib.getCipherLength());
        }
    }
}
