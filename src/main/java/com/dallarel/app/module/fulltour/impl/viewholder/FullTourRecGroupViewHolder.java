/*
 * Inflates a cell made of a section header with a date text and a linear container, and exposes
 * those views for the caller to fill. Each getView call builds a fresh view tree and tags its root
 * with this holder.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

/**
 * UGC
 *
 */
public class FullTourRecGroupViewHolder extends FullTourViewHolder {

    private static final int LAYOUT_ID = R.layout.tornerex_tour_cell_group;

    public View rootView;

    public RelativeLayout rlSection;
    // 顶部section
    public TextView tvHeaderDate;
    public LinearLayout llContainer;

    public FullTourRecGroupViewHolder(Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(ViewGroup convertView) {
        // convertView serves only as the parent for layout params; nothing from it is reused.
        if (convertView == null) {
            rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, convertView, false);
        }

        rlSection = (RelativeLayout) rootView.findViewById(R.id.section);
        tvHeaderDate = (TextView) rootView.findViewById(R.id.tornerex_tcs_tv);
        llContainer = (LinearLayout) rootView.findViewById(R.id.tornerex_ttcg_ll);

        // The tag lets a caller get this holder back from the returned view.
        rootView.setTag(this);
        return rootView;
    }
}
