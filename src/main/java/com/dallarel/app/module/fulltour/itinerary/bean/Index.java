/*
 * Marks a row with the index of the date it belongs to.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

public interface Index {

	public int getIndex();

	public void setIndex(int index);
}
