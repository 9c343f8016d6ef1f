/*
 * Shows a list of PoiData as SearchAddressItem rows in a RecyclerView and reports which row is
 * tapped. The caller passes the list through setData and the highlighted position through
 * setSelectedIndex. Neither setter refreshes the list, so the caller must notify the adapter
 * afterwards. On each bind, the holder fills in the name, address and type icon, the row at the
 * selected index is marked selected, and the divider is hidden on the last row. Taps go from the
 * holder to OnPoiItemClickListener, which defaults to the Context if it implements that interface.
 */
package com.dallarel.storage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.PoiData;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.widget.SearchAddressItem;

import java.util.List;

public class PoiTextAdapter extends RecyclerView.Adapter<PoiTextAdapter.ViewHolder> {
    private List<PoiData> data;
    private int mSelectedIndex;
    private boolean lastBottomLineShown = true;

    private Context mContext;
    private OnPoiItemClickListener mItemClickListener;

    /**
     * If the Context implements OnPoiItemClickListener, it becomes the click listener. A later
     * setOnItemClickListener call replaces it, and passing null turns clicks off.
     */
    public PoiTextAdapter(Context context) {
        this.mContext = context;
        if (mContext instanceof OnPoiItemClickListener) {
            mItemClickListener = (OnPoiItemClickListener) mContext;
        }
    }

    public void setOnItemClickListener(OnPoiItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * This only stores the index, and it takes effect at the next bind. The default index 0
     * highlights the first row until a caller sets another.
     */
    public void setSelectedIndex(int pos) {
        mSelectedIndex = pos;
    }

    public void setLastBottomLineVisibility(boolean visible) {
        lastBottomLineShown = visible;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound and getItem is never called with a
        // null list.
        return data == null ? 0 : data.size();
    }

    private PoiData getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move whenever the list is reordered.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new SearchAddressItem(parent.getContext());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(getItem(position));
        holder.setSelected(position == mSelectedIndex);
        // The divider shows on every row but the last. For example, with 5 items, positions 0 to 3
        // show it and position 4 hides it.
        holder.bottom_line.setVisibility(position != getItemCount() - 1
                ? View.VISIBLE : View.GONE);
    }

    public List<PoiData> getData() {
        return data;
    }

    /**
     * The list is kept by reference with no refresh, so the caller must notify the adapter.
     */
    public void setData(List<PoiData> data) {
        this.data = data;
    }

    class ViewHolder extends ViewHolder_Data<PoiData> {
        public TextView poi_name;
        public TextView poi_address;
        public ImageView poi_image;
        public View bottom_line;

        protected ViewHolder(final View view) {
            super(view);
            poi_name = (TextView) view.findViewById(R.id.txt_title);
            poi_address = (TextView) view.findViewById(R.id.txt_address);
            poi_image = (ImageView) view.findViewById(R.id.icon);
            bottom_line = view.findViewById(R.id.bottom_line);

            // The listener is read at click time, so a listener set after the holder was created
            // still gets the clicks.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // This passes the PoiData that the holder currently holds.
                        mItemClickListener.itemClicked(getData());
                    }
                }
            });
        }

        @Override
        protected void onDataChange(PoiData data, PoiData oldData) {
            // Name and address must not be null, because trim is called on each of them.
            String str = data.getName();
            // A blank or whitespace-only name, such as "  ", trims to length 0 and hides the view
            // instead of showing empty text.
            if (str.trim().length() == 0) {
                poi_name.setVisibility(View.GONE);
            } else {
                poi_name.setVisibility(View.VISIBLE);
                poi_name.setText(str);
            }
            str = data.getAddress();
            if (str.trim().length() == 0) {
                poi_address.setVisibility(View.GONE);
            } else {
                poi_address.setVisibility(View.VISIBLE);
                poi_address.setText(str);
            }

            ((SearchAddressItem)itemView).setBackgourndId(R.color.transparent, R.color.black_a16);
            ((SearchAddressItem)itemView).unFocusIt();

            // pick the icon matching the poi type
            int resid;
            // Type 2 gets the spot icon, 4 the food icon, 5 the hotel icon, 8 the play icon and 9
            // the shop icon. Any other value, for example 3, falls back to the blue location icon.
            if (data.getType() == 2) {
                resid = R.drawable.icon_tag_spot_rainbow_40;
            } else if (data.getType() == 4) {
                resid = R.drawable.icon_tag_food_rainbow_40;
            } else if (data.getType() == 5) {
                resid = R.drawable.icon_tag_hotel_rainbow_40;
            } else if (data.getType() == 8) {
                resid = R.drawable.icon_tag_play_rainbow_40;
            } else if (data.getType() == 9) {
                resid = R.drawable.icon_tag_shop_rainbow_40;
            } else {
                resid = R.drawable.icon_location_blue_20;
            }
            poi_image.setImageResource(resid);
        }

        public void setSelected(boolean b) {
            itemView.setSelected(b);
        }
    }

    public interface OnPoiItemClickListener {
        void itemClicked(PoiData poi);
    }

    /**
     * Asked for the next page when a list of these rows reaches its end (see PoiTextListAdapter).
     */
    public interface OnPoiRequestMoreListener {
        void requestMore();
    }
}
