// Stand-in for the device's ad-tracking consent: tracking is allowed.
package com.lannorio.sdk.base.entity;

public class PhoneInfo
{
    private static final PhoneInfo INSTANCE = new PhoneInfo();

    public static PhoneInfo instance()
    {
        return INSTANCE;
    }

    public boolean isTrackAble()
    {
        return true;
    }
}
