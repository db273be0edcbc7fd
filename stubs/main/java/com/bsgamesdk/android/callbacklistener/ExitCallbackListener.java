// Stand-in for the channel SDK (sign-in and billing service): the player left through the SDK's own exit.
package com.bsgamesdk.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
