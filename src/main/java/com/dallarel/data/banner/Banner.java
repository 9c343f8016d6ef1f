/*
 * Server-controlled banner that adds two click actions and a PGC to the inherited validity window
 * and image choices.
 */
package com.dallarel.data.banner;

import com.dallarel.data.PGC;

public	class	Banner	extends AbstractServerControlData {

	public	BannerAction	onclick1;

	public BannerAction getOnclick1() {
		return onclick1;
	}

	public void setOnclick1(BannerAction onclick1) {
		this.onclick1 = onclick1;
	} 

	public	PGC	pgc;
	public	BannerAction	onclick2;
	
}
