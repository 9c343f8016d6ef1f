/*
 * Holds a Tour with a list of record sequence strings and finds one of the tour's records by its
 * picid.
 */
package com.dallarel.data;

import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;

import java.util.List;

public class FullTourMainData {
	
	private Tour tour;
	private List<String> recordSeqList;
	 public Tour getTour() {
		return tour;
	}
	public void setTour(Tour tour) {
		this.tour = tour;
	}
	public List<String> getRecordSeqList() {
		return recordSeqList;
	}
	public void setRecordSeqList(List<String> recordSeqList) {
		this.recordSeqList = recordSeqList;
	}
	
	/**
	 * Scans tour.records in order and returns the first record whose picid equals id; returns null
	 * when records is null or nothing matches, and throws if tour itself is unset.
	 */
	public Record findRecordById(long id){
		 Record [] recs = tour.records;
		 int length = recs==null?0:recs.length;
		 for(int i=0; i<length; i++){
			 if(recs[i].picid == id) return recs[i];
		 }
		 return null;
	 }	
	

}
