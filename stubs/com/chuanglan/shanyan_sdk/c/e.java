// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk, scrambled names kept):
// the listener for opening the auth page.
package com.chuanglan.shanyan_sdk.c;

public interface e {
    void getOpenLoginAuthStatus(int code, String result);
}
