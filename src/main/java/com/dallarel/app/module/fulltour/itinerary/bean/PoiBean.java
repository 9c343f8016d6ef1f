/*
 * Identifies a point of interest by id and type, with optional names and an index.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

public class PoiBean
{
    /**
     * Values for poiType. The constructor stores any int it gets without checking it against
     * these.
     */
    public static final int TYPE_MAP = 1;
    public static final int TYPE_SCENERY = 2;
    
    public long poiId;
    public int poiType;
    /**
     * Stays -1 until assigned, meaning no index has been set.
     */
    public int poiIndex = -1;
    public String poiName;
    public String poiEngName;
    
    public PoiBean(long poiId, int poiType)
    {
        this.poiId = poiId;
        this.poiType = poiType;
    }
}
