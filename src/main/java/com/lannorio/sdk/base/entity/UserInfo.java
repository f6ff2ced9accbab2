package com.lannorio.sdk.base.entity;

/** The signed-in account and the game's server and role for it. */
public class UserInfo
{
    public String uid;
    public String token;
    public String platform;
    /** "1" for a login, "2" for a switch to another account. */
    public String operation;
    public String serverID;
    public String serverName;
    public String serverType;
    public String roleName;
    public String roleID;
    /** 0: may pay; 1 and 2: may not, each with its own notice. */
    public int chargeable;

    public String getUid()
    {
        return uid;
    }

    public String getToken()
    {
        return token;
    }

    public String getPlatform()
    {
        return platform;
    }

    public String getOperation()
    {
        return operation;
    }
}
