/*
 * Draws a custom soft keyboard on top of the platform KeyboardView and repeats the delete action
 * while the delete key is held. The required order is initialisePeJnilib, then setPEKeyboard: the
 * latter passes the keys to the native helper, then installs the keyboard. onDraw lets the
 * superclass paint first, then repaints each key by keyboard type and mode. Label sizes come from
 * the superclass's private text size. onTouchEvent watches the delete key and starts a worker
 * thread, which posts messages to mHandler. Through mHandler, the registered listener runs on the
 * thread that built the view. releaseKeyboard blanks keys with codes above 200 and then releases
 * the native key details.
 */
package com.melvitix.powerenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.PEKeyBoardUtil;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.R;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class PEKeyboardView extends KeyboardView {
    private Drawable deleteIcon;
    private PEJniLib jniLib;
    /**
     * Set by setPEKeyboard. It is the keyboard drawn, searched for the delete key on each touch,
     * and cleared by releaseKeyboard.
     */
    private PEKeyboard keyboard;
    /**
     * Chooses one of three drawing branches in onDraw: the pure-number and number types, the
     * symbol type, or any other type.
     */
    private int keyboardType;
    /**
     * Kept within the accepted range by setKeyboardMode. Before any call it holds 0.
     */
    private int keyboardMode;
    private int textColor;
    private keyboardHeightListener heightListener;
    /**
     * True from a down event inside the delete key until an up or cancel, or until a move leaves
     * the key. Only then do move events update longTouchActive.
     */
    private boolean deleteTouched = false;
    /**
     * Set while a delete long-press worker thread should keep running. Clearing it stops the
     * thread at its next check. Written on the UI thread and read by the worker, hence volatile.
     */
    private volatile boolean longTouchActive = false;
    /**
     * Counts the delete presses that started a worker. A worker runs only while its own press is
     * the latest, so an older one still sleeping does not take over the next press.
     */
    private volatile int longTouchCount = 0;
    /**
     * Receives each repeated delete. A worker is started only when this is non-null, so mHandler
     * never gets a message without it.
     */
    private PEKeyboardView.deleteKeyLongTouchLister deleteKeyTouchListener;
    /**
     * Built with the current thread's Looper, so messages posted by the worker thread are handled
     * on the thread that constructed the view. That lets the listener act on views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // 101 is the value the worker puts in each Message it posts. Each such message
            // triggers one delete action on the cached delete key.
            if (msg.what == 101) {
                PEKeyboardView.this.deleteKeyTouchListener.deleteLongTouchAction(PEKeyboardView.this.keyboard.getDeleteKey());
            }

            return false;
        }
    });

    public PEKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadDeleteIcon();
    }

    private void loadDeleteIcon() {
        this.deleteIcon = this.getResources().getDrawable(R.drawable.icon_key_delete);
    }

    public void initialisePeJnilib(String name) {
        this.jniLib = new PEJniLib(name);
    }

    /**
     * The native helper receives the key list before the keyboard is installed, so
     * initialisePeJnilib must already have run. keyboardType then drives how onDraw paints every
     * key.
     */
    public void setPEKeyboard(PEKeyboard peKeyboard, int keyboardType) {
        this.keyboard = peKeyboard;
        this.jniLib.getKeysDetails(peKeyboard.getKeys());
        this.keyboardType = keyboardType;
        this.setKeyboard(this.keyboard);
    }

    /**
     * Keys whose first code is above 200 get an empty label and code 0. No PEKeyCode constant is
     * above 111, so function keys keep their labels. Code 0 also makes drawKeyBackground skip the
     * drawable state for those keys.
     */
    public void releaseKeyboard() {
        Iterator iterator = this.keyboard.getKeys().iterator();

        while(iterator.hasNext()) {
            Key key = (Key)iterator.next();
            if (key.codes[0] > 200) {
                key.label = "";
                key.codes[0] = 0;
            }
        }

        this.jniLib.releaseKeysDetails();
    }

    public void setKeyboardMode(int keyboardMode) {
        // Accepts any mode in the inclusive range from KDOWN_CHANGE to KDOWN_CHANGE_ONLY_BUTTON.
        // Any other value falls back to KDOWN_CHANGE.
        if (keyboardMode <= PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_CHANGE_ONLY_BUTTON && keyboardMode >= PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_CHANGE) {
            this.keyboardMode = keyboardMode;
        } else {
            this.keyboardMode = PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_CHANGE;
        }

    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reports the new height in pixels to the listener on every size change, including the
        // first layout.
        this.heightListener.keyboardHeightHasChanged(h);
    }

    /**
     * Each branch makes a single pass over the key list. The nested while(true) loops exit through
     * the return once the iterator is exhausted.
     */
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Prefers the keyboard given to setPEKeyboard. Otherwise it uses whatever keyboard the
        // superclass holds.
        List keys;
        if (this.keyboard != null) {
            keys = this.keyboard.getKeys();
        } else {
            keys = this.getKeyboard().getKeys();
        }

        int preViewKeyIndex;
        // The number and pure-number types take the last branch. The symbol type takes the next
        // one. Every other type falls through to the letter-style loop after it.
        if (this.keyboardType != PEKeyBoardUtil.KEYBOARD_TYPE_PURE_NUMBER && this.keyboardType != PEKeyBoardUtil.KEYBOARD_TYPE_NUMBER) {
            if (this.keyboardType == PEKeyBoardUtil.KEYBOARD_TYPE_SYMBOL) {
                if (keys == null) {
                    return;
                }

                // A 1-based position in the key list. drawKeyPreview uses it to anchor the bubble
                // on the left at 1 and 11, on the right at 10 and 20, and centred elsewhere.
                preViewKeyIndex = 1;
                Iterator letterIterator = keys.iterator();

                while(true) {
                    while(letterIterator.hasNext()) {
                        Key key = (Key)letterIterator.next();
                        // In the symbol layout, the symbol delete and finish keys get the reversed
                        // background. The lowercase, capital and number shifts get the pressed
                        // image.
                        if (key.codes[0] != PEKeyCode.KEY_CODE_SYMBOL_DELETE && key.codes[0] != PEKeyCode.KEY_CODE_FINISH) {
                            if (key.codes[0] == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT || key.codes[0] == PEKeyCode.KEY_CODE_CAPITAL_SHIFT || key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_SHIFT || key.codes[0] == PEKeyCode.KEY_CODE_FINISH) {
                                this.drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
                                this.drawKeyLabelAndIcon(canvas, key);
                            } else if (this.keyboardMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_CHANGE) {
                                if (key.pressed) {
                                    this.drawKeyPreview(canvas, key, preViewKeyIndex);
                                }
                            } else if (this.keyboardMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_NOCHANGE) {
                                this.drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                                this.drawKeyLabelAndIcon(canvas, key);
                            }
                        } else {
                            this.drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
                            this.drawKeyLabelAndIcon(canvas, key);
                        }

                        // Counts every key, including function keys, so preview positions follow
                        // the raw key order.
                        ++preViewKeyIndex;
                    }

                    return;
                }
            }

            if (keys == null) {
                return;
            }

            preViewKeyIndex = 1;
            Iterator keyIterator = keys.iterator();

            while(true) {
                while(true) {
                    while(keyIterator.hasNext()) {
                        Key key = (Key)keyIterator.next();
                        // In this branch, any of the three delete codes gets the reversed
                        // background. All other keys are repainted with the normal image.
                        if (key.codes[0] != PEKeyCode.KEY_CODE_NUMBER_DELETE && key.codes[0] != PEKeyCode.KEY_CODE_LETTER_DELETE && key.codes[0] != PEKeyCode.KEY_CODE_SYMBOL_DELETE) {
                            if (key.codes[0] == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT || key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_SHIFT || key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_SHIFT || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_SHIFT || key.codes[0] == PEKeyCode.KEY_CODE_FINISH) {
                                this.drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                                this.drawKeyLabelAndIcon(canvas, key);
                            } else if (key.codes[0] == PEKeyCode.KEY_CODE_CAPITAL_SHIFT) {
                                this.drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                                this.drawKeyLabelAndIcon(canvas, key);
                            } else if (key.codes[0] == PEKeyCode.KEY_CODE_SPACE) {
                                this.drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                                this.drawKeyLabelAndIcon(canvas, key);
                            } else {
                                this.drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                                this.drawKeyLabelAndIcon(canvas, key);
                                // Only ordinary character keys show a preview, and only in
                                // KDOWN_CHANGE mode. Shift, finish and space never do.
                                if (this.keyboardMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_CHANGE && key.pressed) {
                                    this.drawKeyPreview(canvas, key, preViewKeyIndex);
                                }
                            }
                        } else {
                            this.drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
                            this.drawKeyLabelAndIcon(canvas, key);
                        }

                        ++preViewKeyIndex;
                    }

                    return;
                }
            }
        } else {
            if (keys == null) {
                return;
            }

            Iterator numberIterator = keys.iterator();

            while(true) {
                while(true) {
                    while(numberIterator.hasNext()) {
                        Key key = (Key)numberIterator.next();
                        // On number layouts, number delete, letter shift and finish share the
                        // reversed background. The empty key uses the pressed image.
                        if (key.codes[0] != PEKeyCode.KEY_CODE_NUMBER_DELETE && key.codes[0] != PEKeyCode.KEY_CODE_LETTER_SHIFT && key.codes[0] != PEKeyCode.KEY_CODE_FINISH) {
                            if (key.codes[0] == PEKeyCode.KEY_CODE_EMPTY) {
                                this.drawKeyBackground(R.drawable.img_number_keyboard_pressed, canvas, key);
                                this.drawKeyLabelAndIcon(canvas, key);
                            } else if (this.keyboardMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_NOCHANGE) {
                                this.drawKeyBackground(R.drawable.img_number_keyboard_normal, canvas, key);
                                this.drawKeyLabelAndIcon(canvas, key);
                            } else {
                                this.drawKeyBackground(R.drawable.bg_number_key_state, canvas, key);
                                this.drawKeyLabelAndIcon(canvas, key);
                            }
                        } else {
                            this.drawKeyBackground(R.drawable.bg_number_key_state_reverse, canvas, key);
                            this.drawKeyLabelAndIcon(canvas, key);
                        }
                    }

                    return;
                }
            }
        }
    }

    /**
     * Loads the drawable afresh on each call and stretches it over the key's full rectangle. A key
     * whose first code is 0, such as one blanked by releaseKeyboard, keeps the drawable's default
     * state instead of the key's press state.
     */
    private void drawKeyBackground(int keyBackgroundID, Canvas canvas, Key key) {
        Drawable buttonDrawable = this.getContext().getResources().getDrawable(keyBackgroundID);
        int[] drawableState = key.getCurrentDrawableState();
        if (key.codes[0] != 0) {
            buttonDrawable.setState(drawableState);
        }

        buttonDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        buttonDrawable.draw(canvas);
    }

    private void drawKeyLabelAndIcon(Canvas canvas, Key key) {
        String keyLabel;
        // A null or empty label draws no text, but an icon can still be drawn below.
        if (key.label != null && key.label.toString().length() != 0) {
            Paint labelPaint = new Paint();
            Rect labelBounds = new Rect();
            labelPaint.setTextSize((float)this.getLabelTextSize());
            labelPaint.setTypeface(Typeface.DEFAULT);
            labelPaint.setColor(Color.WHITE);
            keyLabel = key.label.toString();
            labelPaint.getTextBounds(keyLabel, 0, key.label.toString().length(), labelBounds);
            FontMetrics fm = labelPaint.getFontMetrics();
            // Centres the glyphs vertically. For y=100, height=60, ascent=-28 and descent=7, the
            // baseline is 130 + (28-7)/2 = 140.5.
            float baseline = (float)(key.y + key.height / 2) + (Math.abs(fm.ascent) - fm.descent) / 2.0F;
            float width = labelPaint.measureText(key.label.toString());
            // Centres horizontally by starting the text half its measured width left of the key's
            // centre.
            canvas.drawText(key.label.toString(), (float)(key.x + key.width / 2) - width / 2.0F, baseline, labelPaint);
        }

        if (key.icon != null) {
            Rect bounds = key.icon.getBounds();
            // Keeps the icon's current size and recentres it on the key. Integer division can
            // shift an odd-sized icon by one pixel, and can shrink it by one pixel each time it is
            // drawn.
            key.icon.setBounds(key.x + key.width / 2 - bounds.width() / 2, key.y + key.height / 2 - bounds.height() / 2, key.x + key.width / 2 + bounds.width() / 2, key.y + key.height / 2 + bounds.height() / 2);
            int[] keyDrawableState = key.getCurrentDrawableState();
            key.icon.setState(keyDrawableState);
            key.icon.draw(canvas);
        }

    }

    /**
     * Draws a bubble of width 2w and height 2.5h, where w and h are the key's width and height.
     * The bubble reaches 1.5h above the key top and ends at the key's bottom edge. For w=40, the
     * centred bubble spans x-20 to x+60. The right-anchored bubble spans x-40 to x+40, ending at
     * the key's right edge. The left-anchored one spans x to x+80.
     */
    private void drawKeyPreview(Canvas canvas, Key key, int preViewKeyIndex) {
        if (key.pressed) {
            Drawable buttonDrawable;
            if (preViewKeyIndex != 1 && preViewKeyIndex != 11) {
                if (preViewKeyIndex != 10 && preViewKeyIndex != 20) {
                    buttonDrawable = this.getContext().getResources().getDrawable(R.drawable.img_preview_centre);
                    buttonDrawable.setBounds(key.x - (int)((double)key.width / 0.5 * 0.25D), key.y - (int)((double)key.height / 0.4D * 0.6D), key.x + (int)((double)key.width / 0.5 * 0.75D), key.y + key.height);
                    buttonDrawable.draw(canvas);
                } else {
                    buttonDrawable = this.getContext().getResources().getDrawable(R.drawable.img_preview_right);
                    buttonDrawable.setBounds(key.x - (int)((double)key.width / 0.5 * 0.5D), key.y - (int)((double)key.height / 0.4D * 0.6D), key.x + key.width, key.y + key.height);
                    buttonDrawable.draw(canvas);
                }
            } else {
                buttonDrawable = this.getContext().getResources().getDrawable(R.drawable.img_preview_left);
                buttonDrawable.setBounds(key.x, key.y - (int)((double)key.height / 0.4D * 0.6D), key.x + (int)((double)key.width / 0.5D), key.y + key.height);
                buttonDrawable.draw(canvas);
            }

            // Unlike drawKeyLabelAndIcon, this checks only for null, so an empty label still goes
            // through the text calls.
            if (key.label != null) {
                Paint labelPaint = new Paint();
                Rect labelBounds = new Rect();
                // The preview label is 1.6 times the normal label size and drawn in black with
                // centre alignment, so the x given to drawText is the text's middle.
                labelPaint.setTextSize((float)this.getLabelTextSize() * 1.6F);
                labelPaint.setTypeface(Typeface.DEFAULT);
                labelPaint.setColor(Color.BLACK);
                String keyLabel = key.label.toString();
                labelPaint.getTextBounds(keyLabel, 0, key.label.toString().length(), labelBounds);
                FontMetrics fm = labelPaint.getFontMetrics();
                labelPaint.setTextAlign(Align.CENTER);
                float baseline;
                if (preViewKeyIndex != 1 && preViewKeyIndex != 11) {
                    if (preViewKeyIndex != 10 && preViewKeyIndex != 20) {
                        // The baseline sits 0.7h below the bubble top, adjusted by half of
                        // |ascent| minus descent. For h=60, the bubble top is y-90, so the
                        // baseline is y-48 plus that adjustment.
                        baseline = (float)key.y - (float)((double)key.height / 0.4D * 0.6D) + (float)((double)key.height / 0.4D * 0.28D) + (Math.abs(fm.ascent) - fm.descent) / 2.0F;
                        canvas.drawText(key.label.toString(), (float)(key.x + key.width / 2), baseline, labelPaint);
                    } else {
                        baseline = (float)key.y - (float)((double)key.height / 0.4D * 0.6D) + (float)((double)key.height / 0.4D * 0.28D) + (Math.abs(fm.ascent) - fm.descent) / 2.0F;
                        // Here (int)(w/0.5)/2 equals w, so x is key.x, which is the middle of the
                        // right-anchored bubble spanning x-w to x+w.
                        canvas.drawText(key.label.toString(), (float)(key.x + key.width - (int)((double)key.width / 0.5D) / 2), baseline, labelPaint);
                    }
                } else {
                    baseline = (float)key.y - (float)((double)key.height / 0.4D * 0.6D) + (float)((double)key.height / 0.4D * 0.28D) + (Math.abs(fm.ascent) - fm.descent) / 2.0F;
                    // key.x + w is the middle of the left-anchored bubble spanning x to x+2w.
                    canvas.drawText(key.label.toString(), (float)(key.x + (int)((double)key.width / 0.5D) / 2), baseline, labelPaint);
                }
            }
        }

    }

    /**
     * Reads the superclass's private mLabelTextSize field by reflection, since the platform
     * KeyboardView does not expose it. If the field is missing or cannot be read, the stack trace
     * is printed and 0 is returned, so labels and previews are drawn at size 0.
     */
    private int getLabelTextSize() {
        try {
            Field f = KeyboardView.class.getDeclaredField("mLabelTextSize");
            f.setAccessible(true);
            return (Integer)f.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Every event still goes to super.onTouchEvent, so normal key input, including the first
     * delete, is unchanged. The code here only adds the repeat.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float eventX = motionEvent.getX();
        float eventY = motionEvent.getY();
        Key key = this.keyboard.getDeleteKey();
        // Rebuilt on each event from the cached delete key's rectangle, so hits are tested against
        // the current layout.
        RectF deleteKeyBounds = new RectF((float)key.x, (float)key.y, (float)(key.x + key.width), (float)(key.y + key.height));
        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (deleteKeyBounds.contains(eventX, eventY) && this.deleteKeyTouchListener != null) {
                    this.deleteTouched = true;
                    // A new worker starts only if no repeat is active. Incrementing longTouchCount
                    // here retires any older worker that is still sleeping.
                    if (!this.longTouchActive) {
                        this.longTouchActive = true;
                        final int touch = ++this.longTouchCount;
                        (new Thread(new Runnable() {
                            public void run() {
                                // Waits about 700 ms in 50 ms steps, 14 sleeps in all. The wait
                                // can end early if the press ends or a newer press takes over.
                                for(int i = 0; i < 700 && PEKeyboardView.this.longTouchActive && touch == PEKeyboardView.this.longTouchCount; i += 50) {
                                    try {
                                        Thread.sleep(50L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // After the wait, posts one delete message every 100 ms. If the
                                // key is held for 1 s, messages go out at roughly 700, 800 and 900
                                // ms, giving three repeated deletes on top of the superclass's
                                // own.
                                while(PEKeyboardView.this.longTouchActive && touch == PEKeyboardView.this.longTouchCount) {
                                    Message message = new Message();
                                    message.what = 101;
                                    PEKeyboardView.this.mHandler.sendMessage(message);

                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        })).start();
                    }
                }
                break;
            // ACTION_UP and ACTION_CANCEL end any repeat.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.deleteTouched = false;
                this.longTouchActive = false;
                break;
            // While a delete press is tracked, dragging off the key clears both flags, which stops
            // the worker at its next check. Staying inside leaves the repeat flag set.
            case MotionEvent.ACTION_MOVE:
                if (this.deleteTouched) {
                    if (deleteKeyBounds.contains(eventX, eventY)) {
                        this.longTouchActive = true;
                    } else {
                        this.deleteTouched = false;
                        this.longTouchActive = false;
                    }
                }
        }

        return super.onTouchEvent(motionEvent);
    }

    public void setDeleteKeyLongTouchLister(PEKeyboardView.deleteKeyLongTouchLister lister) {
        this.deleteKeyTouchListener = lister;
    }

    public void setKeyboardHeightListener(keyboardHeightListener l) {
        this.heightListener = l;
    }

    public interface keyboardHeightListener {
        void keyboardHeightHasChanged(int height);
    }

    /**
     * Called on the view's thread once per repeat step, with the keyboard's delete key.
     */
    public interface deleteKeyLongTouchLister {
        void deleteLongTouchAction(Key key);
    }
}
