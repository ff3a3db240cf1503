/*
 * Holds one game role's report as plain fields that are set one by one. Only the server id and the
 * role's id, name and level can be read back here; the other fields are only written in this
 * class.
 */
package com.galdarix.lufy.sdk.user;

/**
 * A game role as the game reports it: data type 1 is a new role, 2 an entered or levelled role.
 */
public class LufyUserInfo {

    /**
     * Kept as given; nothing here checks that it is 1 or 2.
     */
    private int dataType;
    private int serverID;
    private String serverName;
    private long createServerTime;
    private String roleID;
    private String roleName;
    /**
     * Held as text, not a number, so the level is passed on just as the game wrote it.
     */
    private String roleLevel;
    private int balance;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCreateServerTime(long createServerTime) {
        this.createServerTime = createServerTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
