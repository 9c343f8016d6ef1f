package com.dallarel.data;

/**
 * A point of one tour day, as TourShellBean carries it.
 */
public class ShellPoiBean {
}
