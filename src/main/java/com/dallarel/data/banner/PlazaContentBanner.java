/*
 * Server-controlled plaza banner. Its date window, two click actions and pgc are public fields,
 * while the plaza type and row are private and read-only.
 */
package com.dallarel.data.banner;

import com.dallarel.data.PGC;

import java.util.Date;

/**
 * A banner of the plaza lists. It is shown between d0 and d1, in the plaza of type plazaType, at
 * the list row position.
 */
public class PlazaContentBanner extends AbstractServerControlData {

	public Date d0;
	public Date d1;
	public BannerAction onclick;
	public BannerAction onclick2;
	public PGC pgc;

	private int plazaType;
	private int position;

	public int getPlazaType() {
		return plazaType;
	}

	public int getPosition() {
		return position;
	}
}
