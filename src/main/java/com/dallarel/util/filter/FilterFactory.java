/*
 * A single shared registry that creates filters on demand and caches them by name. Reading
 * FILTER_LIST initialises FilterLib and may load its native library.
 */
package com.dallarel.util.filter;

import java.util.Hashtable;

public class FilterFactory {
	private static final FilterFactory INSTANCE = new FilterFactory();
	private Hashtable<String, AbstractImageFilter> container;
	public static final String[] FILTER_LIST = FilterLib.getFilterList();

	private FilterFactory() {
		container = new Hashtable<String, AbstractImageFilter>();
	}
	
	public static FilterFactory getInstance() {
		return INSTANCE;
	}
	
	public AbstractImageFilter getFilter(String name) {
		
		
		/**
		 * 滤镜实例按名称缓存
		 */
		AbstractImageFilter filter = container.get(name);
		// Only names containing "show" yield a filter. Other names return null and are not cached,
		// so they are checked again on every call.
		if (filter == null) {
			if (name.contains("show"))  filter = new AndroidNativeFilter(name);
			if (filter != null) container.put(name, filter);
		}

		return filter;
	}
}
