package com.dallarel.app.module.discoversticker.viewholder;

/**
 * Row told its data position and the data before and after each update.
 */
public interface IDisplayRow {

    /**
     * @param position position of the row's data.
     */
    void setDataPosition(int position);
    
    /**
     * @param oldData this data object in last update time.
     * @param mayUpdate next data object to update.
     */
    void setDataConsistent(Object oldData, Object mayUpdate);
}
