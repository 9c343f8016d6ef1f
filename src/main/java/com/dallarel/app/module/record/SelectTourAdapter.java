/*
 * Adapter for picking a tour from a list whose first row is always a "create tour" item. Tours
 * fill the rows after it, so row n shows tours[n - 1]. Tapping a tour row stores its row position
 * as the selection, redraws the list to move the check icon, and tells the registered listener.
 * Tapping the create row starts CreateTourActivity for a result on the supplied Activity.
 */
package com.dallarel.app.module.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.tour.CreateTourActivity;
import com.dallarel.data.svn.BaseTour;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.CreateTourItem;
import com.dallarel.widget.SelectTourItem;

import java.util.List;

public class SelectTourAdapter extends BaseAdapter {

    /**
     * May be null. getCount then reports only the create row.
     */
    protected List<BaseTour> tours;
    /**
     * Counts rows including the create row, so it is one more than the tour's index in the list.
     */
    protected int selectedIndex;
    protected Activity context;
    protected OnItemSelectedListener onItemSelectedListener;

    public SelectTourAdapter(List<BaseTour> tours, Activity context, int selectedIndex) {
        setTours(tours);
        this.selectedIndex = selectedIndex;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 only for the create row, so recycled tour rows are never handed back to row 0 and
        // the reverse.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Adds one for the create row. For example, 3 tours give 4 rows and null gives 1.
        int ret = (null != tours ? tours.size() : 0);
        ++ret;
        return ret;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data, so a selected tour is reported only through
        // OnItemSelectedListener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The create row is built anew on each call and ignores convertView.
        if (0 == position) {
            convertView = new CreateTourItem(context);
            ((CreateTourItem) convertView).setBgColor(R.color.v416_nav_bg_green, R.color.v416_nav_bg_green);
            ((CreateTourItem) convertView).unFocusIt();
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    invokeCreateTour();
                }
            });
            return convertView;
        }

        // Row positions are offset by the create row: position 1 maps to tours.get(0).
        final BaseTour tour = tours.get(position - 1);
        ViewHolder holder;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = new SelectTourItem(context);

            holder.teamIcon = (ImageView) convertView.findViewById(R.id.team);
            holder.tourName = (TextView) convertView.findViewById(R.id.txt_tour);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.lock);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.iconSelected = convertView.findViewById(R.id.icon_selected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row hides its bottom line. With 3 tours that is position 3.
        if (position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        ((SelectTourItem) convertView).setBgColor(R.color.v416_nav_bg_green, R.color.v416_nav_bg_green);
        holder.tourName.setText(tour.tourHead.title);
        
        // isTeam and isPrivate must hold integer text for these parses.
        int isGroup = Integer.parseInt(tour.tourHead.isTeam);
        if (isGroup == 1) {
        	holder.teamIcon.setVisibility(View.GONE);
        } else {
        	holder.teamIcon.setVisibility(View.GONE);
        }

        int isProtected = Integer.valueOf(tour.tourHead.isPrivate);
        if (isProtected == 1) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tapped row and redraws every row, so the check icon appears only on
                // this one.
                selectedIndex = position;
                ((SelectTourItem) v).focusIt();
                notifyDataSetChanged();

                if (null != onItemSelectedListener) {
                    onItemSelectedListener.onItemSelected(position, tour);
                }
            }
        });
        // Recycled views are reset here, because a view may carry a previous row's check icon.
        if (position == selectedIndex) {
            holder.iconSelected.setVisibility(View.VISIBLE);
        } else {
            holder.iconSelected.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    protected class ViewHolder {
        public ImageView teamIcon;
        public TextView tourName;
        public ImageView lockIcon;
        public View bottomLine;
        public View iconSelected;
    }

    public void setTours(List<BaseTour> tours) {
        this.tours = tours;
    }

    /**
     * Logs a stat event, then starts CreateTourActivity from the held Activity. Its result reaches
     * that Activity's onActivityResult under request code 1152, with "from" set to AddRecord.
     */
    protected void invokeCreateTour() {
    	UmengUtil.stat(context, "V420_AddRecord_CreateTour");
        Intent intent = new Intent(context, CreateTourActivity.class);
        intent.putExtra("from", "AddRecord");
        context.startActivityForResult(intent, 1152);
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, BaseTour tour);
    }
}
