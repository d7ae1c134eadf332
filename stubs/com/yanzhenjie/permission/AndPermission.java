// Stand-in for AndPermission (com.yanzhenjie.permission): a runtime permission request built with
// with(activity).runtime().permission(...).onGranted(...).onDenied(...).start(). start() checks
// each permission with checkSelfPermission (no dialog): all granted calls onGranted with all of
// them, otherwise onDenied gets the denied ones.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    private static final String TAG = "AndPermission";

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    /** True if some permission is denied and its rationale would no longer be shown (for an Activity). */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        if (!(context instanceof Activity) || permissions == null) {
            return false;
        }
        Activity activity = (Activity) context;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** What with(activity) gives: the kind of request to build. */
    public static class Options {
        private final Activity activity;

        Options(Activity activity) {
            this.activity = activity;
        }

        public RuntimeRequest runtime() {
            return new RuntimeRequest(activity);
        }
    }

    /** A runtime permission request being built. */
    public static class RuntimeRequest {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        RuntimeRequest(Activity activity) {
            this.activity = activity;
        }

        public RuntimeRequest permission(String... names) {
            permissions.addAll(Arrays.asList(names));
            return this;
        }

        public RuntimeRequest onGranted(Action<List<String>> action) {
            granted = action;
            return this;
        }

        public RuntimeRequest onDenied(Action<List<String>> action) {
            denied = action;
            return this;
        }

        public void start() {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            Log.i(TAG, "start " + permissions + " denied=" + deniedPermissions);
            if (deniedPermissions.isEmpty()) {
                if (granted != null) {
                    granted.onAction(new ArrayList<>(permissions));
                }
            } else if (denied != null) {
                denied.onAction(deniedPermissions);
            }
        }
    }
}
