/*
 * Holds a game role's state as strings: scene, id, name, level, server id and name, balance, vip,
 * party name and two time values. It also exposes four event-name strings. Setters return this for
 * chaining, and nothing is validated.
 */
package com.telvirio.data;

public class RoleInfo {
    private String sceneid;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String serverid;
    private String servername;
    private String balance;
    private String vip;
    private String partyname;
    private String rolectime;
    /**
     * Both time fields are stored as unparsed strings.
     */
    private String roleLeveltime;

    /**
     * These four names are static but not final, so an assignment anywhere changes the value every
     * reader sees afterward. Nothing in this class reads them.
     */
    public static String CREATE_ROLE = "createRole";
    public static String ENTER_GAME = "enterGame";
    public static String ENTER_SERVER = "enterServer";
    public static String LEVEL_UP = "levelUp";

    public String getBalance() {
        return balance;
    }

    public String getPartyName() {
        return partyname;
    }

    /**
     * Accessor names differ from fields in case, e.g. getRoleLevel returns rolelevel and
     * getSceneId returns sceneid.
     */
    public String getRoleLevel() {
        return rolelevel;
    }

    public String getRoleLevelTime() {
        return roleLeveltime;
    }

    public String getRoleName() {
        return rolename;
    }

    public String getRolecTime() {
        return rolectime;
    }

    /**
     * The getter is getRoleid with lower-case id, while the setter is setRoleId; both use the
     * field roleid.
     */
    public String getRoleid() {
        return roleid;
    }

    public String getSceneId() {
        return sceneid;
    }

    public String getServerId() {
        return serverid;
    }

    public String getServerName() {
        return servername;
    }

    public String getVip() {
        return vip;
    }

    public RoleInfo setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public RoleInfo setPartyName(String partyName) {
        this.partyname = partyName;
        return this;
    }

    public RoleInfo setRoleId(String roleId) {
        this.roleid = roleId;
        return this;
    }

    public RoleInfo setRoleLevel(String roleLevel) {
        this.rolelevel = roleLevel;
        return this;
    }

    public RoleInfo setRoleLevelTime(String roleLevelTime) {
        this.roleLeveltime = roleLevelTime;
        return this;
    }

    public RoleInfo setRoleName(String roleName) {
        this.rolename = roleName;
        return this;
    }

    public RoleInfo setRolecTime(String rolecTime) {
        this.rolectime = rolecTime;
        return this;
    }

    public RoleInfo setSceneId(String sceneId) {
        this.sceneid = sceneId;
        return this;
    }

    public RoleInfo setServerId(String serverId) {
        this.serverid = serverId;
        return this;
    }

    public RoleInfo setServerName(String serverName) {
        this.servername = serverName;
        return this;
    }

    public RoleInfo setVip(String vip) {
        this.vip = vip;
        return this;
    }

    /**
     * Prints all eleven fields in declaration order. Labels mix spellings, e.g. roleId for field
     * roleid but serverid for serverid. A null field shows as the text null inside quotes.
     */
    @Override
    public String toString() {
        return "RoleInfo{" +
                "sceneid='" + sceneid + '\'' +
                ", roleId='" + roleid + '\'' +
                ", roleName='" + rolename + '\'' +
                ", roleLevel='" + rolelevel + '\'' +
                ", serverid='" + serverid + '\'' +
                ", serverName='" + servername + '\'' +
                ", balance='" + balance + '\'' +
                ", vip='" + vip + '\'' +
                ", partyname='" + partyname + '\'' +
                ", rolectime='" + rolectime + '\'' +
                ", roleLeveltime='" + roleLeveltime + '\'' +
                '}';
    }
}
