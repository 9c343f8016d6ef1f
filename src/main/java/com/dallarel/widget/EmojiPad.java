/*
 * Hosts an emoji pager and a page-dot indicator from one inflated layout and keeps the indicator's
 * highlighted dot on the selected page through onPageSelected. Callers supply the adapter and,
 * separately, the indicator's dot count, which is not taken from the adapter.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.emoji.EmojiPagerAdapter;

public class EmojiPad extends LinearLayout implements OnPageChangeListener{
    
    private Context context;
    
    private ViewPager pager;
    private PageIndicator indicator;
    private EmojiPagerAdapter adapter;
    
    public EmojiPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }
    
    public EmojiPad(Context context) {
        super(context);
        this.context = context;
        // Only this constructor skips init in the layout editor; with it skipped, pager and
        // indicator stay null and the null checks below turn every setter into a no-op.
        if (!isInEditMode()) {
            this.init();
        }
    }

    private void init() {
        // Inflated without a parent and then added at index 0, so it goes before any children
        // already present.
        View v = LayoutInflater.from(context).inflate(R.layout.emoji_pad, null);
        pager = (ViewPager) v.findViewById(R.id.emoji_padpager);
        indicator = (PageIndicator) v.findViewById(R.id.emoji_pad_indicator);
        this.initIndicator();
        this.addView(v, 0);
        
        // Page 0 is marked current in initIndicator, matching a fresh pager; later changes arrive
        // through onPageSelected.
        pager.setOnPageChangeListener(this);
    }

    private void initIndicator() {
        if(indicator != null) {
            indicator.setGap(6);
            indicator.setRadius(5);
            indicator.setCurrent(0);
            indicator.setFillColor(Color.WHITE);
            indicator.setDefaultColor(0xFFAAAAAA);
        }
    }
    
    public void setEmojiAdapter(EmojiPagerAdapter emojiAdapter){
        this.adapter = emojiAdapter;
        if(pager != null){
            pager.setAdapter(adapter);
        }
    }

    public void setIndicatorCount(int c) {
        if(indicator != null) {
            indicator.setCount(c);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        if(indicator != null) {
            indicator.setCurrent(position);
        }
    }

    
}
