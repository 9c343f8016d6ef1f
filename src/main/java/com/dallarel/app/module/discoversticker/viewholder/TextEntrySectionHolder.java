/*
 * Renders a one-line text row used either as a section head or as a section foot, chosen by
 * EntryParam.type. A head is left-aligned, has its divider below and shows a right arrow when a
 * click listener is given. A foot is centered and has its divider above. In both cases a non-null
 * count is appended to the title and restyled in blue.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.tornerex.lib.util.text.StringUtil;

public class TextEntrySectionHolder extends BaseSectionHolder {

    public static class EntryParam {

        public static final int TYPE_HEAD = 1;
        public static final int TYPE_FOOT = 2;

        public int type;
        public String title;
        public String count;
        public String unit;
        public View.OnClickListener clickL;

        public EntryParam(int type, String title, String count, String unit, View.OnClickListener clickL) {
            this.type = type;
            this.title = title;
            this.count = count;
            this.unit = unit;
            this.clickL = clickL;
        }
    }

    public static final IGenerator<TextEntrySectionHolder> GENERATOR = new LayoutGenerator<TextEntrySectionHolder>(
            TextEntrySectionHolder.class, R.layout.discover_section_text_entry);

    public TextView textView;
    public View topLine;
    public View bottomLine;

    protected TextEntrySectionHolder(View view) {
        super(view);
        textView = (TextView) findViewById(R.id.text);
        topLine = findViewById(R.id.top_line);
        bottomLine = findViewById(R.id.bottom_line);
    }

    public void setParam(EntryParam param) {
        // A type other than TYPE_HEAD or TYPE_FOOT matches neither case and leaves the views as
        // they were.
        switch (param.type) {
        case EntryParam.TYPE_HEAD: {
            CharSequence text;
            if (param.count != null) {
                // The count is passed as the part to restyle, enlarged to 1.1 times and colored
                // blue. For title "Posts" and count "12" the text is "Posts 12", with "12"
                // restyled.
                text = StringUtil.formatSizeColorSpan(param.title + " " + param.count, param.count, 1.1f,getResources().getColor(R.color.v416_text_blue));
            } else {
                text = param.title;
            }
            textView.setText(text);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, param.clickL == null ? 0 : R.drawable.icon_right_arrow_gray_24, 0);
            // A null clickL clears any listener from an earlier bind, matching the missing arrow.
            textView.setOnClickListener(param.clickL);
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
            break;
        }
        case EntryParam.TYPE_FOOT: {
            CharSequence text;
            if (param.count != null) {
                // The foot adds the unit after the count and shrinks the count to 0.9 times
                // instead.
                text = StringUtil.formatSizeColorSpan(param.title + " " + param.count + " " + param.unit, param.count, 0.9f,getResources().getColor(R.color.v416_text_blue));
            } else {
                text = param.title;
            }
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            // Drawables are cleared so an arrow left by an earlier head bind does not remain.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setOnClickListener(param.clickL);
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
            break;
        }
        }
    }
}
