// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk, scrambled names kept):
// the listener for pre-fetching the phone number info.
package com.chuanglan.shanyan_sdk.c;

public interface a_2 {
    void getPhoneInfoStatus(int code, String result);
}
