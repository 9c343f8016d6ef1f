/*
 * Names the table and columns for stored tour shell data and holds a single-thread executor, which
 * runs submitted tasks one at a time in order.
 */
package com.dallarel.storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TourShellV6DataBaseAdapter extends BaseDataSource {

    public static final String DB_TABLE = "tourshellv6";
    public static final String KEY_ID = "_id";
    public static final String KEY_TOUR_ID = "tourId";
    public static final String KEY_SHELL_DATA = "shellData";

    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

}
