/*
 * Holds what one itinerary cell needs: the tour, a type and an index, plus optional extras such as
 * a date, cities, records and a point of interest. Only tour, type and shellIndex are set at
 * construction. The other fields are filled in through setters as a cell needs them.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.map.google.CheckinLoc;

import java.util.List;

public class ItineraryCellData
{
    private Tour tour;
    private int type;
    private int shellIndex;
    /**
     * Starts as a single-line argument with a zero index and count, so getParameters returns a
     * non-null value until setParameters replaces it.
     */
    private ExpandedImgArg parameters = new ExpandedImgArg(false, 0, 0);
    /**
     * dateBean, cities, list and poiBean stay null until their setters run, so readers must check
     * them before use.
     */
    private DateBean dateBean;
    private List<CheckinLoc> cities;
    private List<Record> list;
    private PoiBean poiBean;
    
    public ItineraryCellData(Tour _tour, int _type, int _shellIndex)
    {
        tour = _tour;
        type = _type;
        shellIndex = _shellIndex;
    }

    public Tour getTour()
    {
        return tour;
    }

    public void setTour(Tour tour)
    {
        this.tour = tour;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getShellIndex()
    {
        return shellIndex;
    }

    public void setShellIndex(int shellIndex)
    {
        this.shellIndex = shellIndex;
    }

    public ExpandedImgArg getParameters()
    {
        return parameters;
    }

    public void setParameters(ExpandedImgArg _parameters)
    {
        this.parameters = _parameters;
    }

    public DateBean getDateBean()
    {
        return dateBean;
    }

    public void setDateBean(DateBean dateBean)
    {
        this.dateBean = dateBean;
    }

    public List<CheckinLoc> getCities()
    {
        return cities;
    }

    public void setCities(List<CheckinLoc> cities)
    {
        this.cities = cities;
    }

    public List<Record> getList()
    {
        return list;
    }

    /**
     * The lists passed to setCities and setList are kept by reference, not copied, so later
     * changes the caller makes show through the getters.
     */
    public void setList(List<Record> list)
    {
        this.list = list;
    }

    public PoiBean getPoiBean()
    {
        return poiBean;
    }

    public void setPoiBean(PoiBean poiBean)
    {
        this.poiBean = poiBean;
    }
    
}
