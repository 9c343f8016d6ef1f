/*
 * Holds hint results in three arrays, for tags, tours and users, each with a plain getter and
 * setter. getHintTagStrings reduces the tags to their names.
 */
package com.dallarel.app.response;

import com.dallarel.data.SimpleUser;
import com.dallarel.data.sticker.SimpleTour;
import com.dallarel.data.sticker.StickerTag;

public class GetHintAllResponse {
	
	private StickerTag[] tag;
	private SimpleTour[] tour;
	private SimpleUser[] user;
	
	
	public StickerTag[] getTag() {
		return tag;
	}
	public void setTag(StickerTag[] tag) {
		this.tag = tag;
	}
	public SimpleTour[] getTour() {
		return tour;
	}
	public void setTour(SimpleTour[] tour) {
		this.tour = tour;
	}
	public SimpleUser[] getUser() {
		return user;
	}
	public void setUser(SimpleUser[] user) {
		this.user = user;
	}
	/**
	 * Returns null rather than an empty array when tag is null or empty. Otherwise it returns one
	 * name per tag in the same order, so two tags give a two-element array.
	 */
	public String[] getHintTagStrings(){
		String[] tags = null;
		if(tag != null && tag.length != 0){
			tags = new String[tag.length];
			for(int i=0; i<tags.length; i++){
				tags[i] = tag[i].getName();
			}
			return tags;
		}else {
			return null;
		}
	}
}
