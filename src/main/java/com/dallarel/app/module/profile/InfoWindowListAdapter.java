/*
 * Fills map info-window list rows from an array of LatLngInfo entries. Each row shows a title, an
 * optional subtitle and a small cover image. Rows are recycled through a holder kept in the view
 * tag.
 */
package com.dallarel.app.module.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.ProfileData;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

class InfoWindowListAdapter extends BaseAdapter {
    private ProfileData.LatLngInfo[] data;
    private Context context;

    public InfoWindowListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ProfileData.LatLngInfo[] data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows, so getView is not asked for any position.
        return data == null ? 0 : data.length;
    }

    @Override
    public ProfileData.LatLngInfo getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        InfoItemViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle; a recycled row keeps its
        // holder in the tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_map_window, parent, false);
            viewHolder = new InfoItemViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.psmw_tv);
            viewHolder.subtitleView = (TextView) view.findViewById(R.id.psmw_tv_sub);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.psmw_iv);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (InfoItemViewHolder) view.getTag();
        }
        ProfileData.LatLngInfo latLngInfo = getItem(position);
        viewHolder.titleView.setText(latLngInfo.title);
        viewHolder.subtitleView.setText(latLngInfo.subtitle);
        // An empty or null subtitle collapses its view instead of leaving a blank line.
        viewHolder.subtitleView.setVisibility(TextUtils.isEmpty(latLngInfo.subtitle) ? View.GONE : View.VISIBLE);
        TornerexImageLoader instance = TornerexImageLoader.getInstance();
        // The small cover URL is built from the entry's picdomain and pic.
        instance.display(PicUrlUtil.getSmallCoverUrl(latLngInfo.picdomain, latLngInfo.pic), viewHolder.imageView);
        return view;
    }

    private class InfoItemViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView imageView;
    }
}
