package com.dallarel.app.module.discoversticker.data;

public interface IImageCoverData extends IImageData, INameData {

	String getCopyright();
	
}
