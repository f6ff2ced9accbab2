package com.lannorio.sdk.base.entity;

/** The pay server's switches for the pay screen. */
public class ChargeConfig
{
    /** "1" shows a channel column beside the items; anything else one entry per product. */
    private String charge_display_type;
    private boolean pc_charge_condition;
    private boolean charge_game_google_control;
    private boolean charge_game_third_control;
    private boolean charge_sdk_google_control;
    private boolean charge_sdk_third_control;

    public String getCharge_display_type()
    {
        return charge_display_type;
    }

    public boolean getPc_charge_condition()
    {
        return pc_charge_condition;
    }

    public boolean getCharge_game_google_control()
    {
        return charge_game_google_control;
    }

    public boolean getCharge_game_third_control()
    {
        return charge_game_third_control;
    }

    public boolean getCharge_sdk_google_control()
    {
        return charge_sdk_google_control;
    }

    public boolean getCharge_sdk_third_control()
    {
        return charge_sdk_third_control;
    }
}
