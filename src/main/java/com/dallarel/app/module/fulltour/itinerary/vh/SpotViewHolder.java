/*
 * Binds a spot header row. It reads the spot's check-in location and POI, shows the Chinese name
 * and an optional English name, and picks a pin icon by POI type. A row click opens the scenery by
 * its id for scenery POIs, opens the check-in location otherwise, and does nothing when there is
 * no location.
 */
package com.dallarel.app.module.fulltour.itinerary.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.itinerary.FullTourHelper;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.SpotBean;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.data.map.google.PoiForRecord;

public class SpotViewHolder extends BaseRecyclerViewHolder<SpotBean> {

    public static final int TYPE_SCENERY = 2;
    public static final int LAYOUT_ID = R.layout.cell_itinerary_poi_header;

    /**
     * This is set on each bind and read by the click listener at click time, so a click uses the
     * most recently bound type.
     */
    public int poiType ;

    public View bottomLine;
    public ImageView positionImg;
    public TextView chName;
    public TextView enName;

    public SpotViewHolder(View itemView) {
        super(itemView);
        bottomLine = findView(R.id.vertical_line_bottom);
        positionImg = (ImageView) findView(R.id.position_img);
        chName = (TextView) findView(R.id.ch_name);
        enName = (TextView) findView(R.id.en_name);
    }

    @Override
    public void setData(SpotBean spotBean) {
        RecordHierarchy.RecordSpot recordSpot = spotBean.getRecordSpot();
        final CheckinLoc loc = recordSpot.getLocation();
        final PoiForRecord poi = loc == null ? null : loc.poi;
        // A missing location or POI yields type -1 and empty names, which hides the English label.
        poiType = poi == null ? -1 : poi.type;
        String ch = poi == null ? "" : poi.name;
        String en = poi == null ? "" : poi.name_en;

        chName.setText(ch);
        if (TextUtils.isEmpty(en)) {
            enName.setVisibility(View.GONE);
        } else {
            enName.setVisibility(View.VISIBLE);
            enName.setText(en);
        }

        // Only positive types change the icon. For -1 or 0 the image keeps whatever the layout or
        // an earlier bind set.
        if (poiType > 0) {
            if (poiType == TYPE_SCENERY) {
                positionImg.setImageResource(R.drawable.icon_trip_poi_blue_16);
            } else {
                positionImg.setImageResource(R.drawable.icon_trip_map_blue_16);
            }
        }

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long spotId = poi == null ? -1 : poi.sceneryid;
                if (poiType == TYPE_SCENERY) {
                    FullTourHelper.returnToSpot(getContext(), spotId, true);
                } else if (loc != null) {
                    FullTourHelper.returnToSpot(getContext(), loc.getCheckinId(), false);
                }
            }
        });

        // The bottom timeline line is hidden whenever isLastOrNull reports true for this spot, so
        // the line ends here.
        boolean isLast = FullTourHelper.isLastOrNull(recordSpot);
        handleLineView(isLast);
    }

    private void handleLineView(boolean isLast) {
        bottomLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }
}
