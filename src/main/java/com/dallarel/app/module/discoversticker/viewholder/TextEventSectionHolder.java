/*
 * Shows event text with links gathered by DFLLinkTextView, folded to ten lines behind a tappable
 * ellipsis. Tapping the text toggles ExpandableTextViewHolder between folded and expanded.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.widget.DFLLinkTextView;

public class TextEventSectionHolder extends ViewHolder {

    private static final int FOLD_LINE_COUNT = 10;

    public static final IGenerator<TextEventSectionHolder> GENERATOR = new LayoutGenerator<TextEventSectionHolder>(
            TextEventSectionHolder.class, R.layout.discover_section_text_event);

    private DFLLinkTextView textView;
    private ExpandableTextViewHolder textHolder;

    protected TextEventSectionHolder(View view) {
        super(view);
        textView = (DFLLinkTextView)findViewById(R.id.text);
        textHolder = ExpandableTextViewHolder.generate(textView);

        // Only the characters after the first three are colored blue, so the three leading dots of
        // the ellipsis resource keep the default color.
        SpannableString ellipsis = new SpannableString(getResources()
                .getString(R.string.check_more_ellipsis));
        ellipsis.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v416_text_blue)),
                "...".length(), ellipsis.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textHolder.setEllipsis(ellipsis);
        textHolder.setFoldLineCount(FOLD_LINE_COUNT);
        // clickL is declared further down, but as a field initializer it is already set when this
        // constructor body runs.
        textHolder.setOnClickListener(clickL);
    }

    public void setText(CharSequence text) {
        // Links are gathered before the text is handed over, so folding works on the linked text.
        textHolder.setText(textView.gatherLinks(text));
    }

    private View.OnClickListener clickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            textHolder.expand(!textHolder.isExpanded());
        }
    };
}
