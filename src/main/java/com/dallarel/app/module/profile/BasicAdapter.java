/*
 * Base for RecyclerView adapters over a list of UserFollow entries: subclasses share the data list
 * and image loader and supply the getters, setter, item lookup and destroy.
 */
package com.dallarel.app.module.profile;

import android.support.v7.widget.RecyclerView;

import com.dallarel.data.UserFollow;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.image.ImageLoader;

import java.util.List;

public abstract class BasicAdapter extends  RecyclerView.Adapter<ViewHolder> {
	
	protected List<UserFollow> data = null;
	
	public ImageLoader imgLoader;

	public abstract void destroy();
	public abstract List<UserFollow> getData();
    public abstract void setData(List<UserFollow> list);
    
    public abstract UserFollow getItem(int index);
}
