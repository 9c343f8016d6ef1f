package com.dallarel.app.module;

import android.content.Context;

import com.dallarel.app.module.discoversticker.RecordGalleryAdapter;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.discoversticker.data.StateHolder;
import com.dallarel.app.module.discoversticker.viewholder.PhotoPageHolder;

/**
 * 相册
 */
public class SimpleGalleryAdapter extends RecordGalleryAdapter<PhotoPageHolder> implements StateHolder.OnStateChangeListener {

	/**
	 * One shared state, starting at 1, is pushed to every page holder.
	 */
	protected StateHolder state = new StateHolder(1);

	public SimpleGalleryAdapter(Context context, StateHolder.OnStateChangeListener stateL) {
		super(context, PhotoPageHolder.GENERATOR);
		state.addOnStateChangeListener(this);
		state.addOnStateChangeListener(stateL);
	}

	public void setState(int state) {
		this.state.setState(state);
	}

	@Override
	public void onStateChanged(StateHolder state, int newState, int oldState) {

		// A change to the shared state is copied to all holders. A change from a holder or another
		// holder state is first copied into the shared state, which then fires this method again
		// and spreads it.
		if (state == this.state) {
			updateState();
		} else {
			this.state.setState(newState);
		}
	}

	private void updateState() {
		for (PhotoPageHolder holder : getHolderSet()) {
			holder.setState(state.getState());
		}
	}

	@Override
	protected void adaptData(PhotoPageHolder holder, IRecord data, int position) {
		super.adaptData(holder, data, position);
		// A newly bound holder takes the current shared state before it starts listening for
		// changes.
		holder.setState(state.getState());
		holder.getState().addOnStateChangeListener(this);
	}
}
