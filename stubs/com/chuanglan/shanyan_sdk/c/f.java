// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk, scrambled names kept):
// the click listener of a custom view placed on the auth page.
package com.chuanglan.shanyan_sdk.c;

import android.content.Context;
import android.view.View;

public interface f {
    void onClick(Context context, View view);
}
