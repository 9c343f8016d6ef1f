/*
 * Wraps another view holder's view in a FrameLayout styled as one part of a card, and lets that
 * content collapse to zero height or expand back. setType picks the card background, side padding
 * and margins for a head, body, foot, single card or bare slot. A global-layout listener records
 * the content's full height once. hide then either sets the wrapper height at once while that
 * height is unknown, or animates it over 300 ms through HideCallback. Each hide-state change goes
 * through notifyStateChange to the optional OnHideListener.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;
import com.dallarel.display.Display;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class ItemWrapSectionHolder extends BaseSectionHolder {
	
	/**
	 * SHOW and HIDE are resting states; SHOWING and HIDING are reported while a HideCallback
	 * animation runs.
	 */
	public static final int HIDESTATE_SHOW = 0;
	public static final int HIDESTATE_HIDE = 1;
	public static final int HIDESTATE_SHOWING = 2;
	public static final int HIDESTATE_HIDING = 3;
	
	/**
	 * Card positions accepted by setType; any other value leaves the wrapper styling unchanged.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_HEAD = 1;
	public static final int TYPE_BODY = 2;
	public static final int TYPE_FOOT = 3;
	public static final int TYPE_CARD = 4;
	
	public static final IGenerator<ItemWrapSectionHolder> GENERATOR = 
			new LayoutGenerator<ItemWrapSectionHolder>(ItemWrapSectionHolder.class, R.layout.discover_section_item_wrap);

	private FrameLayout wrapper;
	private ViewHolder wrappedHolder;
	private RelativeLayout.LayoutParams wrapperParams;
	
	private int hideState = HIDESTATE_SHOW;
	private OnHideListener hideL;

	
	private final int marginTop;
	private final int margin;
	private final int padding;
	
	/**
	 * Full content height in pixels; -1 or 0 means not yet known, and hide then switches height
	 * without animating.
	 */
	private int layoutHeight = -1;
	// Records the full height of the wrapped content once, after the first layout pass with a positive height
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			if (layoutHeight <= 0) {
				if (isHiden()) {
					// While hidden the wrapper is 0 px tall, so its height tells nothing. The
					// wrapped view is measured at the wrapper's width with unbounded height (-2
					// maps to UNSPECIFIED) to get its natural height.
					wrappedHolder.getView().measure(buildMeasureSpec(wrapper.getWidth()), buildMeasureSpec(-2));
					layoutHeight = wrappedHolder.getView().getMeasuredHeight();
				} else {
					layoutHeight = wrapper.getHeight();
				}
				
				// The listener stays registered until it sees a positive height, so a zero-height
				// pass is retried on the next layout.
				if (layoutHeight > 0) {
					wrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				
			}
		}
	};
	

	protected ItemWrapSectionHolder(View itemView) {
		super(itemView);
		
		wrapper = (FrameLayout) findViewById(R.id.wrapper);
		wrapperParams = (RelativeLayout.LayoutParams) wrapper.getLayoutParams();
		
		marginTop = getResources().getDimensionPixelSize(R.dimen.card_margin_top);
		margin = getResources().getDimensionPixelSize(R.dimen.card_margin);
		padding = getResources().getDimensionPixelSize(R.dimen.card_padding);
		
		wrapper.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		
	}
	
	public ViewGroup getWrapper() {
		return wrapper;
	}
	
	public void setType(int type) {
		
		switch(type) {
		// TYPE_NONE clears background, padding and margins. The other types keep the wrapper's
		// current top and bottom padding and set only the sides; of these, only HEAD and CARD get
		// a top margin.
		case TYPE_NONE:
			wrapper.setBackgroundResource(0);
			wrapper.setPadding(0, 0, 0, 0);
			wrapperParams.setMargins(0, 0, 0, 0);
			break;
		case TYPE_HEAD:
			wrapper.setBackgroundResource(R.drawable.bg_card_top);
			wrapper.setPadding(padding, wrapper.getPaddingTop(), padding, wrapper.getPaddingBottom());
			wrapperParams.setMargins(margin, marginTop, margin, 0);
			break;
		case TYPE_BODY:
			wrapper.setBackgroundResource(R.drawable.bg_card_middle);
			wrapper.setPadding(padding, wrapper.getPaddingTop(), padding, wrapper.getPaddingBottom());
			wrapperParams.setMargins(margin, 0, margin, 0);
			break;
		case TYPE_FOOT:
			wrapper.setBackgroundResource(R.drawable.bg_card_bottom);
			wrapper.setPadding(padding, wrapper.getPaddingTop(), padding, wrapper.getPaddingBottom());
			wrapperParams.setMargins(margin, 0, margin, 0);
			break;
		case TYPE_CARD:
			wrapper.setBackgroundResource(R.drawable.bg_card);
			wrapper.setPadding(padding, wrapper.getPaddingTop(), padding, wrapper.getPaddingBottom());
			wrapperParams.setMargins(margin, marginTop, margin, 0);
			break;
		}
	}
	
	public void setWrappedHolder(ViewHolder wrapped) {
		this.wrappedHolder = wrapped;
		wrapper.removeAllViews();
		if (wrappedHolder != null) {
			wrapper.addView(wrappedHolder.getView());
		}
		// Resetting the height and registering the listener again makes the next layout measure
		// the new content. Removing it first keeps it from being registered twice.
		layoutHeight = -1;
		wrapper.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		wrapper.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}
	
	public ViewHolder getWrappedHolder() {
		return this.wrappedHolder;
	}
	
	public void setOnHideListener(OnHideListener l) {
		this.hideL = l;
	}
	
	public boolean isHiden() {
		return hideState == HIDESTATE_HIDE; 
	}
	
	public boolean isInAnim() {
		return hideState == HIDESTATE_HIDING || hideState == HIDESTATE_SHOWING; 
	}
	
	public void hide(boolean hide) {
		// isHiden is true only in HIDE, so during an animation a request is compared against a
		// not-hidden state.
		if (hide != isHiden()) {
			// With no known height there is nothing to animate toward. The height is set directly
			// (0 to hide, -2 for WRAP_CONTENT to show), and the final state is reported at once.
			if (layoutHeight <= 0) {
				wrapperParams.height = hide ? 0 : -2;
				wrapper.requestLayout();
				notifyStateChange(hide ? HIDESTATE_HIDE : HIDESTATE_SHOW);
			} else {
				
				// Example: with layoutHeight 240, hiding animates from 240 to 0 over 300 ms,
				// reporting HIDING while running and HIDE at the end.
				if (hide) {
					Display.timeAnim(new HideCallback(layoutHeight, 0, HIDESTATE_HIDING, HIDESTATE_HIDE), 300).start();
				} else {
					Display.timeAnim(new HideCallback(0, layoutHeight, HIDESTATE_SHOWING, HIDESTATE_SHOW), 300).start();
				}
			}
		}
	}
	
	/**
	 * Reports only real transitions. HideCallback calls this on every frame with the same state,
	 * and those repeats do not reach the listener.
	 */
	private void notifyStateChange(int newState) {
		if (newState != hideState) {
			hideState = newState;
			if (hideL != null) {
				hideL.onHideStateChanged(this, newState);
			}
		}
	}
	
	/**
	 * Non-negative sizes become EXACTLY specs; any negative size asks for an UNSPECIFIED
	 * measurement.
	 */
	private int buildMeasureSpec(int size) {
		if (size >= 0) {
			return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		} else {
			return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
	}
	
	private class HideCallback implements Display.TimeAnimCallback {
		
		private final int orgH, endH;
		private final int orgSt, endSt;
		
		public HideCallback(int orgH, int endH, int orgState, int endState) {
			super();
			this.orgH = orgH;
			this.endH = endH;
			this.orgSt = orgState;
			this.endSt = endState;
		}

		@Override
		public void onProgress(Animator animation, long passTime,
				long totalTime) {
			
			// Linear interpolation in long arithmetic, multiplying before dividing. From 240 to 0
			// at passTime 150 of 300: 240 + (-240*150/300) = 120.
			int height = orgH + (int)((endH - orgH) * passTime / totalTime);
			wrapperParams.height = height;
			wrapper.requestLayout();
			
			// The end state is reported only once passTime reaches totalTime; every earlier frame
			// reports the in-progress state.
			if (passTime >= totalTime) {
				notifyStateChange(endSt);
			} else {
				notifyStateChange(orgSt);
			}
		}
		
		
	}
	
	
	/**
	 * Called on every hide-state transition, including entering and leaving SHOWING and HIDING.
	 */
	public interface OnHideListener {
		void onHideStateChanged(ItemWrapSectionHolder holder, int state);
	}

}
