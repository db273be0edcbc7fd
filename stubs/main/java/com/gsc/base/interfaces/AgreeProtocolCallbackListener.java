// Stand-in for the channel SDK (sign-in and billing service): the player accepted its agreement.
package com.gsc.base.interfaces;

public interface AgreeProtocolCallbackListener {
    void onUserAgree();
}
