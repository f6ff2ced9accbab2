package com.lannorio.sdk.base.list;

import android.view.View;

import com.lannorio.sdk.activity.OasisSdkPayActivity;
import com.lannorio.sdk.base.entity.PayInfoDetail;

import java.util.List;

/** The channel dialog's pay ways for one product; a tap pays through that way. */
public class PayChannelAdapter extends PackageAdapter
{
    public PayChannelAdapter(OasisSdkPayActivity activity, List<PayInfoDetail> data)
    {
        super(activity, data);
    }

    @Override
    String label(PayInfoDetail payInfo)
    {
        return payInfo.pay_way + "  " + payInfo.amount + " " + payInfo.currency;
    }

    @Override
    void onItemClick(PayInfoDetail payInfo, View view)
    {
        pay(payInfo, view);
    }
}
