/*
 * Describes a destination that also serves as a tag home, an image cover and a search hint. It
 * carries wanted and visited state, user, record and tour counts, and a type such as locality or
 * scenery.
 */
package com.dallarel.app.module.discoversticker.data;

import com.dallarel.data.v6.SearchHint;

public interface IDestinationData extends ITagHomeData, IImageCoverData,  SearchHint{

	/** 目的地类型：地区 */
	int TYPE_LOCALITY	= 2;
	/** 目的地类型：景区 */
	int TYPE_SCENERY	= 3;
	
    String getPathStr();

    String getPathStr(String suffix);

    boolean isWanted();

    boolean isVisited();

    void setWanted(boolean bWanted);

    void setVisited(boolean bVisited);

    void setVisitUserCnt(int cnt);

    void setWantUserCnt(int cnt);

    int getVisitUserCnt();

    int getWantUserCnt();

    int getRecordCnt();

    int getTourCnt();

    String getNameEn();

    long getId();
    
    int getDestType();
    
    float getScore();
}
