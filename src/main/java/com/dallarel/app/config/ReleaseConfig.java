/*
 * Holds one compile-time constant with debug mode switched off.
 */
package com.dallarel.app.config;

public class ReleaseConfig {
	public final static boolean DEBUG_MODE = false;
}
