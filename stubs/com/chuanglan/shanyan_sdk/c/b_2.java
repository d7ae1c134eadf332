// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk, scrambled names kept):
// the listener for initialisation.
package com.chuanglan.shanyan_sdk.c;

public interface b_2 {
    void getInitStatus(int code, String result);
}
