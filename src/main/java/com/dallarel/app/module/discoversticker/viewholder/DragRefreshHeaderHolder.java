/*
 * Drives the pull-to-refresh header view through three states: waiting, ready and loading. Each
 * state has a hint string chosen by indexing HINT_RES with the state value. Entering the loading
 * state starts an endlessly repeating animation that fades the letters from "..." to the end of
 * the hint. Leaving that state ends the animation and shows a static hint. setHeight reveals the
 * content by moving its top margin. getOrgHeight reports the content height only while loading, so
 * callers use it as the resting height of the header.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.widget.span.FadeSpanController;

public class DragRefreshHeaderHolder extends ViewHolder implements ValueAnimator.AnimatorUpdateListener{

    public static final IGenerator<DragRefreshHeaderHolder>      GENERATOR    = new LayoutGenerator<DragRefreshHeaderHolder>(DragRefreshHeaderHolder.class,
            R.layout.discover_list_header_refresh);

    /**
     * Indexed directly by the state constants, so the order must stay wait, ready, loading,
     * matching 0, 1 and 2.
     */
    private static final int[]                                     HINT_RES       = { R.string.discover_hint_loadrefresh, R.string.discover_hint_readyforload, R.string.discover_hint_inloading };

    private static final int                                    STATE_WAIT   = 0;
    private static final int                                    STATE_READY  = 1;
    private static final int                                    STATE_LOAD   = 2;

    /**
     * changeIcon picks one of these at random each time it is called.
     */
    public static final int[]                                    ICON_RES       = { R.drawable.bg_refresh_snail_1, R.drawable.bg_refresh_snail_2, R.drawable.bg_refresh_snail_3, R.drawable.bg_refresh_snail_4 };
    
    private View                                                       content;
    private ImageView                                                 icon;
    private TextView                                                hint;
    private RelativeLayout.LayoutParams contentParams;
    private ObjectAnimator                                              loadAnimation;
    private FadeSpanController                                         loadController;
    private SpannableString                                            loadText;
    
    private int                                                            state             = STATE_WAIT;
    

    protected DragRefreshHeaderHolder(View view) {
        super(view);

        this.content = findViewById(R.id.content);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.hint = (TextView) findViewById(R.id.hint);
        this.contentParams = (RelativeLayout.LayoutParams)content.getLayoutParams();
        
        // state starts at STATE_WAIT, so the first display shows the waiting hint with no
        // animation.
        display();
    }
    
    
    
    private void display(){
        
        // The loading hint is rebuilt as a SpannableString on each entry into this state, so the
        // fade controller always works on a fresh span.
        if(state == STATE_LOAD){
            String str = getResources().getString(HINT_RES[state]);
            loadText = new SpannableString(str);
            loadController = FadeSpanController.byLetter(loadText, hint.getCurrentTextColor(),str.indexOf("..."), str.length());
            // ObjectAnimator sets the "Progress" property on the controller by name, so the
            // controller must expose a matching setter.
            loadAnimation = ObjectAnimator.ofFloat(loadController, "Progress", 0.0f, 1.0f);
            loadAnimation.setDuration(1000);
            loadAnimation.setRepeatCount(ValueAnimator.INFINITE);
            loadAnimation.setRepeatMode(ValueAnimator.RESTART);
            // This holder is the update listener. Each frame re-sets loadText on the hint so the
            // changed spans are drawn.
            loadAnimation.addUpdateListener(this);
            loadAnimation.start();
            
        }else{
            // Ending and dropping the animator stops the per-frame updates, which would otherwise
            // keep overwriting the static hint set next.
            if(loadAnimation != null){
                loadAnimation.end();
                loadAnimation = null;
            }
            hint.setText(HINT_RES[state]);
        }
        
    }
    
    public void changeIcon(){
        icon.setImageResource(ICON_RES[(int)(Math.random() * ICON_RES.length)]);
        
    }
    
    
    public int getOrgHeight(){
        // Returns 0 when not loading, so the header collapses completely at rest and stays open at
        // its content height during a refresh.
        return isLoading() ? contentParams.height : 0;
    }
    
    public void setHeight(int height){
        // The top margin is the requested height minus the content height. With 120 px of content,
        // a height of 0 gives -120 and hides the content; a height of 60 gives -60 and shows its
        // lower half.
        contentParams.topMargin = height - contentParams.height;
    }
    
    public void setReady(boolean ready){
        int state = ready ? STATE_READY : STATE_WAIT;
        
        // Ready changes are ignored while loading, and the hint is redrawn only when the state
        // actually changes.
        if(this.state != STATE_LOAD && state != this.state){
            this.state = state;
            display();
        }
    }
    
    public void setLoading(boolean loading){
        int state = this.state;
        // Passing false only leaves the loading state: a ready header stays ready. Passing true
        // always moves to loading.
        if(loading == false && this.state == STATE_LOAD){
            state = STATE_WAIT;
        }
        if(loading){
            state = STATE_LOAD;
        }
        
        if(state != this.state){
            this.state = state;
            display();
        }
    }
    
    public boolean isReady(){
        return state == STATE_READY;
    }
    
    public boolean isLoading(){
        return state == STATE_LOAD;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        hint.setText(loadText);
    }


}
