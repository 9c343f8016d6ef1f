/*
 * Gallery adapter that keeps one shared integer state in step with every bound photo page holder.
 * A change to the adapter's own StateHolder is pushed to all holders in holderSet. A change raised
 * by any holder's state is copied into the adapter's state, which then pushes it to the rest.
 */
package com.dallarel.app.module;

import android.content.Context;

import com.dallarel.app.module.discoversticker.RecordGalleryAdapter;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.display.data.StateHolder;
import com.dallarel.app.module.discoversticker.viewholder.PhotoPageHolder;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 相册
 */
public class SimpleGalleryAdapter extends RecordGalleryAdapter<PhotoPageHolder> implements StateHolder.OnStateChangeListener {

	protected StateHolder state = new StateHolder(1);

	/**
	 * Every holder bound so far, weakly held so holders the gallery drops can be collected.
	 */
	private final Set<PhotoPageHolder> holderSet = Collections.newSetFromMap(new WeakHashMap<PhotoPageHolder, Boolean>());

	public SimpleGalleryAdapter(Context context, StateHolder.OnStateChangeListener stateL) {
		super(context, PhotoPageHolder.GENERATOR);
		state.addOnStateChangeListener(this);
		// The caller's listener hears every change of the shared state, whether it was set here or
		// copied from a holder.
		state.addOnStateChangeListener(stateL);
	}

	public void setState(int state) {
		this.state.set(state);
	}

	public Set<PhotoPageHolder> getHolderSet() {
		return holderSet;
	}

	@Override
	public void onStateChanged(StateHolder state, int newState, int oldState) {

		if (state == this.state) {
			updateState();
		} else {
			this.state.set(newState);
		}
	}

	private void updateState() {
		for (PhotoPageHolder holder : getHolderSet()) {
			holder.setState(state.get());
		}
	}

	@Override
	protected void adaptData(PhotoPageHolder holder, IRecord data, int position) {
		super.adaptData(holder, data, position);
		holderSet.add(holder);
		holder.setState(state.get());
		// Each bind applies the current shared state and subscribes to the holder's own state, so
		// a change made on one page reaches the others through onStateChanged.
		holder.getState().addOnStateChangeListener(this);
	}
}
