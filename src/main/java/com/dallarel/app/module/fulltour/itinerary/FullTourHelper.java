/*
 * Static helpers for the itinerary screens. They sort a Record into a numeric type, pick an image
 * URI with fallbacks, collect the distinct cities of one day, name a weekday, and build record and
 * tour ids that differ for local and remote items. They also forward itinerary clicks to the
 * hosting TourMainActivity when the given context is one. The methods keep no shared state. Both
 * isLastOrNull overloads look at the spot after the current one in the day's children list.
 */
package com.dallarel.app.module.fulltour.itinerary;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.itinerary.bean.ItineraryCellData;
import com.dallarel.app.module.fulltour.itinerary.bean.PoiBean;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.data.map.google.GeoCity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FullTourHelper {
    //返回record类型：0 文字或位置，1 视频，2 图片，-1 其他
    public static int getRecordType(Record r) {
        int type = -1;

        if (r != null ) {
            // The checks run in this order, so a word or location record gives 0 even if it also
            // has media. A record with both a video and a picture gives 1.
            if (r.isWordRecord() || r.isLocationRecord()) {
                type = 0;
            } else if (r.hasVideo()) {
                type = 1;
            } else if (r.hasPic()) {
                type = 2;
            }
        }

        return type;
    }

    /**
     * Tries the record's image URL, then its localPath, then a drawable URI built by Universal
     * Image Loader's DRAWABLE scheme. The result is therefore never empty, and a null record goes
     * straight to the drawable.
     */
    public static String getImgUrl(Record r) {
        String imgUrl;

        if (r == null) {
            imgUrl = ImageDownloader.Scheme.DRAWABLE.wrap("2130838465");
        } else {
            imgUrl = r.getImageUrl();
            if (TextUtils.isEmpty(imgUrl)) imgUrl = r.localPath;
            if (TextUtils.isEmpty(imgUrl)) imgUrl = ImageDownloader.Scheme.DRAWABLE.wrap("2130838465");
        }

        return imgUrl;
    }

    /**
     * Walks each spot of one day and each node in that spot, in order, keeping the CheckinLoc of
     * the first record seen for each new GeoCity. The result lists one location per city in
     * first-visit order; a null day gives an empty list.
     */
    public static List<CheckinLoc> getCities(RecordHierarchy.RecordDate itineraryData) {
        List<CheckinLoc> citiesShowed = new ArrayList<>();

        if (itineraryData != null) {
            List<GeoCity> cities = new ArrayList<>();

            for (RecordHierarchy.RecordSpot spot : itineraryData.children()) {
                List<RecordHierarchy.RecordNode> recordNodes = spot.children();
                for (RecordHierarchy.RecordNode node : recordNodes) {
                    Record record = node.getRecord();
                    CheckinLoc lc = record.helperHasLocation() ? record.getLocation() : null;
                    if (lc != null && lc.helperHasCity()) {
                        GeoCity gCity = lc.city;
                        // cities runs alongside citiesShowed and exists only for this duplicate
                        // check, which relies on GeoCity equality.
                        if (!cities.contains(gCity)) {
                            cities.add(gCity);
                            citiesShowed.add(lc);
                        }
                    }
                }
            }
        }
        return citiesShowed;
    }

    /**
     * 获取日期是周几
     * @return 星期名称
     */
    public static String getWeekOfDate(Calendar c) {
        // A null calendar falls back to the current date and time.
        if (c == null) c = Calendar.getInstance();
        String[] weekOfDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the array
        // directly; for example, Wednesday is 4, which gives index 3, "周三".
        int w = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) w = 0;
        return weekOfDays[w];
    }

    public static ID_Record getRecordId(Record r) {
        ID_Record ret;
        // A remote record is identified by its picid with an empty UUID, and a local record by its
        // UUID with id 0L, so exactly one of the two parts is meaningful.
        if (!r.isLocalRecord()) {
            ret = new ID_Record(r.picid, "");
        } else {
            ret = new ID_Record(0L, r.getUUID());
        }
        return ret;
    }

    /**
     * Like the other returnTo methods, this does nothing unless the context is a TourMainActivity.
     */
    public static void returnToRecord(final Context context, ID_Record id) {
        if (context instanceof TourMainActivity) ((TourMainActivity) context).onItineraryRecordClicked(id);
    }

    public static void returnToSpot(final Context context, long id, boolean isScenery) {
        if (context instanceof TourMainActivity)
            ((TourMainActivity) context).onItinerarySpotClicked(id, isScenery);
    }


    public static void returnToTourAtDay(final Context context, int w) {
        if (context instanceof TourMainActivity) ((TourMainActivity) context).onItineraryDateClicked(w);
    }

    public static String getTourId(Tour tour) {
        // A null tour gives "", a local tour its UUID, and any other tour its numeric id as a
        // string.
        return tour == null ? "" : (tour.isLocalTour() ? tour.getUUID() : String.valueOf(tour.id));
    }

    public static boolean isLastOrNull(RecordHierarchy.RecordSpot currentSpot) { // 剩下的全是空或者最后一个
        // The spot must have a parent date that holds it in children(), because its position there
        // is what gets checked.
        RecordHierarchy.RecordDate recordDate = currentSpot.getParent();
        List<RecordHierarchy.RecordSpot> spots = recordDate.children();
        int index = spots.indexOf(currentSpot);
        int size = spots.size();
        // For example, with three spots, index 2 is last and returns true, while index 1 returns
        // true only when spot 2 reports no spot.
        return index == (size - 1) || !spots.get(index + 1).hasSpot();
    }

    /**
     * The same test for a cell of the older itinerary list, whose POI carries its index among the
     * day's spots. A cell without a POI counts as null.
     */
    public static boolean isLastOrNull(ItineraryCellData cellData, RecordHierarchy.RecordDate recordDate) {
        PoiBean poiBean = cellData.getPoiBean();
        List<RecordHierarchy.RecordSpot> spots = recordDate.children();
        int index = poiBean == null ? -1 : poiBean.poiIndex;
        // The order of the tests matters: index < 0 covers a missing POI, and index >= size - 1
        // covers the last spot and keeps get(index + 1) in range. With three spots, poiIndex 2
        // returns true without reading the list, and poiIndex 0 reads spot 1.
        return index < 0 || index >= spots.size() - 1 || !spots.get(index + 1).hasSpot();
    }
}
