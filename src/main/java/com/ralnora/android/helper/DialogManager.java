/*
 * Queues dialogs per LifecycleOwner so that only the head of the list is on screen. getInstance
 * keeps one manager per owner in a static map. addShow registers the manager as each dialog's
 * dismiss listener, and onDismiss removes the finished dialog and shows the new head. On
 * ON_DESTROY the manager leaves the map, stops observing, and dismisses whatever is showing.
 */
package com.ralnora.android.helper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ralnora.android.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog 显示队列，one per LifecycleOwner: dialogs are shown one at a time in the order they were
 * added, the next one when the previous is dismissed. The queue is dropped (and a showing dialog
 * closed) when the owner is destroyed.
 */
public final class DialogManager implements LifecycleEventObserver, BaseDialog.OnDismissListener {

    private static final Map<LifecycleOwner, DialogManager> DIALOG_MANAGER = new HashMap<>();

    private final List<BaseDialog> mDialogs = new ArrayList<>();

    public static DialogManager getInstance(LifecycleOwner lifecycleOwner) {
        DialogManager manager = DIALOG_MANAGER.get(lifecycleOwner);
        if (manager == null) {
            manager = new DialogManager(lifecycleOwner);
            DIALOG_MANAGER.put(lifecycleOwner, manager);
        }
        return manager;
    }

    private DialogManager(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * 排队显示 Dialog
     */
    public void addShow(BaseDialog dialog) {
        // A dialog that is already queued is ignored, so the same instance is never registered
        // twice as a listener.
        if (dialog == null || mDialogs.contains(dialog)) {
            return;
        }
        dialog.addOnDismissListener(this);
        mDialogs.add(dialog);
        // Only the head is shown; a dialog added behind a visible head waits until onDismiss
        // reaches it.
        BaseDialog firstDialog = mDialogs.get(0);
        if (!firstDialog.isShowing()) {
            firstDialog.show();
        }
    }

    @Override
    public void onDismiss(BaseDialog dialog) {
        mDialogs.remove(dialog);
        if (mDialogs.isEmpty()) {
            return;
        }
        BaseDialog nextDialog = mDialogs.get(0);
        if (!nextDialog.isShowing()) {
            nextDialog.show();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_DESTROY) {
            return;
        }
        DIALOG_MANAGER.remove(source);
        source.getLifecycle().removeObserver(this);
        // The list is cleared before the loop, so any onDismiss raised by these dismiss calls
        // finds it empty and shows nothing more. Iterating a copy keeps the loop independent of
        // that list.
        List<BaseDialog> dialogs = new ArrayList<>(mDialogs);
        mDialogs.clear();
        for (BaseDialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
