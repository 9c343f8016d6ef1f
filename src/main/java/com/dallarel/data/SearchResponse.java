/*
 * Holds one search result made of destination, tour, user and scenery arrays, with separate counts
 * for destinations, users and tours.
 */
package com.dallarel.data;

import com.dallarel.data.discover.DiscoverSceneryItem;
import com.dallarel.data.feed.Tour;

public class SearchResponse {

	/**
	 * td = target destination, 搜索关键词对应的目地(已去过、想去)
	 */
	private int cntTd;
	/**
	 * These counts are stored independently, and nothing here keeps them equal to the lengths of
	 * the matching arrays.
	 */
	private int cntUser;
	private int cntTour;
	
	private DestCat[] td;
	private Tour[] tour;
	private SimpleUser[] user;
	/**
	 * 人文风景
	 */
	private DiscoverSceneryItem[] scenery;
	
	public int getCntTd() {
		return cntTd;
	}

	public void setCntTd(int cntTd) {
		this.cntTd = cntTd;
	}
	public int getCntUser() {
		return cntUser;
	}

	public void setCntUser(int cntUser) {
		this.cntUser = cntUser;
	}

	public int getCntTour() {
		return cntTour;
	}

	public void setCntTour(int cntTour) {
		this.cntTour = cntTour;
	}

	public DestCat[] getTd() {
		return td;
	}

	public void setTd(DestCat[] td) {
		this.td = td;
	}

	public Tour[] getTour() {
		return tour;
	}

	public void setTour(Tour[] tour) {
		this.tour = tour;
	}

	public SimpleUser[] getUser() {
		return user;
	}

	public void setUser(SimpleUser[] user) {
		this.user = user;
	}

	public DiscoverSceneryItem[] getScenery() {
		return scenery;
	}

	public void setScenery(DiscoverSceneryItem[] scenery) {
		this.scenery = scenery;
	}
}
