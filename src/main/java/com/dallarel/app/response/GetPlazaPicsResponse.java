/*
 * Is itself a list of PlazaGrid and exposes its contents as an array. getItems copies the elements
 * into a new array of exactly size() length on every call.
 */
package com.dallarel.app.response;

import com.dallarel.data.PlazaGrid;

import java.util.ArrayList;

public class GetPlazaPicsResponse extends ArrayList<PlazaGrid> implements IItemArrayResponse<PlazaGrid> {
	@Override
	public PlazaGrid[] getItems() {
		return this.toArray(new PlazaGrid[this.size()]);
	}
}
