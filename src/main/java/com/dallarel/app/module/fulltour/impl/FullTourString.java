/*
 * Holds the user-facing message for a tour that exists only offline.
 */
package com.dallarel.app.module.fulltour.impl;

public class FullTourString {
    public static final String ERR_OPENITINERARY_FOR_LOCALTOUR = "离线游记无法查看行程单哦";
}
