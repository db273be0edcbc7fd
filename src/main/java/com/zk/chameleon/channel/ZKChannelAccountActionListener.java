/*
 * ZKChannelInterface keeps the listener given to login and calls it on the UI thread.
 */
package com.zk.chameleon.channel;

/**
 * Account changes made outside the game, such as a logout.
 */
public interface ZKChannelAccountActionListener {
    void onAccountLogout();
}
