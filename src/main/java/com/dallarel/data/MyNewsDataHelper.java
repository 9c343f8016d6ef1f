/*
 * Bundles a feed id with a Record, a Tour and a WantGo as plain public fields.
 */
package com.dallarel.data;

import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.feed.WantGo;

public class MyNewsDataHelper {

    public long feedid;
    public Record rec;
    public Tour tour;
    public WantGo wantgo;

}
