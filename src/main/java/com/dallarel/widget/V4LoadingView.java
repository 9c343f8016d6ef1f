/*
 * A status overlay that switches between four states: loading with a progress panel and message,
 * failure, empty with an optional image and text, and finished, where the whole view is GONE. Each
 * state method sets the overall visibility and shows one panel while hiding the others, so the
 * last call wins. isOK and isLoading read that state back from visibility alone. Only the failure
 * state installs a click listener, which forwards taps to the ErrorPageCallback given to
 * setCallback; every other state clears it.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class V4LoadingView extends RelativeLayout {
    
    private ImageView ivIcon;
    private TextView tvReuslt;
    private TextView tvPb;
    private View rpProgress;
    private LinearLayout llPb;
    private LinearLayout llFail;
    private LinearLayout llEmpty;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private RotateAnimation animProgress;
    private ErrorPageCallback callback;
    
    
    public interface ErrorPageCallback{
        public void onRetryLoading();
    }

    public V4LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public V4LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public V4LoadingView(Context context) {
        super(context);
        init();
    }
    
    public void setCallback(ErrorPageCallback cb) {
        callback = cb;
    }
    
    /**
     * Runs from every constructor, so getLayout is called before a subclass's own fields are
     * initialized, and an override should return a constant. The returned layout must contain all
     * these ids, since llEmpty is used right away and the other fields are used by the state
     * methods.
     */
    protected void init(){
        LayoutInflater.from(getContext()).inflate(getLayout(), this);
        
        ivIcon = (ImageView) findViewById(R.id.errorpage_icon);
        tvReuslt = (TextView) findViewById(R.id.errorpage_result);
        tvPb = (TextView) findViewById(R.id.errorpage_pb_tv);
        rpProgress = findViewById(R.id.errorpage_pb);
        llPb = (LinearLayout) findViewById(R.id.errorpage_ll_pb);
        llFail = (LinearLayout) findViewById(R.id.errorpage_ll_fail);
        llEmpty = (LinearLayout) findViewById(R.id.errorpage_ll_empty);
        ivEmpty = (ImageView) findViewById(R.id.errorpage_iv_empty);
        tvEmpty = (TextView) findViewById(R.id.errorpage_tv_empty);
        llEmpty.setVisibility(View.GONE);
    }
    
    protected int getLayout(){
        return R.layout.errorpage_layout;
    }
    
    /**
     * Uses the default loading message. loading(null) instead keeps whatever text the progress
     * label already shows.
     */
    public void loading(){
        loading("载入中...");
    }

    public void loading(String msg){
        setOnClickListener(null);
        setVisibility(VISIBLE);
        llFail.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);
        
        llPb.setVisibility(View.VISIBLE);
        if (msg != null){
            tvPb.setText(msg);
        }
    }
    
    /**
     * The animation is built once and reused: two full turns (720 degrees) around the icon's
     * centre in 1500 ms at constant speed. No repeat is set, so each call plays it once more.
     */
    public void rotateAnimate() {
        if (animProgress == null) {
            animProgress = new RotateAnimation(0, 360 * 2, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animProgress.setDuration(1500);
            animProgress.setInterpolator(new LinearInterpolator());
        }
        ivIcon.setAnimation(animProgress);
        
        animProgress.start();
    }
    
    public void error(){
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so setCallback may be called before or after
                // error().
                if (callback != null){
                    callback.onRetryLoading();
                }
            }
        });
        rotateAnimate();
        setVisibility(VISIBLE);
        llFail.setVisibility(View.VISIBLE);
        llPb.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);
    }
    
    public void showEmptyView(int ivId, String msg){
        setOnClickListener(null);
        setVisibility(VISIBLE);
        llEmpty.setVisibility(View.VISIBLE);
        llPb.setVisibility(View.GONE);
        llFail.setVisibility(View.GONE);
        // A non-positive ivId leaves the image view showing its current drawable; a positive one
        // is loaded as a resource.
        if (ivId <= 0){
            ivEmpty.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setImageResource(ivId);
        }
        
        if (msg == null){
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(msg);
        }

        ivEmpty.postInvalidate();
    }
    
    public void ok(){
        setOnClickListener(null);
        setVisibility(GONE);
    }
    
    public boolean isOK(){
        // Within this class only ok() sets GONE, so this is true after ok() or if a caller hid the
        // view with GONE directly.
        return getVisibility() == GONE;
    }
    
    public boolean isLoading(){
        return getVisibility() == VISIBLE && llPb.getVisibility() == VISIBLE;
    }
    
    public void setLoadingTextColor(int color){
        tvPb.setTextColor(color);
    }
    
    public void setLoadingBackground(int resId){
        llPb.setBackgroundResource(resId);
    }
    
    public void setLoadingPadding(int left, int top, int right, int bottom){
        llPb.setPadding(left, top, right, bottom);
    }
    
    /**
     * This overload takes a color int, not a Drawable, and colors the inflated errorpage_root
     * child, if present, rather than this view.
     */
    public void setBackground(int color) {
        View view = findViewById(R.id.errorpage_root);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }


}
