// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk, scrambled names kept):
// a(Context, dp) converts dp to pixels with the display density.
package com.chuanglan.shanyan_sdk.e;

import android.content.Context;

public class c {

    public static int a(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
