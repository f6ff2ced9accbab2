// Stand-in for the Oasis sign-in server: every sign-in puts a new guest account (platform "vk"
// when the VK login style is on) into the session's user info, whose game server and role stay,
// and hands it to the game through reloadGame.
package com.lannorio.sdk.base.service;

import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.utils.SdkGlobals;

import java.util.UUID;

public class AccountService
{
    /** operation: "1" for a login, "2" for a switch of account. */
    public static void signIn(String operation)
    {
        UserInfo userInfo = SdkGlobals.userInfo == null ? new UserInfo() : SdkGlobals.userInfo;
        userInfo.uid = "guest-" + UUID.randomUUID();
        userInfo.token = UUID.randomUUID().toString();
        userInfo.platform = SdkGlobals.vkLoginStyle ? "vk" : "oasis";
        userInfo.operation = operation;
        SdkGlobals.userInfo = userInfo;
        SdkGlobals.platformInterface.reloadGame(userInfo);
    }
}
