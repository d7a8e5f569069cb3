/*
 * Reads typed values from the bundle that getBundle() supplies. Each method checks for a missing
 * bundle first, then lets Bundle apply the default, or null, for a missing key.
 */
package com.ralnora.android.action;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * 参数意图处理。The values are read from getBundle(); a missing bundle gives the default value.
 */
public interface BundleAction {

    @Nullable
    Bundle getBundle();

    default int getInt(String name, int defaultValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getInt(name, defaultValue);
    }

    default String getString(String name) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getString(name);
    }

    /**
     * The cast to S is not checked, so a stored value of another type fails with a
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    default <S extends Serializable> S getSerializable(String name) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return (S) bundle.getSerializable(name);
    }
}
