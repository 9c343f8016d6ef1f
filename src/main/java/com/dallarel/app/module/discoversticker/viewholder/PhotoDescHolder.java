/*
 * Shows a record's description in a text panel whose height the user can drag, tap to toggle, or
 * let animate between a folded and an unfolded height, next to the record's time, location and an
 * optional avatar header. The fold state lives in a StateHolder, and each change starts a 150 ms
 * FoldAnimCallback toward minHeight or maxHeight. A global-layout listener estimates the text
 * height from its line count and clamps both heights to it. Height changes are ignored until that
 * estimate exists. The touch listener resizes the panel while dragging and, on release, picks the
 * fold state from where the height ended.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.animation.Animator;
import android.graphics.Rect;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.feed.Record;
import com.dallarel.display.Display;
import com.dallarel.display.data.StateHolder;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.UmengUtil;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.device.DeviceConfig;

public class PhotoDescHolder extends ViewHolder implements StateHolder.OnStateChangeListener, View.OnClickListener {
	
	public static final int STATE_FOLD = 1;
	public static final int STATE_UNFOLD = 2;
	
	public static final IGenerator<PhotoDescHolder> GENERATOR = 
			new LayoutGenerator<PhotoDescHolder>(PhotoDescHolder.class, R.layout.gallery_page_desc);
	
	
	private PhotoAvatarHolder avatarHolder;
	private TextView desc;
	private TextView time;
	private TextView location;
	private Record data;
	
	/**
	 * Default bounds: maximum is screen height minus status bar minus 160 dp, and minimum is 76
	 * dp.
	 */
	private static final int DEF_MAX_HEIGHT = DeviceConfig.getScreenHeight() -
										   DeviceConfig.getStatusBarHeight() - 
										   DeviceConfig.getPxByDp(160);
	private static final int DEF_MIN_HEIGHT = DeviceConfig.getPxByDp(76);
	private static int TEXT_THRESHOLD = DeviceConfig.getPxByDp(16);
	
	/**
	 * Per-instance bounds that setShowAvatar replaces. minHeight and maxHeight are these values
	 * clamped to the measured text height.
	 */
	private int MAX_HEIGHT = DEF_MAX_HEIGHT;
	private int MIN_HEIGHT = DEF_MIN_HEIGHT;
	
	private StateHolder state = new StateHolder(STATE_FOLD);
	/**
	 * -1 until the layout listener has measured the text. While negative, updateTextHeight changes
	 * nothing and state changes do not animate.
	 */
	private int textHeight = -1;
	private int minHeight = MIN_HEIGHT;
	private int maxHeight = MAX_HEIGHT;
	
	
	
	private PhotoDescHolder(View itemView) {
		super(itemView);
		
		avatarHolder = PhotoAvatarHolder.GENERATOR.generate(findViewById(R.id.layout_avatar));
		
		desc = (TextView) findViewById(R.id.text);
		desc.setMovementMethod(ScrollingMovementMethod.getInstance());
		desc.setOnTouchListener(touchL);
		desc.getViewTreeObserver().addOnGlobalLayoutListener(layoutL);
		
		time = (TextView) findViewById(R.id.time);
		location = (TextView) findViewById(R.id.location);
		location.setOnClickListener(this);
		
		state.addOnStateChangeListener(this);
	}
	
	public void setShowAvatar(boolean show) {
		if (show) {
			avatarHolder.setVisibility(View.VISIBLE);
			MAX_HEIGHT = DeviceConfig.getScreenHeight() - DeviceConfig.getStatusBarHeight() - DeviceConfig.getPxByDp(180);
			MIN_HEIGHT = DeviceConfig.getPxByDp(48);
		} else {
			avatarHolder.setVisibility(View.GONE);
			MAX_HEIGHT = DeviceConfig.getScreenHeight() - DeviceConfig.getStatusBarHeight() - DeviceConfig.getPxByDp(120);
			MIN_HEIGHT = DeviceConfig.getPxByDp(90);
		}
		// Clearing textHeight makes the next layout pass recompute minHeight and maxHeight from
		// the new bounds.
		textHeight = -1;
		desc.requestLayout();
	}
	
	public void setData(Record data) {
		
		this.data = data;
		avatarHolder.setData(data);
		// Reset so the layout listener recomputes the heights for the new text.
		textHeight = -1;
		minHeight = MIN_HEIGHT;
		maxHeight = MAX_HEIGHT;
		desc.setText(data.getSpannableRecordWord(desc.getTextSize()));
		desc.setGravity(Gravity.BOTTOM);
		
		time.setText(TornerexStringUtil.v4GetTimeZoneBasicDateAndTime(data.getRecordTime()));
		// A POI name is followed by the city; without one only the city is shown.
		if (data.helperGetPoiName() != null && !data.helperGetPoiName().equals("")) {
			location.setText(data.helperGetPoiName() + " " + data.helperGetDisplayCity(""));
		} else {
			location.setText(data.helperGetDisplayCity());
		}
		
		int locationRes = R.drawable.icon_exif_location_12;
		// Records with scenery get the location pin icon, others the map icon.
		if (data.helperHasScenery()) {
			locationRes = R.drawable.icon_exif_location_12;
		} else {
			locationRes = R.drawable.icon_exif_map;
		}
		location.setCompoundDrawablesWithIntrinsicBounds(locationRes, 0, 0, 0);
		// INVISIBLE rather than GONE keeps the row's space when there is no location.
		location.setVisibility(data.helperHasLocation() ? View.VISIBLE : View.INVISIBLE);
	}
	
	public StateHolder getState() {
		return this.state;
	}
	
	public void setFold(boolean fold) {
		this.state.set(fold ? STATE_FOLD : STATE_UNFOLD);
	}
	
	public boolean isFold() {
		return state.get() == STATE_FOLD;
	}
	
	private void update(boolean anim) {
		// The animation starts from the current layout-params height.
		int toHeight = isFold() ? minHeight : maxHeight;
		if (anim) {
			Display.timeAnim(new FoldAnimCallback(desc.getLayoutParams().height, toHeight), 150).start();
		} else {
			updateTextHeight(toHeight);
		}
	}
	
	private void updateTextHeight(final int h) {
		
		// Skips resizing until the text height is known, and when the height is already h.
		if (textHeight < 0 || h == desc.getLayoutParams().height) {
			return;
		}
		
		desc.getLayoutParams().height = h;
		desc.requestLayout();
	}
	
	private boolean updateTextDrag(int delta) {
		
		boolean moved = false;
		int height = desc.getLayoutParams().height;
		// A downward drag (positive delta) shrinks the panel. A 30 px move down from 300 gives
		// 270, then it is clamped to [minHeight, maxHeight].
		height -= delta;
		
		if (height < minHeight) {
			height = minHeight;
		}
		
		if (height > maxHeight) {
			height = maxHeight;
		}
		
		if (height != desc.getLayoutParams().height) {
			desc.getLayoutParams().height = height;
			desc.requestLayout();
			moved = true;
		}
 
		return moved;
	}
	
	
	private View.OnTouchListener touchL = new View.OnTouchListener() {
		
		private boolean touchDropped = false;
		private float lastY = -1;
		private Rect r = new Rect();
		private float startX, startY;
		private final float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			v.getGlobalVisibleRect(r);
			// Y is taken in screen coordinates because the view moves as it resizes; view-local Y
			// would shift under the finger.
			float currentY = event.getY() + r.top;
			
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				// Resizing is off for this gesture when folded text is already shorter than the
				// fold height, or when unfolded text is scrolled. In those cases only the
				// scrolling movement method acts.
				touchDropped = (isFold() && textHeight < minHeight) || (!isFold() && desc.getScrollY() > 0);
				break;
			case MotionEvent.ACTION_MOVE:
				// lastY holds the previous event's screen Y, so each move applies only the step
				// since then.
				if (!touchDropped && updateTextDrag((int)(currentY - lastY))) {
					result = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!touchDropped && updateTextDrag((int)(currentY - lastY))) {
					result = true;
				}
				// A tap within touch slop folds an unfolded panel. A folded panel unfolds unless
				// its text is shorter than minHeight + TEXT_THRESHOLD, in which case it stays
				// folded.
				if (Math.hypot(event.getX() - startX, event.getY() - startY) <= slop) {
					setFold(isFold() ? textHeight < minHeight + TEXT_THRESHOLD : true);
					break;
				}
				// not a tap: settle the height like a cancel
			case MotionEvent.ACTION_CANCEL:
				// Snap after a drag: a folded panel unfolds once pulled more than TEXT_THRESHOLD
				// above minHeight, and an unfolded one folds once pushed more than TEXT_THRESHOLD
				// below maxHeight. Example: minHeight 150, threshold 48, height 200 unfolds.
				if (isFold()) {
					setFold(desc.getLayoutParams().height < minHeight + TEXT_THRESHOLD);
				} else {
					setFold(desc.getLayoutParams().height < maxHeight - TEXT_THRESHOLD);
				}
				break;
			}
			
			lastY = currentY;
			return result;
		}
	};
	
	@Override
	public void onClick(View v) {
		// Opens the location only when the record has one.
		if (data != null && data.location != null) {
			UmengUtil.stat(getContext(), "GalleryRecordPoiClicked");
			InvokeUtil.viewLocation(getContext(), data , 206, String.valueOf(data.tourid));
		}
	}

	@Override
	public void onStateChanged(StateHolder state, int newState, int oldState) {
		// Before the text is measured no animation runs; the layout listener sets the height once
		// textHeight is known.
		if (this.textHeight >= 0) {
			update(true);
		}
	}

	
	private ViewTreeObserver.OnGlobalLayoutListener layoutL = 
						new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			
			final int newTextHeight;
			if (desc.getText() != null && desc.getText().length() != 0) {
				// Example: 3 lines at 40 px line height gives (3 + 0.5) * 40 = 140 px, half a line
				// more than the text.
				newTextHeight = (int)((desc.getLineCount() + 0.5) * desc.getLineHeight());
			} else {
				newTextHeight = 0;
			}
			
			if (textHeight != newTextHeight) {
				textHeight = newTextHeight;
				// Short text shrinks both bounds to its own height, so neither state leaves space
				// beyond the text.
				minHeight = textHeight < MIN_HEIGHT ? textHeight : MIN_HEIGHT;
				maxHeight = textHeight < MAX_HEIGHT ? textHeight : MAX_HEIGHT; 
				update(false);
			}
			
			int height = desc.getHeight();
			if (height <= 0) {
				height = isFold() ? minHeight : maxHeight;
			}
			
			// Text that fits with at least TEXT_THRESHOLD to spare sits at the bottom; otherwise
			// it aligns to the top. Scrolling is reset to the first line.
			desc.setGravity(height >= textHeight + TEXT_THRESHOLD ? Gravity.BOTTOM : Gravity.TOP);
			desc.scrollTo(desc.getScrollX(), 0);
		}
	};
	
	private class FoldAnimCallback implements Display.TimeAnimCallback {
		
		private int start;
		private int end;
		
		public FoldAnimCallback(int st, int ed) {
			this.start = st;
			this.end = ed;
		}

		@Override
		public void onProgress(Animator animation, long passTime,
				long totalTime) {
			// Linear step: from 300 to 150 at 75 of 150 ms gives 300 + (-150*75/150) = 225.
			updateTextHeight(start + (int)((end - start) * passTime / totalTime));
		}
		
	}


}
