/*
 * Role details reported by the game. Role id, level and server id are fixed when the object is
 * constructed. Role name and zone stay null until their setters are called, so readers of
 * getRoleName and getZoneId must allow for null. Only the name and the zone can change after
 * construction.
 */
package com.game.sdk.reconstract.model;

/*游戏上报的角色信息*/
public class GameUserInfo {

    private String roleId;
    private String roleLevel;
    private String serverId;
    private String roleName;
    private String zoneId;

    public GameUserInfo(String roleId, String roleLevel, String serverId) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
