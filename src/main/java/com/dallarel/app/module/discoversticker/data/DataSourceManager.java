/*
 * Process-wide registry in which one object publishes a data source under a token built from its
 * class name and hash code. Other code looks the source up by that token and an expected element
 * type. Sources are held weakly, so a lookup returns null once the source has been collected.
 */
package com.dallarel.app.module.discoversticker.data;

import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DataSourceManager {
	
	private static HashMap<String, Pair<WeakReference<IDataSource>, Class<?>>> sourceMap = new HashMap<String, Pair<WeakReference<IDataSource>, Class<?>>>();

	public static <E> void putSource(Object obj, Class<E> clazz, IDataSource<E> source){
		WeakReference<IDataSource> w = new WeakReference<IDataSource>(source);
		sourceMap.put(buildToken(obj), new Pair<WeakReference<IDataSource>, Class<?>>(w, clazz));
	}
	
	@SuppressWarnings("unchecked")
	public static <E> IDataSource<E> getSource(String token, Class<E> clazz){
		Pair<WeakReference<IDataSource>, Class<?>> pair = sourceMap.get(token);
		IDataSource<?> source = pair == null ? null : (IDataSource<?>) pair.first.get();
		// The lookup also returns null when clazz is not a supertype of the class stored at
		// registration.
		if(source == null || !clazz.isAssignableFrom(pair.second)){
			source = null;
		}
		return (IDataSource<E>)source;
	}
	
	public static String buildToken(Object obj){
		return obj.getClass().getName()+":"+obj.hashCode();
	}
}
