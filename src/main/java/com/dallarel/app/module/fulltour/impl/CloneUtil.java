/*
 * One static helper that builds a fresh Gson on every call. The copy has the type named by clazz.
 */
package com.dallarel.app.module.fulltour.impl;

import com.google.gson.Gson;

/**
 * Copies data objects through Gson: the object is written to JSON and read back as a new
 * instance, so nested arrays and objects are copied too. Transient fields are not copied.
 */
public class CloneUtil {

	public static <T> T deepCopyByGson(T obj, Class<T> clazz) {
		// Null in gives null out.
		if (obj == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(obj), clazz);
	}
}
