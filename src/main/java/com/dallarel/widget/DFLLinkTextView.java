/*
 * Takes any text, copies it into a spannable and puts a clickable span on each match of the
 * platform's web address pattern. Clicks are sent to LinkEnabledTextView.textLinkClick, which
 * opens the address. Linking and showing are kept apart: the caller gets the marked text and
 * decides where it is set.
 */
package com.dallarel.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * A TextView that marks the web addresses of a text as links before the text is shown, so the
 * text can be handed on (to a folding holder, say) with its links in place.
 */
public class DFLLinkTextView extends TextView {

	public DFLLinkTextView(Context context) {
		super(context);
	}

	public DFLLinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DFLLinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns text with a clickable span on each web address; a click opens it as
	 * LinkEnabledTextView.textLinkClick does. This view is given the movement method that makes
	 * the spans react. The text is not set here.
	 */
	public CharSequence gatherLinks(CharSequence text) {
		// A null text gives null back, and this view is left as it was.
		if (text == null) {
			return null;
		}
		// The copy means the caller's text is never changed; spans already on it are carried over,
		// and matches are not checked against them.
		SpannableString spannable = new SpannableString(text);
		Matcher m = Patterns.WEB_URL.matcher(spannable);
		boolean found = false;
		while (m.find()) {
			// Copied into a final local so each span's click handler keeps its own match.
			final String url = m.group();
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					LinkEnabledTextView.textLinkClick(widget.getContext(), widget, url);
				}
			}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			found = true;
		}
		if (found) {
			// The movement method is set only when a link was found, so text with no address keeps
			// the view's default touch handling.
			setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
		}
		return spannable;
	}
}
