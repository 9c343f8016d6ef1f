/*
 * Deprecated scale modes that ConfigurationFactory passes on to the options builder.
 */
package com.dallarel.util.image;

@Deprecated
public enum ImageScaleType {
	POWER_OF_2,

	FIT
}
