/*
 * Binds the tour's city tag strip. Each CheckinLoc with a usable city name becomes a MapData
 * carrying the city and its locality id. The list then goes to the TagTourLinearLayout together
 * with the tour id and a click-reference record.
 */
package com.dallarel.app.module.fulltour.itinerary.vh;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.TagBean;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.itinerary.MapData;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.widget.TagTourLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TagViewHolder extends BaseRecyclerViewHolder<TagBean> {
    public static final int LAYOUT_ID = R.layout.cell_itinerary_tag;

    private TagTourLinearLayout tag;

    public TagViewHolder(View itemView) {
        super(itemView);

        tag = (TagTourLinearLayout)findView(R.id.tags);
    }

    @Override
    public void setData(TagBean data) {
        List<CheckinLoc> cities = data.getCities();
        if (cities != null && cities.size()>0) {
            List<MapData> list = new ArrayList<MapData>();
            for (CheckinLoc l : cities) {
                // Entries whose display string comes back as exactly "City" are skipped. If every
                // entry is skipped, an empty list still reaches the tag view.
                String city = l.getDisplayStringForTD("City");
                if(!city.equals("City")) {
                    MapData md = new MapData();
                    md.setCity(city);
                    md.setLocalityid(l.localityid);
                    list.add(md);
                }
            }
            // The tour id is passed as a string, so 123 becomes "123".
            ClickReferData crd = new ClickReferData(ClickReferData.CLICK_DEST_TOUR_NAVI,""+data.getTourId(),0L);
            tag.setData(list,data.getTourId(),crd);
        } else {
            // A null or empty city list clears the view by passing null for all three arguments.
            tag.setData(null,null,null);
        }
    }
}
