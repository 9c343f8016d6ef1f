/*
 * Shows a photo's EXIF block, which can be folded down to a single name label or unfolded into a
 * list of title/name pairs. setData filters the pairs, works out whether the name and the list
 * have anything to show, and applies visibility at once without animation. The fold state lives in
 * a StateHolder that this holder listens to, so every setFold call, whether from a name click, a
 * list row click or the owning page, ends in an animated update. update reads the flags set by
 * setData, so data should be bound before the state is toggled.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.ExifPair;
import com.dallarel.display.Display;
import com.dallarel.display.adapter.HolderAdapter;
import com.dallarel.display.data.StateHolder;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.display.viewholder.ViewHolder_Data;

import java.util.ArrayList;

public class PhotoExifHolder extends ViewHolder implements StateHolder.OnStateChangeListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	
	public static final IGenerator<PhotoExifHolder> GENERATOR = new LayoutGenerator<PhotoExifHolder>(PhotoExifHolder.class, R.layout.gallery_page_exif);
	public static final int STATE_FOLD = 1;
	public static final int STATE_UNFOLD = 2;
	
	/**
	 * Starts folded, so a freshly generated holder shows at most the name label.
	 */
	private StateHolder	state = new StateHolder(STATE_FOLD);
	/**
	 * Both flags are recomputed by each setData call and only read by update and isShowExifName.
	 */
	private boolean showExifName = false;
	private boolean showExifList = false;
	
	private ListView exifList;
	private TextView exifName;
	private HolderAdapter.DataHolderAdapter<ExifPair, ExifCellHolder> exifAdapter;
	

	private PhotoExifHolder(View view)
	{
		super(view);
		
		exifList = (ListView)findViewById(R.id.exif_list);
		exifName = (TextView)findViewById(R.id.exif_name);
		exifAdapter = new HolderAdapter.DataHolderAdapter<ExifPair, ExifCellHolder>(getContext(), ExifCellHolder.GENERATOR);
		exifList.setAdapter(exifAdapter);
		
		exifName.setOnClickListener(this);
		exifList.setOnItemClickListener(this);
		
		state.addOnStateChangeListener(this);
	}
	
	public void setData(String name, ExifPair[] exifs)
	{
		exifName.setText(name);
		ArrayList<ExifPair> data = new ArrayList<ExifPair>();
		ExifPair exif;
		// A null array is treated as empty, which leaves showExifList false.
		for (int i = 0, count = exifs == null ? 0 : exifs.length; i < count; i++)
		{
			exif = exifs[i];
			// Pairs missing a name or a title are dropped; for example, three pairs where one has
			// an empty title give a list of two rows.
			if (exif.getName() == null || exif.getName().length() <= 0 
					|| exif.getTitle() == null || exif.getTitle().length() <= 0) continue ;
			
			data.add(exif);
		}
		exifAdapter.loadData(data);
		showExifList = data.size() > 0;
		// The name label counts as showable whenever there are list rows, even if the name itself
		// is null or empty.
		showExifName = showExifList || (name != null && name.length() > 0);
		
		// Data binding jumps straight to the right visibility; animation is kept for state
		// changes.
		update(false);
	}
	
	public boolean isShowExifName()
	{
		return showExifName;
	}
	
	public StateHolder getState()
	{
		return state;
	}
	
	public void setFold(boolean isFold)
	{
		state.set(isFold ? STATE_FOLD : STATE_UNFOLD);
	}
	
	public boolean isFold()
	{
		return state.get() == STATE_FOLD;
	}

	@Override
	public void onStateChanged(StateHolder state, int newState, int oldState)
	{
		update(true);
	}
	
	private void update(boolean anim)
	{
		switch (state.get())
		{
			case STATE_FOLD :
				fadeName(showExifName ? View.VISIBLE : View.GONE, anim);
				fadeList(View.GONE, anim);
				break;
			case STATE_UNFOLD :
				// When unfolded, the list replaces the name label; the label also stays hidden
				// when there is neither a list nor a name.
				fadeName(showExifList || !showExifName ? View.GONE : View.VISIBLE, anim);
				fadeList(showExifList ? View.VISIBLE : View.GONE, anim);
				break;
		}
	}
	
	private void fadeName(int visibility, boolean anim)
	{
		if (anim)
		{
			Display.fadeVisibility(exifName, visibility);
		}
		else exifName.setVisibility(visibility);
	}
	
	private void fadeList(int visibility, boolean anim)
	{
		// Skipping an unchanged visibility stops the slide animation from replaying on every
		// update.
		if (visibility == exifList.getVisibility()) return ;
		if (anim)
		{
			// The animation is picked by the target visibility: sliding in for VISIBLE, sliding
			// out for GONE.
			int animRes = visibility == View.VISIBLE ? R.anim.bottom_in : R.anim.bottom_out;
			exifList.setVisibility(visibility);
			exifList.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
		}
		else exifList.setVisibility(visibility);
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// Choosing any row folds the panel back to the name label.
		setFold(true);
	}

	@Override
	public void onClick(View v)
	{
		// A click unfolds only when currently folded and there are rows to show; in every other
		// case it folds, so a folded panel with no rows stays folded.
		setFold(!(isFold() && showExifList));
	}
	
	
	/**
	 * Binds one ExifPair to a list row, filling the title and name text views from the pair.
	 */
	private
	static class ExifCellHolder extends ViewHolder_Data<ExifPair> 
	{
		
		public static final IGenerator<ExifCellHolder> GENERATOR = new LayoutGenerator<ExifCellHolder>(
				ExifCellHolder.class, R.layout.cell_exif_info);
		
		private TextView title;
		private TextView name;
		

		protected ExifCellHolder(View view)
		{
			super(view);
			
			title = (TextView)findViewById(R.id.title);
			name = (TextView)findViewById(R.id.name);
		}

		@Override
		protected void onDataChange(ExifPair data, ExifPair oldData)
		{
			title.setText(data.getTitle());
			name.setText(data.getName());
		}

	}

}
