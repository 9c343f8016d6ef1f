/*
 * Adapts a flat list of pictures to a RecyclerView whose rows each hold up to three pictures. Row
 * count is the list size divided by three, rounded up, and each bound row receives its slice of
 * the list.
 */
package com.dallarel.app.module;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dallarel.app.module.setting.viewholder.GridImageViewHolder;
import com.dallarel.data.PicString;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageViewHolder> {
    
    private List<PicString> data = new ArrayList<>();
    /**
     * A null list is ignored, so the previous data stays; the list is kept as passed, not copied.
     */
    public void setData(List<PicString> data){
        if(data!=null){
            this.data = data;
        }
    }
    
    @Override
    public int getItemCount() {
        // Seven pictures give ceil(7/3.0) = 3 rows.
        return data == null?0: (int) Math.ceil(data.size()/3.0);
    }
    
    public List<PicString> getItem(int position) {
        // The last row may be short: with 7 pictures, row 2 gets subList(6, 7), one picture.
        if( position*3+3 > data.size()){
            return data.subList(position*3, data.size());
        }else{
            return data.subList(position*3, position*3+3);
        }
    }
    
    @Override
    public long getItemId(int position) {
        return position / 3;
    }

    @Override
    public GridImageViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return GridImageViewHolder.newViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final GridImageViewHolder holder, final int position) {
        holder.setData(getItem(position));
    }
    
    
}
