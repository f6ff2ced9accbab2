/*
 * Builds one padded TextView per PayInfoDetail and routes taps through onItemClick, which
 * subclasses override along with label. The base pays directly when the pay server's display type
 * is "1". Otherwise it looks up every pay way for the item's product in the pay screen's normal or
 * prop map and opens the channel dialog with them. Paying sets the activity's selectedPayInfo
 * before calling onClickToPay.
 */
package com.lannorio.sdk.base.list;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannorio.sdk.activity.OasisSdkPayActivity;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.utils.DensityUtils;
import com.lannorio.sdk.base.utils.SdkGlobals;
import com.lannorio.sdk.base.utils.SdkUtils;

import java.util.List;

/**
 * The pay screen's items. A tap pays the item when the screen shows a channel column (display
 * type "1"); else it opens the channel dialog with the pay ways of the item's product.
 */
public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    final OasisSdkPayActivity activity;
    public List<PayInfoDetail> data;

    public PackageAdapter(OasisSdkPayActivity activity, List<PayInfoDetail> data)
    {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getItemCount()
    {
        // A null list shows as empty rather than failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        TextView item = new TextView(parent.getContext());
        // 12 dp scaled by the screen density, e.g. 36 px at density 3.0.
        int padding = DensityUtils.dipToPx(12, SdkUtils.getDensity());
        item.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(item)
        {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final PayInfoDetail payInfo = data.get(position);
        ((TextView) holder.itemView).setText(label(payInfo));
        // Set anew on each bind because a recycled view keeps the listener of the item it showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onItemClick(payInfo, view);
            }
        });
    }

    String label(PayInfoDetail payInfo)
    {
        // Normal items show their coin text and prop items their description, then price and
        // currency, e.g. "100 coins  99 RUB".
        return (TextUtils.isEmpty(payInfo.package_type) ? payInfo.game_coins_show : payInfo.fb_description) + "  " + payInfo.amount + " " + payInfo.currency;
    }

    void onItemClick(PayInfoDetail payInfo, View view)
    {
        // A missing charge config counts as the dialog mode.
        if (SdkGlobals.chargeConfig != null && "1".equals(SdkGlobals.chargeConfig.getCharge_display_type()))
        {
            pay(payInfo, view);
        }
        else
        {
            String prefix = activity.extractProductPrefix(payInfo.price_product_id);
            activity.showChannelDialog(TextUtils.isEmpty(payInfo.package_type) ? activity.normalPayInfosByProduct.get(prefix) : activity.propPayInfosByProduct.get(prefix));
        }
    }

    final void pay(PayInfoDetail payInfo, View view)
    {
        activity.selectedPayInfo = payInfo;
        activity.onClickToPay(view);
    }
}
