/*
 * A package-visible static slot for a list of plaza grid items; it starts as null.
 */
package com.dallarel.app.module.plaza;

import com.dallarel.data.PlazaGrid;

import java.util.List;

class DataHot {
	public static List<PlazaGrid> data;
}
