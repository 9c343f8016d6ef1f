/*
 * Binds the header row of an itinerary POI. It shows the POI's two names (poiName and poiEngName)
 * and an icon chosen by POI type. A click opens the spot, and a bottom line is shown or hidden by
 * the row's place in the day. GENERATOR and generate both build the holder from
 * cell_itinerary_poi_header.
 */
package com.dallarel.app.module.fulltour.itinerary.vh;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.itinerary.FullTourHelper;
import com.dallarel.app.module.fulltour.itinerary.bean.ItineraryCellData;
import com.dallarel.app.module.fulltour.itinerary.bean.PoiBean;
import com.dallarel.data.feed.Record;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;

import java.util.List;

/**
 * PoiNameViewHolder.java
 * @function PoiNameViewHolder的对象表示的是POI中的POI名的一行
 */

public class PoiNameViewHolder extends ItineraryViewHolder {

    public final static IGenerator<PoiNameViewHolder> GENERATOR = new LayoutGenerator<PoiNameViewHolder>(PoiNameViewHolder.class, R.layout.cell_itinerary_poi_header);
    public TextView chName;
    public TextView enName;
    public ImageView positionImg;
    /**
     * Stored in a field so the click listener reads the type from the latest bind.
     */
    public int poiType;
    public View bottomLine;
    public PoiNameViewHolder(View itemView) {
        super(itemView);

        bottomLine= findViewById(R.id.vertical_line_bottom);
        positionImg = (ImageView) findViewById(R.id.position_img);
        chName = (TextView) findViewById(R.id.ch_name);
        enName = (TextView) findViewById(R.id.en_name);
    }

    public static PoiNameViewHolder generate(ViewGroup parent) {
        return new PoiNameViewHolder(generateView(R.layout.cell_itinerary_poi_header, parent));
    }

    public void setData(final ItineraryCellData poiData, RecordHierarchy.RecordDate recordDate) {
        final PoiBean poiBean = poiData.getPoiBean();
        String chName = poiBean.poiName;
        String enName = poiBean.poiEngName;
        this.chName.setText(chName);
        // An empty second name hides its view; a non-empty one shows it again, in case an earlier
        // bind hid it.
        if (TextUtils.isEmpty(enName)) {
            this.enName.setVisibility(View.GONE);
        } else {
            this.enName.setText(enName);
            this.enName.setVisibility(View.VISIBLE);
        }
        poiType = poiBean.poiType;
        // Only positive types change the icon: 2 gives the POI icon and any other positive value
        // the map icon. A value of 0 or below leaves whatever icon the layout or an earlier bind
        // set.
        if (poiType > 0) {
            if (poiType == 2) {
                positionImg.setImageResource(R.drawable.icon_trip_poi_blue_16);
            } else {
                positionImg.setImageResource(R.drawable.icon_trip_map_blue_16);
            }
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Record> records = poiData.getList();
                // A POI row with no records ignores clicks; otherwise poiId is passed to
                // returnToSpot, with true only for type 2.
                if (records == null || records.size() <= 0) {
                    return;
                } else {
                    long id = poiBean.poiId;
                    if (poiType == 2) {
                        FullTourHelper.returnToSpot(getContext(), id, true);
                    } else {
                        FullTourHelper.returnToSpot(getContext(), id, false);
                    }
                }
            }
        });
        // recordDate is used only here, to decide whether the bottom line is shown.
        boolean isLastOrNull = FullTourHelper.isLastOrNull(poiData, recordDate);
        handleLineView(poiData, isLastOrNull);
    }

    /**
     * 处理线条是否需要显示，如果是一天的最后一个POI，就不需要显示下面的竖线
     */

    private void handleLineView(ItineraryCellData cellData, boolean isLastOrNull) {
        bottomLine.setVisibility(isLastOrNull ? View.GONE : View.VISIBLE);
    }

}
