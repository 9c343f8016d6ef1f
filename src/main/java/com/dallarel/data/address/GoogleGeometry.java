/*
 * Wraps a single GoogleLocation, the nesting that GoogleSearchAddressResult checks before it
 * accepts a result.
 */
package com.dallarel.data.address;

public class GoogleGeometry {
	public GoogleLocation location;
}
