/*
 * Lays out prop packages like its parent but forces each cell to a fixed pixel width with wrap
 * height, and lets an optional listener replace the parent's tap handling.
 */
package com.lannorio.sdk.base.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannorio.sdk.activity.OasisSdkPayActivity;
import com.lannorio.sdk.base.entity.PayInfoDetail;

import java.util.List;

/** The pay screen's prop packages, in cells width pixels wide; a listener, when given, takes the taps. */
public class PropAdapter extends PackageAdapter
{
    private final int width;
    private final View.OnClickListener itemClickListener;

    public PropAdapter(OasisSdkPayActivity activity, List<PayInfoDetail> data, int width, View.OnClickListener itemClickListener)
    {
        super(activity, data);
        this.width = width;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Set after the parent builds the view so the width applies to every cell;
        // RecyclerView.LayoutParams fits because the cell's parent is a RecyclerView.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    void onItemClick(PayInfoDetail payInfo, View view)
    {
        if (itemClickListener != null)
        {
            // Only the tapped view reaches the listener, not its PayInfoDetail.
            itemClickListener.onClick(view);
        }
        else
        {
            super.onItemClick(payInfo, view);
        }
    }
}
