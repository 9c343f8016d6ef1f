/*
 * Shared base for location clients. It holds the context, the listener, one reused
 * TornerexLocation that every fix overwrites, a provider flag and timing fields. Subclasses
 * implement init, start and stop, and push each fix to locationListener.
 */
package com.tornerex.androidloclib.clients;

import android.content.Context;

import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.androidloclib.interfaces.ITornerexLocationClient;
import com.tornerex.androidloclib.interfaces.TornerexLocationListener;
import com.tornerex.lib.util.debug.Logger;

public abstract class AbstractTornerexLocationClient implements
		ITornerexLocationClient {
	public final static int SCANSPAN = 10000;

	public static final int DELAY_TIME = 30000;

	/**
	 * The single instance returned by getCurrentLocation and passed to the listener; each new fix
	 * changes it in place.
	 */
	protected TornerexLocation currentLocation = new TornerexLocation();

	protected boolean haveProvider;

	protected String type;

	protected TornerexLocationListener locationListener;
	
	protected Context context;
	
	protected long startTime;
	
	protected long endTime;

	/**
	 * Calls init before the subclass constructor body and the subclass field initializers run, so
	 * a subclass field with an initializer would overwrite what init stored. Exceptions from init
	 * are printed and swallowed.
	 */
	public AbstractTornerexLocationClient(Context activity) {
		this.context = activity;
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AbstractTornerexLocationClient(Context appContext,String type,String tornerexType) {
		this.context = appContext;
		this.type = type;
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	abstract void init();

	public void setLocationListener(TornerexLocationListener locationListener) {
		this.locationListener = locationListener;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public TornerexLocation getCurrentLocation() {
		return currentLocation;
	}

	public boolean isHaveProvider() {
		Logger.log("client provider ",type + haveProvider);
		return haveProvider;
	}

	public void setHaveProvider(boolean haveProvider) {
		this.haveProvider = haveProvider;
	}

}
