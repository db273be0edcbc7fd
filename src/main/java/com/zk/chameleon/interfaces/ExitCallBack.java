/*
 * Lets the adapter report whether the player chose to quit or stay.
 */
package com.zk.chameleon.interfaces;

/**
 * The player's choice in a channel exit dialog.
 */
public interface ExitCallBack {
    void onExitGame();

    void onContinueGame();
}
