/*
 * A TextView that shows a list of place names on one line: a location icon, then the names
 * separated by arrow icons, cut short with "..." when they do not fit. setLocationString stores
 * the non-blank names and the arrow color and marks the text for rebuilding. The next onDraw calls
 * pre once, when the measured width is known. pre measures each name with the view's paint to
 * decide how many fit, then builds a SpannableString where each icon covers one '_' placeholder
 * character.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.ArrayList;

public class V4TourTitleWithArrowTextView extends TextView {

	Drawable drawable = null;
	Drawable drawableLocation = null;
	/**
	 * Set by setLocationString and cleared by onDraw, so the text is rebuilt at most once per new
	 * list.
	 */
	private boolean isOnce = true;
	private ArrayList<String> strs;
	private int arrowColor;
	public static final int COLOR_ARROW_WHITE = 1;
	public static final int COLOR_ARROW_ORANGE = 2;
	String estring = "...";
	/**
	 * 14 dp in pixels, read once when the class loads; each icon is 1.3 times this on both sides.
	 */
	private static float dp14 = DeviceConfig.getDensity() * 14.0f;
	int alignType = ImageSpan.ALIGN_BOTTOM;
	public V4TourTitleWithArrowTextView(Context context) {
		super(context);
	}
	
	public V4TourTitleWithArrowTextView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public V4TourTitleWithArrowTextView(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}
	
	
	
	public void setLocationString(String[] strs,int arrowColor) {
		isOnce = true;
		setVisibility(View.VISIBLE);
		if ((strs == null) || (strs.length == 0)) {
			this.strs = null;
			setVisibility(View.GONE);
			return;
		}
		this.strs = new ArrayList<String>();
		int len = strs.length;
		for (int i = 0; i < len; i++) {
			if ((strs[i] == null) || (strs[i].trim().equals(""))) {
				continue;
			}
			this.strs.add(strs[i]);
		}

		// A list whose entries are all blank, e.g. {" ", null}, ends up empty. That hides the view
		// and makes pre set empty text.
		if ((this.strs == null) || (this.strs.size() == 0)) {
			this.setVisibility(View.GONE);
		}
		this.arrowColor = arrowColor;
		invalidate();
	}
	
	// Joins the locations with arrow icons behind a location icon, truncating with "..." to fit the view width
	private void pre(){
		if ((strs == null) || (strs.size() == 0))
		{
			setText("");
			return;
		}
		Paint paint = getPaint();
		
		float sWidth = 0;
		float eWidth = 0;
		float sum = 0;
		float height = dp14 * 1.3F;
		float width = dp14 * 1.3F;
		drawable = getResources().getDrawable(R.drawable.icon_arrow_white_34);
		if (arrowColor == COLOR_ARROW_ORANGE) {
			// mutate gives the orange arrow its own state, so the color filter does not tint other
			// uses of the same resource.
			drawable = drawable.mutate();
			drawable.setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
		}
		drawableLocation = getResources().getDrawable(R.drawable.icon_location_white_34);
		drawable.setBounds(0, 0, (int)width, (int)height);
		drawableLocation.setBounds(0, 0, (int)width, (int)height);
		ImageSpan emoji = new ImageSpan(drawable, alignType);
		ImageSpan emojiLocation = new ImageSpan(drawableLocation, alignType);
		
		String result = "_";
		// The space for text is the measured width minus the leading location icon. Each later
		// name also costs one arrow width.
		float viewWidth = getMeasuredWidth() - width;
		eWidth = paint.measureText(estring);
		
		int len = strs.size();
		float toWidth;
		String sub;
		String spanningStr;
		for (int i = 0; i < len; i++) {
			sWidth = paint.measureText(strs.get(i));
			// If the first name alone does not fit, it is cut and shown as plain text with no
			// icons.
			if (i == 0) {
				if (sum + sWidth < viewWidth)
				{
					sum += sWidth;
				}
				else
				{
					toWidth = viewWidth - eWidth;
					sub = getSubString(strs.get(i), toWidth, paint);
					setText(sub);
					return;
				}
			}
			else
			{
				if (sum + width + sWidth < viewWidth)
				{
					sum += width;
					sum += sWidth;
					continue;
				}
				
				// Example: viewWidth 300, sum 200 after earlier names, icon width 36 and "..."
				// width 20 leave 44 px for the cut-down current name plus "...".
				toWidth = viewWidth - sum - width - eWidth;
				sub = getSubString(strs.get(i), toWidth, paint);
				// When not even one character of the current name fits, the name is dropped and
				// "..." goes after the previous name. For example, {A,B,C} at i=2 gives "_A_B..."
				// with an arrow only on the '_' between A and B.
				if (sub.equals(estring))
				{
					for (int j = 0; j < i; j++)
					{
						result += strs.get(j);
						if (j == i - 1)
						{
							result += estring;
						}
						else
						{
							result += "_";
						}
					}
					
					spanningStr = result;

					SpannableString spanString = new SpannableString(spanningStr);
					spanString.setSpan(emojiLocation, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					int start = 1;
					int s = i - 1;
					for (int k = 0; k < s; k++)
					{
						start += strs.get(k).length();
						emoji = new ImageSpan(drawable, alignType);
						spanString.setSpan(emoji, start, start + 1, 33);
						start += 1;

					}

					setText(spanString);
					return;
				}
				for (int j = 0; j < i; j++)
				{
					result += strs.get(j);
					result += "_";
				}
				result += sub;
				
				spanningStr = result;

				SpannableString spanString = new SpannableString(spanningStr);
				spanString.setSpan(emojiLocation, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int start = 1;
				// Here the i kept names are each followed by an arrow, including the one before
				// the cut name. For example, {Ann,Bob} at i=1 with sub "B..." gives "_Ann_B...",
				// with the arrow at index 4.
				for (int k = 0; k < i; k++) {
					start += strs.get(k).length();
					emoji = new ImageSpan(drawable, alignType);
					spanString.setSpan(emoji, start, start + 1, 33);
					start += 1;
				}

				setText(spanString);
				return;
			}

		}

		// Everything fits, so the names are joined with a '_' between each pair. For example,
		// {A,BC} gives "_A_BC", with the location span on index 0 and the single arrow on index 2.
		for (int i = 0; i < len; i++) {
			result += strs.get(i);
			if (i != len -1)
			{
				result += "_";
			}
			else
			{
				break;
			}
		}
		
		spanningStr = result;

		SpannableString spanString = new SpannableString(spanningStr);
		spanString.setSpan(emojiLocation, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int start = 1;
		for (int i = 0; i < len - 1; i++) {
			start += strs.get(i).length();
			emoji = new ImageSpan(drawable, alignType);
			spanString.setSpan(emoji, start, start + 1, 33);
			start += 1;
		}

		setText(spanString);
	}
	
	private String getSubString(String s,float toWidth,Paint paint){
		String estring = "...";
		int strLen = s.length();
		float w = 0;
		String sub = "";
		// Grows the prefix one character at a time while it stays under toWidth, never taking the
		// whole string. If even one character is too wide, the result is just "...".
		for (int j = 1; j < strLen; j++) {
			w = paint.measureText(s.substring(0, j));
			if (w < toWidth) {
				sub = s.substring(0, j);
			} else {
				break;
			}
		}
		sub += estring;
		return sub;

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (isOnce)
		{
			// The flag is cleared before pre, so the setText inside it, which asks for another
			// draw, does not start a second rebuild.
			isOnce = false;
			pre();
		}
		super.onDraw(canvas);
	}
	
}
