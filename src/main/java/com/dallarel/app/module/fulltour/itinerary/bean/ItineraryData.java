/*
 * Bundles the data for a whole itinerary: the tour, the full list of cell data, a separate list of
 * date cells and the record hierarchy. The constructor and setters store references exactly as
 * given, with no copying and no null checks. The lists are therefore shared with whoever built
 * them.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.data.feed.Tour;

import java.util.List;

public class ItineraryData
{
    private Tour tour;
    private List<ItineraryCellData> data;
    private List<ItineraryCellData> dateList;
    private RecordHierarchy hierarchy;
    
    public ItineraryData(Tour tour, List<ItineraryCellData> data, List<ItineraryCellData> dateList, RecordHierarchy hierarchy)
    {
        this.tour = tour;
        this.data = data;
        this.dateList = dateList;
        this.hierarchy = hierarchy;
    }
    
    public Tour getTour()
    {
        return tour;
    }
    public void setTour(Tour tour)
    {
        this.tour = tour;
    }
    public List<ItineraryCellData> getData()
    {
        return data;
    }
    public void setData(List<ItineraryCellData> data)
    {
        this.data = data;
    }

    public List<ItineraryCellData> getDateList()
    {
        return dateList;
    }

    public void setDateList(List<ItineraryCellData> dateList)
    {
        this.dateList = dateList;
    }

    public RecordHierarchy getHierarchy()
    {
        return hierarchy;
    }

    public void setHierarchy(RecordHierarchy hierarchy)
    {
        this.hierarchy = hierarchy;
    }

    
}
