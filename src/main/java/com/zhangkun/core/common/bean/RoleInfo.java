/*
 * Immutable: its three values are set once in the constructor; ZKChannelInterface builds one from
 * uploaded JSON.
 */
package com.zhangkun.core.common.bean;

/**
 * The game role an event is about.
 */
public class RoleInfo {
    private final String role_id;
    private final int serverID;
    private final String roleName;

    public RoleInfo(String role_id, int serverID, String roleName) {
        this.role_id = role_id;
        this.serverID = serverID;
        this.roleName = roleName;
    }

    /**
     * Returns role_id, the role's id as text.
     */
    public String getRole_id_s() {
        return role_id;
    }

    public int getServerID() {
        return serverID;
    }

    public String getRoleName() {
        return roleName;
    }
}
