/*
 * Handles a custom tornerex HTML tag for Html.fromHtml. The opening tag records where its text
 * starts and reads the href and style attributes by reflection. The closing tag makes that range a
 * clickable TornerexSpan. TornerexEmptySpan is clickable but leaves the text's look unchanged.
 * ButtonSpan is a separate replacement span that draws text over a background drawable, with
 * padding and margins.
 */
package com.dallarel.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.util.Log;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.util.SchemeUtil;
import com.dallarel.widget.LinkEnabledTextView;

import java.lang.reflect.Field;

import org.xml.sax.XMLReader;

/**
 * Parsing state lives in instance fields, so nested tornerex tags overwrite each other. attrHref is
 * reset at each opening tag; attrStyle is not reset between tags.
 */
public class TornerexTagHandler implements Html.TagHandler {

    /**
     * Length of the output when the opening tag is seen, so the span starts at the first character
     * written after it.
     */
    private int startIndex = 0;
    private int stopIndex = 0;
    private String attrStyle;
    private String attrHref;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The tag name is matched case-insensitively. Any other tag reaching this handler has no
        // effect here.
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
        startIndex = output.length();
        attrHref = null;
        // Only the two reflection exceptions are caught. Any other exception thrown while reading
        // the attributes propagates out of handleTag.
        try {
            // Read the tag's attributes from the parser's internal element via reflection
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            // The attribute array holds five slots per attribute. Slot 1 is matched as the name
            // and slot 4 is taken as the value, so attribute i = 1 reads data[6] and data[9].
            for (int i = 0; i < len; i++) {
                String attr = data[i * 5 + 4];
                switch (data[i * 5 + 1]) {
                    case "href":
                        attrHref = attr;
                        break;

                    case "style":
                        attrStyle = attr;
                        break;
                }
            }

        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If a field is not found, href stays unset, style keeps its earlier value, and
            // endTornerex still adds a span.
            e.printStackTrace();
        }
    }

    private void endTornerex(Editable output, XMLReader xmlReader) {
        stopIndex = output.length();

        // The span runs from the recorded start to the current end. An empty tag gives a
        // zero-length span. EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside
        // the span.
        output.setSpan(new TornerexSpan(attrHref), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Colors the text from an app color resource, reached through the application singleton.
     * Because super is not called, the default link styling of ClickableSpan, such as the
     * underline, is not applied.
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
            ds.setColor(DallarelApplication.getInstance().getResources().getColor(R.color.v416_text_blue));
        }
    }


    /**
     * Clickable span whose updateDrawState does nothing, so the text keeps its normal look while
     * still taking taps.
     */
    public static class TornerexEmptySpan extends ClickableSpan {

        protected OnClickListener listener;

        public final String mURL;

        public TornerexEmptySpan() {
            super();
            mURL = null;
        }

        public TornerexEmptySpan(String url) {
            super();
            mURL = url;
        }

        public interface OnClickListener {
            void onClick(View widget);
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * On a LinkEnabledTextView host, calls preventNextClick first. A set listener takes
         * priority over the URL. The URL opens only when no listener is set, and with neither set
         * the tap does nothing.
         */
        @Override
        public void onClick(View widget) {
            Log.d("onClick", "url: " + mURL);
            if (widget instanceof LinkEnabledTextView) {
                ((LinkEnabledTextView) widget).preventNextClick();
            }
            if (listener != null) {
                listener.onClick(widget);
            } else if (null != mURL) {
                SchemeUtil.open(widget.getContext(), mURL);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
    
    /**
     * Reports its width in getSize and reuses that stored width in draw, so draw relies on getSize
     * having run first for the same text.
     */
    public static class ButtonSpan extends ReplacementSpan {
        private Rect mPadding = new Rect();
        private Rect mMargin = new Rect();
        private Drawable mBackgroundDrawable;
        private int mWidth;
        private int mTextColor;
        private float mLineSpace;
        private boolean mTextColorSeted;
        
        /**
         * Copies the drawable's own padding into mPadding, overwriting earlier setPadding values.
         * Calling setPadding afterwards overrides the drawable's padding instead.
         */
        public void setBackground(Drawable d) {
            mBackgroundDrawable = d;
            if (mBackgroundDrawable != null) {
                mBackgroundDrawable.getPadding(mPadding);
            }
        }
        
        public void setTextColor(int color) {
            mTextColorSeted = true;
            mTextColor = color;
        }
        
        public void setPadding(int left, int top, int right, int bottom) {
            mPadding.set(left, top, right, bottom);
        }
        
        /**
         * Only horizontal margins are kept; top and bottom stay 0.
         */
        public void setMargin(int left, int right) {
            mMargin.set(left, 0, right, 0);
        }
        
        public void setLineSpace(float lineSpace) {
            mLineSpace = lineSpace;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                float x, int top, int y, int bottom, Paint paint) { 
            // The background spans from the left margin to the stored width minus the right
            // margin. Vertically it is placed around the baseline: 5/6 of the text size plus top
            // padding above, and 1/6 plus bottom padding below. Example: with text size 36,
            // padding 4 and 4, and y = 100, the top is 66 and the bottom is 110.
            if(mBackgroundDrawable != null) {
                int left = (int) x + mMargin.left;
                int right = (int) x + mWidth - mMargin.right;
                final int IV26_FONT_FACTOR = 6;
                int bot = y + mPadding.bottom + (int)(paint.getTextSize()/IV26_FONT_FACTOR);
                int tp = y - mPadding.top - (int)(paint.getTextSize() * (IV26_FONT_FACTOR - 1)/IV26_FONT_FACTOR);
                mBackgroundDrawable.setBounds(left, tp, right, bot);
                mBackgroundDrawable.draw(canvas);
            }
            if(mTextColorSeted) {
                paint.setColor(mTextColor);
            }
            // The text is shifted right by the left padding plus the left margin and drawn on the
            // original baseline.
            canvas.drawText(text, start, end, x + (mPadding.left + mMargin.left), y, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                FontMetricsInt fm) {
            // Width is 95% of the measured text plus both paddings and both margins. For example,
            // measured 100 with padding 10+10 and margin 5+5 gives 125. fm is left untouched, so
            // line height does not change.
            mWidth = (int) (paint.measureText(text, start, end)*0.95f) + mPadding.left + mPadding.right + mMargin.left + mMargin.right;
            return mWidth;
        }
    }
}
