// Stand-in for colopl's common library (jp.colopl.common): checks a runtime permission. The
// request finishes at once with the grant state the context reports (no dialog is shown).
// Each request is kept in REQUESTS and logged.
package jp.colopl.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RuntimePermissionManager {

    private static final String TAG = "RuntimePermissionManager";

    public static final List<RuntimePermissionRequest> REQUESTS = new CopyOnWriteArrayList<>();

    public static RuntimePermissionRequest checkPermission(Activity activity, String permission) {
        RuntimePermissionRequest request = new RuntimePermissionRequest(permission);
        REQUESTS.add(request);
        boolean granted = activity != null && permission != null
                && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        Log.i(TAG, "checkPermission " + permission + " granted=" + granted);
        request.finish(granted);
        return request;
    }
}
