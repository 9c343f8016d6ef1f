/*
 * Folds a TextView to a set number of lines, puts a custom ellipsis at the end of the last shown
 * line, and animates between the folded and full heights. A global layout listener measures once
 * after each text or fold change, which reset layout to null. It records the folded height, lifts
 * the line limit, measures the full height at the current width, keeps the resulting Layout, and
 * decides whether an ellipsis is needed. expand then animates the view's height over 300 ms, while
 * updateEllipsis switches between the full text and the truncated text with its ellipsis.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.animation.Animator;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dallarel.display.Display;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

/**
 * 可展开的文本Holder
 */
public class ExpandableTextViewHolder extends ViewHolder {
    
    private static final IGenerator<ExpandableTextViewHolder>           GENERATOR = new LayoutGenerator<ExpandableTextViewHolder>(ExpandableTextViewHolder.class, 0);
    
    private TextView textView;
    
    /**
     * The default means no fold limit, so needEllipsis stays false until a smaller count is set.
     */
    private int foldLineCount = Integer.MAX_VALUE;  // 折叠行数
    private boolean needEllipsis = false;           // 是否需要显示省略号
    private CharSequence ellipsis;                  // 省略号
    
    private int layoutHeight = 0;                   // 折叠后的高度
    private int totalHeight = 0;                    // 展开后的高度
    private CharSequence text;  
    
    private boolean isExpanded = false;                 // 是否已展开
    
    private Layout layout = null;
    
    /**
     * Remains registered for the life of the view. Checking layout == null limits the work to the
     * first layout after setText or setFoldLineCount.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        
        @Override
        public void onGlobalLayout() {
            if(layout == null){
                // 计算布局信息
                layoutHeight = textView.getHeight();
                
                // The limit is lifted so the measure below reports every line; from here on, the
                // folded look comes from the truncated text that updateEllipsis sets.
                textView.setMaxLines(Integer.MAX_VALUE);
                
                // Measures at exactly the current width with no height limit (WRAP_CONTENT is
                // negative, so buildMeasureSpec makes it UNSPECIFIED).
                textView.measure(buildMeasureSpec(textView.getWidth()), buildMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT));
                
                totalHeight = textView.getMeasuredHeight();
                
                layout = textView.getLayout();
                
                // An ellipsis is needed only when the full text has more lines than the fold
                // count.
                needEllipsis = textView.getLineCount() > foldLineCount;
                
                // 更新省略号显示
                updateEllipsis();
            }
        }
    };
    
    public static ExpandableTextViewHolder generate(TextView textView){
        return GENERATOR.generate(textView);
    }
    
    protected ExpandableTextViewHolder(View itemView) {
        super(itemView);
        
        this.textView = (TextView)itemView;
        
        this.textView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        
    }
    
    public TextView getView(){
        return (TextView) super.getView();
    }
    
    public void setFoldLineCount(int foldLineCount){
        this.foldLineCount = foldLineCount;
        // Clearing layout forces the listener to measure again with the new count.
        this.layout = null;
        textView.setMaxLines(foldLineCount);
    }
    
    public void setText(CharSequence text){
        this.text = text;
        this.layout = null;
        this.isExpanded = false;
        // expand leaves a fixed pixel height in the layout params, so new text goes back to
        // wrap-content and the fold limit.
        textView.setMaxLines(foldLineCount);
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if(lp != null){
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        textView.setText(text);
    }
    
    public void setEllipsis(CharSequence ellipsis){
        this.ellipsis = ellipsis;
    }
    
    public void setEllipsis(CharSequence ellipsis, Object ... spans){
        SpannableString e = new SpannableString(ellipsis);
        int count = spans == null ? 0 : spans.length;
        for(int i = 0; i < count; i++){
            // Every span covers the whole ellipsis text.
            e.setSpan(spans[i], 0, e.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        this.ellipsis = e;
    }
    
    public int getLayoutHeight(){
        return layoutHeight;
    }
    
    public int getTotalHeight(){
        return totalHeight;
    }

    public void expand(boolean isExpanded) {
        
        // When the full text is no taller than the folded height there is nothing to animate; the
        // call does nothing, and isExpanded is left unchanged.
        if(layoutHeight < totalHeight){
            this.isExpanded = isExpanded;
            
            final int orgH = isExpanded ? layoutHeight : totalHeight;
            final int maxH = isExpanded ? totalHeight : layoutHeight;
            
            Animator animator = Display.timeAnim(new Display.TimeAnimCallback() {
                
                @Override
                public void onProgress(Animator animation, long current, long duration) {
                    // Linear interpolation. From 120 to 300 px at 150 of 300 ms, the height is 120
                    // + 180 * 150 / 300 = 210. The product is computed as a long because current
                    // is long.
                    int height = orgH + (int)((maxH - orgH) * current / duration);
                    textView.getLayoutParams().height = height;
                    textView.requestLayout();
                
                    // At the end of a collapse, this puts the ellipsis back once the view has
                    // reached its folded height.
                    if(current >= duration){
                        updateEllipsis();
                    }
                }
            }, 300);
            
            animator.start();
            
            // When expanding, the full text is shown at once so it appears while the view grows.
            // When collapsing, the full text stays until the animation ends.
            if(isExpanded){
                updateEllipsis();
            }
                
            
        }
    }
    
    public boolean isExpanded(){
        return isExpanded;
    }
    
    private void updateEllipsis(){
        
        if(isExpanded || !needEllipsis){
            textView.setText(text);
            return;
        }
        
        // foldLineCount - 1 is the index of the last visible line. Its end offset minus one drops
        // that line's final character, such as a line break, before the ellipsis goes in.
        int start = layout.getLineStart(foldLineCount - 1);
        int end = layout.getLineEnd(foldLineCount - 1) - 1;
        
        float right = layout.getLineRight(foldLineCount - 1);
        // Requires setEllipsis to have been called whenever the text is long enough to need
        // folding.
        float eW = textView.getPaint().measureText(ellipsis.toString());
        
        // If the ellipsis would overflow the view width, as many characters are dropped as the
        // ellipsis has; for example, a three-character ellipsis removes three characters.
        if(right + eW > textView.getMeasuredWidth()){
            end -= ellipsis.length();
        }
        
        // Keeps the cut from reaching back into the previous line when the last line is shorter
        // than the ellipsis.
        if(end < start){
            end = start;
        }
        
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text, 0, end);
        ssb.append(ellipsis);
        textView.setText(ssb);
    }
    
    private int buildMeasureSpec(int layoutParam) {
        int measureSpec;
        if (layoutParam >= 0) {
            measureSpec = View.MeasureSpec.makeMeasureSpec(
                layoutParam,
                View.MeasureSpec.EXACTLY
            );
        } else {
            measureSpec = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            );
        }
        return measureSpec;
    }

}
