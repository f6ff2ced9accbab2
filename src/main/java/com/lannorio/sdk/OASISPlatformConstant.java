package com.lannorio.sdk;

public final class OASISPlatformConstant
{
    /** The languages the SDK's screens are shown in. */
    public enum Language
    {
        RU, EN
    }
}
