// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk, scrambled names kept):
// the listener for one-key login (the result is the login JSON text).
package com.chuanglan.shanyan_sdk.c;

public interface d {
    void getOneKeyLoginStatus(int code, String result);
}
