/*
 * Display module for one image ad. The constructor wraps the ad in a one-element array, so
 * getFirstData returns that same ad. display passes it to the holder's loadAd, and the holder is
 * made by V6CellHolderAD_1_1.GENERATOR.
 */
package com.dallarel.data.display;

import com.jalvaren.sdk.model.image.ImageAd;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderAD_1_1;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_AD_1_1 extends DisplayData<V6CellHolderAD_1_1, ImageAd> {
	
	public DisplayData_AD_1_1(ImageAd ad) {
		this.setData(new ImageAd[] {ad});
	}
	
	@Override
	public IGenerator<? extends V6CellHolderAD_1_1> getGenerator() {
		return V6CellHolderAD_1_1.GENERATOR;
	}

	@Override
	public void display(V6CellHolderAD_1_1 holder) {
		holder.loadAd(getFirstData());
	}

}
