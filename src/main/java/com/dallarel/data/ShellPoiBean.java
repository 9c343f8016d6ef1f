package com.dallarel.data;

/**
 * A point of one tour day, as TourShellBean carries it. No screen reads its content yet.
 */
public class ShellPoiBean {
}
