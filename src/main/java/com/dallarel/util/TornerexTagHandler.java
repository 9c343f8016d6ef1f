/*
 * Turns custom <tornerex> elements met during Html parsing into clickable spans. On the opening
 * tag the handler records where the tag's text begins and reads its href and style attributes from
 * the parser's internal objects. On the closing tag it covers the text appended in between with a
 * TornerexSpan carrying that href. TornerexSpan adds a blue text colour to TornerexEmptySpan. A
 * click goes to a registered listener first, and otherwise opens the URL. ButtonSpan is a separate
 * replacement span that paints a drawable behind its text; draw relies on the width that getSize
 * stores.
 */
package com.dallarel.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.util.Log;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.widget.LinkEnabledTextView;

import java.lang.reflect.Field;

import org.xml.sax.XMLReader;

public class TornerexTagHandler implements Html.TagHandler {

	/**
	 * Only one tornerex tag can be open at a time, because a nested opening tag would overwrite
	 * startIndex.
	 */
	private int     startIndex  = 0;  
	private int     stopIndex   = 0;  
	/**
	 * Reset on every opening tag and handed to the span at the closing tag.
	 */
	private String  attrHref;
	private String  attrStyle;
	
	public TornerexTagHandler() {
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// Tags are matched case-insensitively, and every other tag is ignored here.
		if (tag.equalsIgnoreCase("tornerex")) {  
			if (opening) {  
				startTornerex(output, xmlReader);  
			} else {  
				endTornerex(output, xmlReader);  
			}  
		}  
	}
	private void startTornerex(Editable output, XMLReader xmlReader) {
		Log.d("TornerexTagHandler", "start: output: " + output);
		// Records where the tag's content starts. endTornerex closes the span at the length reached
		// by then.
		startIndex = output.length();  
		// Cleared so a tag without href yields a span with a null URL, which does nothing on click
		// unless a listener is set.
		attrHref = null;
        Field elementField = null;
        try {
                // The tag attributes are read from the parser's internal fields via reflection
                elementField = xmlReader.getClass().getDeclaredField("theNewElement");
                elementField.setAccessible(true);
                Object element = elementField.get(xmlReader);  

                Field attsField = element.getClass().getDeclaredField("theAtts");
                attsField.setAccessible(true);
                Object atts = attsField.get(element);

                Field dataField = atts.getClass().getDeclaredField("data");
                dataField.setAccessible(true);
                String[] data = (String[])dataField.get(atts);

                Field lengthField = atts.getClass().getDeclaredField("length");
                lengthField.setAccessible(true);
                // Number of attributes actually present; the data array may be longer than len *
                // 5.
                int len = (Integer)lengthField.get(atts);                
                // Each attribute takes 5 slots: index 1 is the name, index 4 the value
                for(int i = 0; i < len; i++){
                	// For example the second attribute (i = 1) has its name at data[6] and its
                	// value at data[9].
                	String attr = data[i * 5 + 4];
                	// Names are matched exactly, so only lower-case href and style are picked up.
                	switch (data[i * 5 + 1]) {
                	case "href":
                		attrHref = attr;
                		break;
                	case "style":
                		attrStyle = attr;
                	}
                }
        } catch (NoSuchFieldException | IllegalAccessException e) {

                // If a field is missing, the stack trace is printed and the tag still gets a span,
                // with whatever href was found by then.
                e.printStackTrace();
        }  
        
	}
	
	private void endTornerex(Editable output, XMLReader xmlReader) {
		stopIndex = output.length();
		// With exclusive-exclusive flags, text inserted later at either edge is not covered by the
		// span.
		output.setSpan(new TornerexSpan(attrHref), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	
	public static class ButtonSpan extends ReplacementSpan {
		/**
		 * Written by getSize and read by draw, so draw uses the width from the latest measurement.
		 */
		private int     mWidth;  
		private Rect    mPadding = new Rect();
		private Rect    mMargin = new Rect();
		private Drawable mBackgroundDrawable;  
		private int     mTextColor;
		/**
		 * Only when a colour was set does draw override the paint's colour.
		 */
		private boolean mTextColorSeted;
		private float   mLineSpace;

		public ButtonSpan() {
			super();
		}

		public void setBackground(Drawable drawable) {
			mBackgroundDrawable = drawable;
			if (mBackgroundDrawable != null) {
				// Copies the drawable's own padding into mPadding, replacing any earlier
				// setPadding; calling setPadding afterwards overrides it again.
				mBackgroundDrawable.getPadding(mPadding);
			}
		}

		public void setTextColor(int color) {
			mTextColorSeted = true;
			mTextColor = color;
		}

		public void setPadding(int l, int t, int r, int b) {
			mPadding.set(l, t, r, b);
		}

		/**
		 * Only horizontal margins are kept; top and bottom stay 0.
		 */
		public void setMargin(int l, int r) {
			mMargin.set(l, 0, r, 0);
		}

		public void setLineSpace(float lineSpace) {
			mLineSpace = lineSpace;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
			if (mBackgroundDrawable != null) {
				int left = (int)x + mMargin.left;
				int right = (int)x + mWidth - mMargin.right;
				// The background extends below the baseline by the bottom padding plus a sixth of
				// the text size; for example, 36px text with 4px padding gives y + 10.
				int bottomBound = mPadding.bottom + y + (int)(paint.getTextSize() / 6f);
				int topBound = top - mPadding.top;
				mBackgroundDrawable.setBounds(left, topBound, right, bottomBound);
				mBackgroundDrawable.draw(canvas);
			}

			if (mTextColorSeted) {
				paint.setColor(mTextColor);
			}
			// The text starts after the left margin and left padding, inside the background.
			canvas.drawText(text, start, end, x + (mPadding.left + mMargin.left), y, paint);
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fs) {
			// Measured text width scaled by 0.95 plus both paddings and margins; for example,
			// 100px text with paddings of 10/10 and margins of 5/5 gives 95 + 20 + 10 = 125. The
			// font metrics are left unchanged, so line height is unaffected.
			mWidth = (int)(paint.measureText(text, start, end) * 0.95f) + mPadding.left + mPadding.right + mMargin.left + mMargin.right;
			return mWidth;
		}
	}
	
	/**
	 * Clickable span whose empty updateDrawState leaves the text looking like plain text, with no
	 * link colour or underline.
	 */
	public static class TornerexEmptySpan extends ClickableSpan {
		public final String mURL;

		public TornerexEmptySpan() {
			mURL = null;
		}

		public TornerexEmptySpan(String url) {
			mURL = url;
		}

		public interface OnClickListener {
			public void onClick(View view);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
		}

		protected OnClickListener listener;

		public void setOnClickListener(OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			Log.d("onClick", "url: " + mURL);
			if (widget instanceof LinkEnabledTextView) {
				((LinkEnabledTextView)widget).preventNextClick();
			}
			// A listener takes precedence over the URL; with neither set, a click only logs.
			if (listener != null) {
				listener.onClick(widget);
			} else if (mURL != null) {
				SchemeUtil.open(widget.getContext(), mURL);
			}
		}
		
	}
	
	/**
	 * Same click behaviour as its parent, but draws the text in the app's blue; no underline is
	 * added.
	 */
	public static class TornerexSpan extends TornerexEmptySpan {

		public TornerexSpan() {
			super();
		}

		public TornerexSpan(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The colour is looked up through the application singleton each time the text is
			// drawn.
			ds.setColor(DallarelApplication.getInstance().getResources().getColor(R.color.v416_text_blue));  
		}
		
		
	}
	
}
