/*
 * Stand-in for the channel SDK's role data report (com.kwai.common.internal.report.model).
 */
package com.kwai.common.internal.report.model;

import java.util.Arrays;

public class ReportModel {
    public static class ROLE {
        public static class STATE {
            public static final int CREATE = 1;
            public static final int LOGIN = 2;
            public static final int LEVEL = 3;
            public static final int EXIT = 4;
        }

        public static class SEX {
            public static final int UNKNOWN = 0;
        }

        public static class RELATION {
            public static final int SPOUSE = 1;
        }
    }

    public static class Friend {
        public final int relation;
        public final long roleId;
        public final long intimacy;

        public Friend(int relation, long roleId, long intimacy) {
            this.relation = relation;
            this.roleId = roleId;
            this.intimacy = intimacy;
        }
    }

    public static class Coin {
        public final int type;
        public final int amount;
        public final String name;

        public Coin(int type, int amount, String name) {
            this.type = type;
            this.amount = amount;
            this.name = name;
        }

        @Override
        public String toString() {
            return name + "=" + amount;
        }
    }

    private int reportType;
    private String roleId, roleName, serverId, serverName, roleLevel, gangName;
    private int roleSex;
    private long rolePower, gangId, roleCreateTime;
    private Friend[] friends;
    private Coin[] coins;

    public void setReportType(int reportType) { this.reportType = reportType; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleSex(int roleSex) { this.roleSex = roleSex; }
    public void setRolePower(long rolePower) { this.rolePower = rolePower; }
    public void setGangId(long gangId) { this.gangId = gangId; }
    public void setGangName(String gangName) { this.gangName = gangName; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setFriends(Friend[] friends) { this.friends = friends; }
    public void setCoins(Coin[] coins) { this.coins = coins; }

    @Override
    public String toString() {
        return "type=" + reportType + " role=" + roleId + "/" + roleName + " level=" + roleLevel
                + " server=" + serverId + "/" + serverName + " coins=" + Arrays.toString(coins);
    }
}
