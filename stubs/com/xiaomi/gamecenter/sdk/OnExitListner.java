// Stand-in for the Xiaomi game center SDK: the listener miAppExit reports the exit choice to
// (the name's spelling is the one the project uses).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
