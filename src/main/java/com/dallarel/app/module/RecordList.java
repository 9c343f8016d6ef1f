/*
 * Process-wide singleton that lets screens hand lists of records to each other under string keys,
 * plus one temporary full-tour object for a gallery.
 */
package com.dallarel.app.module;

import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.data.feed.Record;

import java.util.Hashtable;
import java.util.List;

public class RecordList {
	private static final RecordList INSTANCE = new RecordList();
	/**
	 * Static, so it is shared like the singleton itself, and clear() does not reset it.
	 */
	private static FulltourData tmpFulltourData = null;
	
	public static final String KEY_LIST = "record_list"; // 使用record list之前，先put(list)
	public static final String KEY_EDIT_LIST = "edit_list";
	
	/**
	 * Hashtable rejects null keys and values, so putting a null list throws NullPointerException.
	 */
	private Hashtable<String, List<Record>> table;
	
	private RecordList() {
		table = new Hashtable<String, List<Record>>();
	}
	
	public void put(String key, List<Record> list) {
		table.put(key, list);
	}
	
	public List<Record> get(String key) {
		return table.get(key);
	}
	
	public void put(List<Record> list) {
		table.put(KEY_LIST, list);
	}
	
	public List<Record> getRecordsList() {
		return table.get(KEY_LIST);
	}
	
	public static RecordList getInstance() {
		return INSTANCE;
	}
	
	public void clear() {
		table.clear();
	}
	
	public void setFulltourForGallrey(FulltourData tmp){
		tmpFulltourData = tmp;
	}
	
	public FulltourData getFulltour(){
		return tmpFulltourData;
	}
}
