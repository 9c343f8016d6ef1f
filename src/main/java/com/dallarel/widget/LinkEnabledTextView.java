/*
 * Adds link handling to a TextView: gatherLinksForText marks web addresses with spans,
 * ClickableMovementMethod turns touches on spans into clicks, and InternalURLSpan sends each click
 * to the listener or to textLinkClick. The static linkHelper methods set this up on any TextView,
 * including plain ones, which get only the movement method. Because a link click and the view's
 * own click come from the same touch, the span sets a flag that makes performClick drop the next
 * one.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dallarel.util.SchemeUtil;

import java.util.regex.Matcher;

/**
 * A TextView whose web addresses and app scheme links are clickable. A click on a link goes to the
 * TextLinkClickListener, and the click on the view itself that the same touch would fire is dropped.
 */
public class LinkEnabledTextView extends TextView {

	/**
	 * Told of each click on a link, with the link's text.
	 */
	public interface TextLinkClickListener {
		void onTextLinkClick(View textView, String clickedString);
	}

	private TextLinkClickListener mListener;
	/**
	 * Set by a link click and cleared by the next performClick, so exactly one view click is
	 * dropped.
	 */
	private boolean mPreventClick = false;

	public LinkEnabledTextView(Context context) {
		super(context);
	}

	public LinkEnabledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinkEnabledTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTextLinkClickListener(TextLinkClickListener listener) {
		mListener = listener;
	}

	/**
	 * Finds the web addresses in text, sets each as a clickable span and shows the result. Spans
	 * the text already holds (emoji, tags) are kept.
	 */
	public void gatherLinksForText(CharSequence text) {
		if (text == null) {
			return;
		}
		// A Spanned source is copied with its spans, while other text is copied as a plain string.
		SpannableString spannable = text instanceof Spanned ? new SpannableString(text) : new SpannableString(text.toString());
		Matcher m = Patterns.WEB_URL.matcher(spannable);
		boolean found = false;
		while (m.find()) {
			// A match already under a ClickableSpan, such as a tag, is skipped so it never gets a
			// second, competing link.
			if (spannable.getSpans(m.start(), m.end(), ClickableSpan.class).length > 0) {
				continue;
			}
			spannable.setSpan(new InternalURLSpan(m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			found = true;
		}
		// When nothing new was found the view keeps its current text and spans, and setText is not
		// called.
		if (found) {
			setText(spannable);
		}
	}

	/**
	 * The next click on the view is dropped, because it comes from a touch a link has handled.
	 */
	public void preventNextClick() {
		mPreventClick = true;
	}

	@Override
	public boolean performClick() {
		// The dropped click still returns true, as if it had been handled.
		if (mPreventClick) {
			mPreventClick = false;
			return true;
		}
		return super.performClick();
	}

	private class InternalURLSpan extends ClickableSpan {
		private final String mClickedString;

		InternalURLSpan(String clickedString) {
			mClickedString = clickedString;
		}

		@Override
		public void onClick(View widget) {
			// The flag is set before the listener runs, so the view's click for this touch is
			// dropped even if the listener throws.
			preventNextClick();
			if (mListener != null) {
				mListener.onTextLinkClick(widget, mClickedString);
			} else {
				textLinkClick(widget.getContext(), widget, mClickedString);
			}
		}
	}

	public static void linkHelper(TextView tv) {
		linkHelper(tv, null, false);
	}

	public static void linkHelper(TextView tv, TextLinkClickListener listener) {
		linkHelper(tv, listener, false);
	}

	/**
	 * @param passClickToParent true leaves the view unclickable outside its links, so that a touch
	 *        there reaches the row the view sits in.
	 */
	public static void linkHelper(TextView tv, boolean passClickToParent) {
		linkHelper(tv, null, passClickToParent);
	}

	/**
	 * Only a LinkEnabledTextView gets its links gathered and the listener set; a plain TextView
	 * keeps its text and gets only the movement method and the click settings.
	 */
	private static void linkHelper(TextView tv, TextLinkClickListener listener, boolean passClickToParent) {
		if (tv instanceof LinkEnabledTextView) {
			if (listener != null) {
				((LinkEnabledTextView) tv).setOnTextLinkClickListener(listener);
			}
			((LinkEnabledTextView) tv).gatherLinksForText(tv.getText());
		}
		MovementMethod movementMethod = tv.getMovementMethod();
		// The method is replaced only when none of the LinkMovementMethod kind is set, so an
		// existing one, including this class's own, is kept, and nothing is installed when the
		// view's links are not clickable.
		if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod)) && tv.getLinksClickable()) {
			tv.setMovementMethod(ClickableMovementMethod.getInstance());
		}
		if (passClickToParent) {
			tv.setFocusable(false);
			tv.setClickable(false);
			tv.setLongClickable(false);
		}
	}

	/**
	 * Opens a clicked link: app scheme addresses in their screens, others in the browser.
	 */
	public static void textLinkClick(Context context, View textView, String clickedString) {
		if (context == null || clickedString == null || clickedString.length() == 0) {
			return;
		}
		String url = clickedString.trim();
		if (!SchemeUtil.isValidScheme(url) && !url.contains("://")) {
			url = "http://" + url;
		}
		SchemeUtil.open(context, url);
	}

	/**
	 * Handles touches on clickable spans only. A touch elsewhere is left to the view, so its own
	 * click and long click still work.
	 */
	public static class ClickableMovementMethod extends LinkMovementMethod {
		private static ClickableMovementMethod sInstance;

		public static MovementMethod getInstance() {
			// Built on first use and then shared by every view that uses it.
			if (sInstance == null) {
				sInstance = new ClickableMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Touch coordinates become layout coordinates by removing the padding and adding
				// the scroll, so the offset lookup below finds the character under the finger.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				Layout layout = widget.getLayout();
				if (layout != null) {
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);
					ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
					if (links.length != 0) {
						if (action == MotionEvent.ACTION_UP) {
							links[0].onClick(widget);
						} else {
							// On down the link's text is selected so it shows pressed; the click
							// itself waits for the up.
							Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
						}
						return true;
					}
				}
				// A touch outside any link clears the selection and returns false, so the view
				// handles it as a normal click or long click.
				Selection.removeSelection(buffer);
			}
			return false;
		}
	}

	/**
	 * An emoji picture inside text. Its own class so that emoji are told apart from other images.
	 */
	public static class ImageEmojiSpan extends ImageSpan {
		public ImageEmojiSpan(Drawable d, int verticalAlignment) {
			super(d, verticalAlignment);
		}
	}
}
