package com.lannorio.sdk;

import com.lannorio.sdk.base.entity.FBPageInfo;
import com.lannorio.sdk.base.entity.UserInfo;

/** What the game implements so that the SDK can hand results back to it. */
public interface OASISPlatformInterface
{
    void reloadGame(UserInfo userInfo);

    void paymentCallback(String paymentWay, int result, String resultMsg);

    void fbRequestCallback(int requestAction, int resultCode, String requestId);

    void getExtendValue(String paymentWay, String productId, String productName, String productType, OasisCallback callback);

    void fbFriendsListCallback(int resultCode, int page, FBPageInfo pageInfo);

    void connectCallbak(String paySDKVersion, int optional, String extra);
}
