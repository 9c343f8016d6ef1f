/*
 * Holds one compile-time constant with automatic update switched on.
 */
package com.dallarel.app.config;

public class UpdateConfig {
	public static final boolean IS_AUTO_UPDATE = true;
}
