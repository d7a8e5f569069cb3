/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves: the
 * headless fragment that carries one permission request to the platform.
 */
package com.hjq.permissions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的 Fragment：加入 Activity 后向系统申请权限，收到结果后回调并移除自己。
 * 保留实例，Activity 重建时申请结果仍然送到同一个回调。
 */
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1025;

    private List<String> mPermissions;
    private OnPermissionCallback mCallback;
    private boolean mRequested;

    static void request(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mCallback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (mPermissions == null) {
            // 进程被回收后由系统重建出来的实例：没有可回调的对象，移除即可
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        if (!mRequested) {
            mRequested = true;
            // Every permission goes to requestPermissions here, unlike XXPermissions, which sends
            // special permissions to their own system settings screens.
            requestPermissions(mPermissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : mPermissions) {
            if (XXPermissions.isGranted(requireContext(), permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // 被拒绝且系统不再建议说明理由：不会再弹出申请框
                if (!shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
        }
        OnPermissionCallback callback = mCallback;
        mCallback = null;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }
}
