package com.lannorio.sdk.base.utils;

import android.content.Context;

import com.lannorio.sdk.OASISPlatformConstant;
import com.lannorio.sdk.OASISPlatformInterface;
import com.lannorio.sdk.base.entity.ChargeConfig;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.UserInfo;

import java.util.List;
import java.util.Map;

/** The SDK's state, shared by its screens and calls. */
public class SdkGlobals
{
    public static Context applicationContext;
    public static OASISPlatformInterface platformInterface;
    public static OASISPlatformConstant.Language language;
    public static boolean vkLoginStyle;
    public static UserInfo userInfo;
    public static ChargeConfig chargeConfig;
    /** The pay server's items, cached once loaded. */
    public static Map<String, List<PayInfoDetail>> payInfoMap;
}
