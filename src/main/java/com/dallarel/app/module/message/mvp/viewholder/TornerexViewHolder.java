/*
 * Abstract base for message-list cell holders: each holder keeps the Context it was built with and
 * inflates its own row view in getView. The static factory turns a presenter type number into the
 * holder class that should render that row.
 */
package com.dallarel.app.module.message.mvp.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TornerexViewHolder {
	
	public static final int ID_MESSAGE_VIEW_ACTION = 2;
	public static final int ID_MESSAGE_VIEW = 1;
	protected Context context;

	public TornerexViewHolder(Context context) {
		super();
		this.context = context;
	}
	
	
	
	/**
	 * The base returns 0, which matches neither ID_MESSAGE_VIEW (1) nor ID_MESSAGE_VIEW_ACTION
	 * (2).
	 */
	public int getHolderId() {
		return 0;
	}
	
	public abstract View getView(ViewGroup parent);
	
	/**
	 * Each call builds a new holder instance, and nothing is cached between calls.
	 */
	public static TornerexViewHolder createAViewHolder(int persenterType, Context context){
		TornerexViewHolder viewHolder;
		
		// presenter types shown as message cells; anything else gets an empty cell
		switch (persenterType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 8:
		case 10:
		case 11:
		case 12:
			viewHolder = new MessageViewHolder(context);
			break;
		default:
			viewHolder = new EmptyViewHolder(context);
			break;
		}
		
		return viewHolder;
	}
	
	
	
	
}
