/*
 * Each constant is passed with a RoleInfo to the adapter's logreport.
 */
package com.zk.chameleon.channel;

/**
 * Role events the game reports through ZKChannelInterface.uploadInformation.
 */
public enum InfomationType {
    ROLE_CREATE, ENTER_LOGIN_SERVER, ENTER_GAME_SERVER, ROLE_LEVEL_UP
}
