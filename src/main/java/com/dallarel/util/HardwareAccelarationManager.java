/*
 * Switches a view between software and hardware layer rendering by calling setLayerType through
 * reflection. Callers pass the class to search and the object to invoke on, and one eagerly built
 * instance serves every caller.
 */
package com.dallarel.util;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HardwareAccelarationManager {
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final HardwareAccelarationManager INSTANCE = new HardwareAccelarationManager();  
	private HardwareAccelarationManager() {}
	public static final HardwareAccelarationManager getInstance() {
		return INSTANCE;
	}
	/**
	 * Looks up setLayerType(int, Paint) by reflection. Below API
	 * 11, or if the lookup or the call fails, nothing happens.
	 */
	public void disableHardWare(Class clz,Object view) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			try {
				// getMethod finds only public methods of clz or its supertypes; if view is not an
				// instance of clz, invoke throws IllegalArgumentException, which is swallowed.
				Method method = clz.getMethod("setLayerType", int.class, Paint.class);
				method.invoke(view,View.LAYER_TYPE_SOFTWARE,null);
			} catch (NoSuchMethodException e) { 
			} catch(IllegalArgumentException e){
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	public void turnOnHardWare(Class clz,Object view) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method method = clz.getMethod("setLayerType", int.class, Paint.class);
				// Failures are ignored as in disableHardWare.
				method.invoke(view,View.LAYER_TYPE_HARDWARE,null);
			} catch (NoSuchMethodException e) { 
			} catch(IllegalArgumentException e){
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
}
