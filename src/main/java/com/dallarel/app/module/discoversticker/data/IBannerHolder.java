/*
 * Gets and sets the array of Banner values held by an implementer.
 */
package com.dallarel.app.module.discoversticker.data;

import com.dallarel.data.banner.Banner;

public interface IBannerHolder {
	Banner[] getBanner();
	void setBanner(Banner[] banner);
}
