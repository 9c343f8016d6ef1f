/*
 * Holds one address component: its long and short name strings and its types array.
 */
package com.dallarel.data.address;

public class GoogleAddressComponent {
	public String long_name;
	public String short_name;
	public String[] types;
}
