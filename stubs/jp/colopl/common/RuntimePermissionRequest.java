// Stand-in for colopl's common library (jp.colopl.common): one permission request. Listeners are
// told once the request has finished, at once if it already has.
package jp.colopl.common;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionRequest {

    public interface OnFinishedListener {
        void onFinished(RuntimePermissionRequest request);
    }

    private final String permission;
    private final List<OnFinishedListener> listeners = new ArrayList<>();
    private boolean finished;
    private boolean granted;

    RuntimePermissionRequest(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    public synchronized boolean isGranted() {
        return granted;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public void addOnFinishedListener(OnFinishedListener listener) {
        boolean callNow;
        synchronized (this) {
            callNow = finished;
            if (!finished) {
                listeners.add(listener);
            }
        }
        if (callNow && listener != null) {
            listener.onFinished(this);
        }
    }

    void finish(boolean granted) {
        List<OnFinishedListener> waiting;
        synchronized (this) {
            if (finished) {
                return;
            }
            this.finished = true;
            this.granted = granted;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnFinishedListener listener : waiting) {
            if (listener != null) {
                listener.onFinished(this);
            }
        }
    }
}
