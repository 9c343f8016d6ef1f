/*
 * Plain holder for one waterfall cell, filled through setters by whoever lays out the flow; the
 * class itself computes nothing.
 */
package com.dallarel.widget;

import com.dallarel.data.feed.Record;

/**
 * One item of the waterfall flow: the record shown, the url of its picture, the width its column
 * gives it and its place (flowId) in the flow.
 */
public class FlowTag {
	private Record record;
	private String url;
	private int itemWidth;
	private int flowId;

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	/**
	 * flowId is only set here; no getter reads it back in this class.
	 */
	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}
}
