/*
 * A footer cell for the tour list. It inflates its layout, keeps its progress row and "more" hint,
 * and switches among three display states. getView must run before hide, loading or showHint,
 * because those methods use the views it binds.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class FullTourFooterViewHolder extends FullTourViewHolder {
    private static final int LAYOUT_ID = R.layout.tornerex_tour_cell_footer;
    
    public View rootView;
    
    public ImageView iv;
    public LinearLayout llPb;
    public TextView tvMore;
    
    public FullTourFooterViewHolder(Context context){
        super(context);
    }
    
    @Override
    @SuppressLint("InflateParams")
    public View getView(ViewGroup parent){
        // With a parent, the view gets layout params from that parent without being attached to
        // it; without one it is inflated with no params.
        if (parent == null)
            rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, null);
        else
            rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        
        iv = (ImageView) rootView.findViewById(R.id.tornerex_tcf_iv);
        llPb = (LinearLayout) rootView.findViewById(R.id.tornerex_tcf_ll_pb);
        tvMore = (TextView) rootView.findViewById(R.id.tornerex_tcf_tv_more);
        
        // Tagging the root with this holder lets a recycled view give back its holder.
        rootView.setTag(this);
        
        return rootView;
    }
    
    /**
     * GONE on both collapses the footer's content entirely. The other two states use INVISIBLE, so
     * the hidden child keeps its space and the footer height does not jump.
     */
    public void hide(){
        tvMore.setVisibility(View.GONE);
        llPb.setVisibility(View.GONE);
    }
    
    public void loading(){
        tvMore.setVisibility(View.INVISIBLE);
        llPb.setVisibility(View.VISIBLE);
    }
    
    public void showHint(){
        tvMore.setVisibility(View.VISIBLE);
        llPb.setVisibility(View.INVISIBLE);
    }
}
