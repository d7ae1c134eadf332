// Stand-in for colopl's common library (jp.colopl.common): receives the host activity's results.
// Each result is kept in RESULTS and logged.
package jp.colopl.common;

import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityResultListenerManager {

    private static final String TAG = "ActivityResultListenerManager";

    public static final List<Result> RESULTS = new CopyOnWriteArrayList<>();

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        RESULTS.add(new Result(requestCode, resultCode, data));
        Log.i(TAG, "onActivityResult request=" + requestCode + " result=" + resultCode + " data=" + data);
    }

    /** One onActivityResult call. */
    public static final class Result {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public Result(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
