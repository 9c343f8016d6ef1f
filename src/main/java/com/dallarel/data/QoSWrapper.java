/*
 * Keeps a bounded, oldest-first list of QosData records and can serialize them as one JSON array
 * string through SvnApi.toGson.
 */
package com.dallarel.data;

import com.dallarel.app.service.SvnApi;

import java.util.ArrayList;
import java.util.List;

public class QoSWrapper {
	/**
	 * A public, non-final static, so changing it affects the cap for every wrapper instance.
	 */
	public static int MAX_SIZE = 20;
	
	private List<QosData> datas = new ArrayList<QosData>();

	public List<QosData> getDatas() {
		return datas;
	}

	public void setDatas(List<QosData> datas) {
		this.datas = datas;
	}
	
	/**
	 * Evicts the oldest entry once the list is full: with 20 entries, add removes index 0 and
	 * appends the new one, leaving 20.
	 */
	public void add(QosData data) {
		if(datas.size() == MAX_SIZE) {
			datas.remove(0);
		}
		datas.add(data);
	}
	
	public void remove(QosData data) {
		datas.remove(data);
	}
	
	public void clear() {
		datas.clear();
	}
	
	/**
	 * Returns an empty string rather than "[]" when there are no records; otherwise it copies the
	 * list into an array before handing it to the serializer.
	 */
	public String getJsonArrayString() {
		String result = "";
		int size = datas.size();
		if(size > 0) {
			QosData[] temps = new QosData[size];
			for(int i = 0; i < size; ++i) {
				temps[i] = datas.get(i);
			}
			result = SvnApi.toGson(temps);
		}
		return result;
	}
	
	public int size() {
		return datas.size();
	}
	
	public QosData get(int i) {
		return datas.get(i);
	}
	
}
