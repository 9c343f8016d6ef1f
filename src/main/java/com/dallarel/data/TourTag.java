/*
 * Plain holder for a tag's id, name and int color, plus a selection flag.
 */
package com.dallarel.data;

public class TourTag {
	public	long	id;
	public	String	name;
	public	int	color;
	public	boolean	helperIsSelected;
}
