package com.melvitix.powerenter;

import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.melvitix.powerenter.view.PEKeyboard;
import com.melvitix.powerenter.view.PEKeyboardContainer;
import com.melvitix.powerenter.view.PEKeyboardView;
import com.ralnora.android.fragment.PayPasswordDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Typing into the pay password field with the secure keyboard (PayPasswordDialogFragment binds it). */
@RunWith(RobolectricTestRunner.class)
public class PEKeyBoardUtilTest {

    private FragmentActivity host;
    private PEEditText field;

    /** The pay dialog as the JS bridge shows it; its field takes the focus, which opens the keyboard. */
    @Before
    public void showPayPassword() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayPasswordDialogFragment pay = new PayPasswordDialogFragment();
        pay.setPrice("1.00");
        pay.show(host.getSupportFragmentManager(), "pay");
        shadowOf(Looper.getMainLooper()).idle();
        field = pay.getDialog().findViewById(R.id.password);
    }

    private PEKeyboardView keyboard() {
        return host.findViewById(R.id.pekeyboardview);
    }

    private void touch(int action, Keyboard.Key key) {
        PEKeyboardView view = keyboard();
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, key.x + key.width / 2f, key.y + key.height / 2f + view.getPaddingTop(), 0));
    }

    /** The keyboard's repeat worker for a held delete key, if one runs. */
    private static Thread deleteRepeat() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(PEKeyboardView.class.getName() + "$")) return thread.getKey();
            }
        }
        return null;
    }

    /** openKeyboard while the field's focus has already opened it (the field keeps its util private). */
    @Test
    public void openingTheShownKeyboardAgainKeepsIt() {
        ViewGroup content = host.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        PEKeyBoardUtil util = ReflectionHelpers.getField(field, "mKeyBoardUtil");
        util.openKeyboard();
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof PEKeyboardContainer);
    }

    /** Five digits typed, delete held until it repeats, then the gesture cancelled (by the system or a parent view). */
    @Test
    public void aCancelledDeleteHoldStopsDeleting() {
        PEJniLib typed = new PEJniLib("password");
        PEKeyboard keys = (PEKeyboard) keyboard().getKeyboard();
        for (int i = 0; i < 5; i++) {
            touch(MotionEvent.ACTION_DOWN, keys.getKeys().get(i));
            touch(MotionEvent.ACTION_UP, keys.getKeys().get(i));
        }
        assertEquals(5, typed.getCipherLength());
        touch(MotionEvent.ACTION_DOWN, keys.getDeleteKey());
        assertTrue(waitFor(() -> typed.getCipherLength() < 5));
        Thread repeat = deleteRepeat();
        touch(MotionEvent.ACTION_CANCEL, keys.getDeleteKey());
        assertTrue(waitFor(() -> !repeat.isAlive()));
        assertTrue(typed.getCipherLength() > 0);
    }
}
