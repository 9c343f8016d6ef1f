/*
 * Presents one Record as a gallery page with three display states: cover (description panel),
 * photo (EXIF panel folded) and EXIF (EXIF panel unfolded). The page listens to its own state and
 * to the fold states of its description and EXIF sub-holders. A page state change shows or hides
 * those panels and sets the shadow background, while an EXIF fold change is mapped back onto the
 * page state. Taps on the root, the video or the photo go through tapState, and the EXIF label in
 * the description jumps to the EXIF state. A playing video is paused while either panel is
 * unfolded and resumed only when this holder did the pausing.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.data.feed.Record;
import com.dallarel.display.data.StateHolder;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.widget.ZoomImageView;

import java.util.HashSet;

public class PhotoPageHolder extends RecordGalleryPageHolder implements StateHolder.OnStateChangeListener
{
	public static final IGenerator<PhotoPageHolder> GENERATOR = new LayoutGenerator<PhotoPageHolder>(PhotoPageHolder.class, R.layout.gallery_page);
	public static final int STATE_DISPLAY_COVER = 1;
	public static final int STATE_DISPLAY_PHOTO = 2;
	public static final int STATE_DISPLAY_EXIF = 3;
	
	protected View root;
	private View shadow;
	private PhotoDescHolder descHolder;
	private PhotoExifHolder exifHolder;
	private StateHolder state;
	/**
	 * These flags record that this holder paused the video, so folding a panel never resumes a
	 * video the user paused.
	 */
	private boolean pauseForDesc = false;
	private boolean pauseForExif = false;
	
	
	/**
	 * Keeps the display state of every page it generates in step through one shared StateHolder.
	 */
	public static
	class CoStateGenerator extends LayoutGenerator<PhotoPageHolder> implements StateHolder.OnStateChangeListener
	{
		
		private HashSet<StateHolder> stateSet = new HashSet<StateHolder>();
		private StateHolder state = new StateHolder(STATE_DISPLAY_COVER);
	
		public CoStateGenerator() 
		{
			super(PhotoPageHolder.class, R.layout.gallery_page);
			state.addOnStateChangeListener(this);
		}

		@Override
		public void onStateChanged(StateHolder state, int newState, int oldState)
		{
			// A change to the shared state is pushed to every registered page; a change on any
			// page is copied to the shared state, whose own change then reaches the first branch.
			if (state == this.state) {
				for (StateHolder s: stateSet)
				{
					s.set(state.get());
				}
			} else {
				this.state.set(newState);
			}
		}
		
		@Override
		protected void onHolderGenerated(PhotoPageHolder host)
		{
			StateHolder state = host.getState();
			// The new page takes the current shared state before the listener is added, so this
			// set is not echoed back to the generator.
			state.set(this.state.get());
			state.addOnStateChangeListener(this);
			stateSet.add(state);
		}
		
		
		public StateHolder getState()
		{
			return state;
		}
		
	}

	
	
	private PhotoPageHolder(View view)
	{
		super(view);
		
		// A single callback handles root, video and photo taps as well as the EXIF label click.
		UICallback callback = new UICallback();
		
		root = findViewById(R.id.root);
		shadow = findViewById(R.id.shadow);
		descHolder = PhotoDescHolder.GENERATOR.generate(findViewById(R.id.layout_desc));
		exifHolder = PhotoExifHolder.GENERATOR.generate(findViewById(R.id.layout_exif));
		state = new StateHolder(STATE_DISPLAY_COVER);
		
		state.addOnStateChangeListener(this);
		root.setOnClickListener(callback);
		// The sub-holders' fold states drive the page state and the video pause and resume in
		// onStateChanged.
		descHolder.getState().addOnStateChangeListener(this);
		exifHolder.getState().addOnStateChangeListener(this);
		video.setOnVideoClickListener(callback);
		video.setOnClickListener(callback);
		photo.setOnViewTapListener(callback);
		descHolder.findViewById(R.id.exif).setOnClickListener(callback);
	}
	

	@Override
	protected WidgetHolderV6Photo findPhotoHolder()
	{
		return WidgetHolderV6Photo.GENERATOR.generate(findViewById(R.id.photo));
	}
	
	@Override
	protected WidgetHolderV6VideoPlay findVideoHolder()
	{
		return WidgetHolderV6VideoPlay.GENERATOR.generate(findViewById(R.id.video));
	}
	
	public void setShowAvatar(boolean show)
	{
		descHolder.setShowAvatar(show);
	}
	
	public StateHolder getState()
	{
		return state;
	}
	
	public void setState(int state)
	{
		this.state.set(state);
	}
	
	
	private void showCover(boolean anim)
	{
		descHolder.setVisibility(View.VISIBLE, anim);
		// The description starts folded only when the record has a picture or video behind it;
		// otherwise it is shown expanded.
		descHolder.setFold(getData().hasPic() || getData().hasVideo());
		exifHolder.setVisibility(View.GONE, anim);
	}
	
	private void showPhoto(boolean anim)
	{
		// With no media there is no EXIF panel to show, so the photo and EXIF states fall back to
		// an expanded description.
		if (getData().hasPic() || getData().hasVideo())
		{
			descHolder.setVisibility(View.GONE, anim);
			exifHolder.setVisibility(View.VISIBLE, anim);
			exifHolder.setFold(true);
		}
		else
		{
			descHolder.setVisibility(View.VISIBLE, anim);
			descHolder.setFold(false);
			exifHolder.setVisibility(View.GONE, anim);
		}
	}
	
	private void showExif(boolean anim)
	{
		if (getData().hasPic() || getData().hasVideo())
		{
			descHolder.setVisibility(View.GONE, anim);
			exifHolder.setVisibility(View.VISIBLE, anim);
			exifHolder.setFold(false);
		} else {
			descHolder.setVisibility(View.VISIBLE, anim);
			descHolder.setFold(false);
			exifHolder.setVisibility(View.GONE, anim);
		}
	}

	@Override
	public void onStateChanged(StateHolder state, int newState, int oldState)
	{
		// Every branch below reads the record, so changes before data is bound are ignored.
		if(getData() == null)
		{
			return;
		}
		if (state == this.state)
		{
			update(true);
		}
		else if (state == exifHolder.getState())
		{
			// Folding the EXIF panel means the photo state and unfolding it means the EXIF state,
			// which keeps the page state in step when the panel is toggled directly.
			this.state.set(exifHolder.isFold() ? STATE_DISPLAY_PHOTO : STATE_DISPLAY_EXIF);
			if(getData().hasVideo())
			{
				// Example: the video is playing and the panel unfolds, so it pauses and
				// pauseForExif is set; on fold, the video is paused and the flag is set, so it
				// resumes and the flag is cleared.
				if(!exifHolder.isFold() && video.isPlaying())
				{
					pauseForExif = true;
					video.pause();
				}
				else if(exifHolder.isFold() && video.isPaused() && pauseForExif)
				{
					pauseForExif = false;
					video.resume();
				}
			}
		}
		else if (state == descHolder.getState())
		{
			// The shadow darkens to a flat colour while the description is expanded.
			shadow.setBackgroundResource(descHolder.isFold() ? R.drawable.mask_exif : R.color.discover_title_trans_60);
			if(getData().hasVideo())
			{
				if(!descHolder.isFold() && video.isPlaying())
				{
					pauseForDesc = true;
					video.pause();
				}
				else if(descHolder.isFold() && video.isPaused() && pauseForDesc)
				{
					pauseForDesc = false;
					video.resume();
				}
			}
		}
	}


	@Override
	protected void onDataChange(Record data, Record oldData)
	{
		super.onDataChange(data, oldData);
		
		// The EXIF data is bound first so that isShowExifName on the next line reflects the new
		// record.
		exifHolder.setData(data.exifTitle, data.getExif());
		descHolder.setData(data);
		descHolder.findViewById(R.id.exif).setVisibility(exifHolder.isShowExifName() ? View.VISIBLE : View.GONE);
		// Binding a record applies the current state at once, without animation.
		update(false);
	}

	
	private void update(boolean anim)
	{
		switch (state.get())
		{
			case STATE_DISPLAY_COVER :
				showCover(anim);
				shadow.setBackgroundResource(descHolder.isFold() ? R.drawable.mask_exif : R.color.discover_title_trans_60);
				break;
			case STATE_DISPLAY_PHOTO :
				showPhoto(anim);
				shadow.setBackgroundResource(exifHolder.isFold() ? R.color.transparent : R.drawable.mask_exif);
				break;
			case STATE_DISPLAY_EXIF :
				showExif(anim);
				shadow.setBackgroundResource(exifHolder.isFold() ? R.color.transparent : R.drawable.mask_exif);
				break;
		}
	}
	
	/**
	 * A tap first folds any unfolded panel; only a tap while that panel is already folded switches
	 * between the cover and photo states. Folding the EXIF panel here also sets the photo state
	 * through the listener.
	 */
	private void tapState()
	{
		switch (state.get())
		{
			case STATE_DISPLAY_COVER :
				if (descHolder.isFold()) state.set(STATE_DISPLAY_PHOTO);
				else descHolder.setFold(true);
				break;
			case STATE_DISPLAY_EXIF :
			case STATE_DISPLAY_PHOTO :
				if (exifHolder.isFold()) state.set(STATE_DISPLAY_COVER);
				else exifHolder.setFold(true);
				break;
		}
	}
	
	private
	class UICallback extends RecordGalleryPageHolder.UICallback implements
		ZoomImageView.OnViewTapListener, 
		View.OnClickListener , 
		WidgetHolderV6VideoPlay.OnVideoClickListener
	{
		@Override
		public void onViewTap(View view, float x, float y)
		{
			tapState();
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
				case R.id.root:
				case R.id.video:
					tapState();
					break;
				case R.id.exif:
					// Switching to the EXIF state makes update call showExif, which unfolds the
					// EXIF panel.
					PhotoPageHolder.this.state.set(STATE_DISPLAY_EXIF);
					break;
			}
		}

		@Override
		public void onVideoClicked(WidgetHolderV6VideoPlay videoPlay)
		{
			tapState();
		}
		
		
	}

}
