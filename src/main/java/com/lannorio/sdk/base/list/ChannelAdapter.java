/*
 * Shows pay way names in the channel column. On a tap it stores the entry's position as the
 * selected normal index when package_type is empty, or as the selected prop index otherwise, and
 * then tells the pay screen which channel was chosen. A tap updates only one of the two indices.
 */
package com.lannorio.sdk.base.list;

import android.text.TextUtils;
import android.view.View;

import com.lannorio.sdk.activity.OasisSdkPayActivity;
import com.lannorio.sdk.base.entity.PayInfoDetail;

import java.util.List;

/** The channel column: one entry per pay way; a tap shows that way's items. */
public class ChannelAdapter extends PackageAdapter
{
    public ChannelAdapter(OasisSdkPayActivity activity, List<PayInfoDetail> data)
    {
        super(activity, data);
    }

    @Override
    String label(PayInfoDetail payInfo)
    {
        return payInfo.pay_way;
    }

    @Override
    void onItemClick(PayInfoDetail payInfo, View view)
    {
        if (TextUtils.isEmpty(payInfo.package_type))
        {
            activity.selectedNormalIndex = data.indexOf(payInfo);
        }
        else
        {
            activity.selectedPropIndex = data.indexOf(payInfo);
        }
        activity.onChannelSelected(payInfo);
    }
}
