/*
 * The top view of the full tour page: it inflates the header layout, binds its views, and
 * implements a pull-to-stretch cover image. While the user pulls, resizeHeader grows the
 * background and blurred-background images and fades the blur as the header stretches. resetHeader
 * animates back to the base height by feeding decreasing deltas into resizeHeader. startToPull
 * cancels that animation when a new pull begins. currentDeltaHeight links the two: the reset
 * starts from the last delta applied.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.widget.TripProductWidget;
import com.dallarel.widget.AvatarView;
import com.tornerex.lib.util.device.DeviceConfig;

/**
 * 对应Full卡片页顶部视图
 */
public class FullTourHeaderViewHolder extends FullTourViewHolder {
    private static final int LAYOUT_ID = R.layout.tornerex_tour_cell_header;
    /**
     * Computed once per process from the device vendor; it decides below whether the forward text
     * gets an extra bottom margin.
     */
    private static boolean isNote3 = DeviceConfig.isSamsung();
    
    public View rootView;
    
    public AvatarView avatar;
    public ImageView ivBg;
	public ImageView ivBgBlur;
    public ImageView ivPrivate;
    public TextView tvTag;
    public TextView tvDate;
    public TextView tvTitle;
    public TextView tvForword;
    public TextView tvUsers;
    public TextView tvUsersCnt;
    public TripProductWidget product;
    public TextView tvEditCover;
    public LinearLayout llForword;
    public ImageView ivForword;
	public String oldCoverUrl = null;
	public boolean isDecodedBitmap = false;
	/**
	 * Unstretched image height in pixels (310 dp). resizeHeader never shrinks the images below it.
	 */
	public int viewBaseheight = DeviceConfig.getPxByDp(310);
	ValueAnimator resetAnimator;
	private float currentDeltaHeight;
	
    public FullTourHeaderViewHolder(Context context){
        super(context);
    }
    
    @Override
    @SuppressLint("InflateParams")
    public View getView(ViewGroup parent){
        if (parent == null)
            rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, null);
        else
            rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        
        avatar = (AvatarView) rootView.findViewById(R.id.tornerex_tch_avatar);
        ivBg = (ImageView) rootView.findViewById(R.id.tornerex_tch_iv_bg);
		ivBgBlur = (ImageView) rootView.findViewById(R.id.tornerex_tch_iv_bg_blur);
        ivPrivate = (ImageView) rootView.findViewById(R.id.tornerex_tch_iv_private);
        tvTag = (TextView) rootView.findViewById(R.id.tornerex_tch_tv_tag);
        tvDate = (TextView) rootView.findViewById(R.id.tornerex_tch_tv_date);
        tvTitle = (TextView) rootView.findViewById(R.id.tornerex_tch_tv_tourtitle);
        tvForword = (TextView) rootView.findViewById(R.id.tornerex_tch_tv_forword);
        tvUsers = (TextView) rootView.findViewById(R.id.tornerex_tch_tv_users);
        tvUsersCnt = (TextView) rootView.findViewById(R.id.tornerex_tch_tv_users_cnt);
        product = (TripProductWidget) rootView.findViewById(R.id.tornerex_tch_product);
        tvEditCover = (TextView) rootView.findViewById(R.id.tornerex_tch_tv_edicover);
        llForword = (LinearLayout) rootView.findViewById(R.id.tornerex_tch_ll_forword);
        ivForword = (ImageView) rootView.findViewById(R.id.tornerex_tch_iv_forword);
        
        rootView.setTag(this);
        
        // The cast requires tvForword's parent to be a LinearLayout; the margin is applied only
        // when isNote3 is false.
        if (!isNote3) {
        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvForword.getLayoutParams();
	        lp.bottomMargin = DeviceConfig.getDimensionPixelSize(R.dimen.tornerex_linespace_hack);
        }
        
        return rootView;
    }
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int resizeHeader(float deltaHeight){
		boolean isSCrollingSnapBottom = false;
		float maxHeight = DeviceConfig.getScreenHeight() - DeviceConfig.getPxByDp(150);
		int viewBaseHeight = viewBaseheight;
		float toHeight = viewBaseHeight+deltaHeight/1.9f;
		if(toHeight <= maxHeight && toHeight >= viewBaseHeight){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
			lp.height = (int)toHeight;
			ivBg.setLayoutParams(lp);
			// Both images share one params object, so they always have the same height.
			ivBgBlur.setLayoutParams(lp);
			currentDeltaHeight = deltaHeight;
			isSCrollingSnapBottom = true;
			float alpha = (toHeight - viewBaseHeight)/(maxHeight - viewBaseHeight);
			if(isDecodedBitmap){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					ivBgBlur.setAlpha(1-alpha);
				}else{
					ivBgBlur.setAlpha(255-(int) (255*alpha));
				}
			}
		}
		return isSCrollingSnapBottom?1:0;
	}
	
	public int resetHeader(){
		// Starts 10 below the last applied delta when that stays positive, e.g. 190 animates 180
		// to 0, while 6 animates 6 to 0. The last frame, 0, maps to exactly the base height, which
		// passes the range check and restores it.
		resetAnimator = ValueAnimator.ofFloat((currentDeltaHeight -10)>0?(currentDeltaHeight -10):currentDeltaHeight,0);
		
		resetAnimator.setInterpolator(new AccelerateInterpolator());
		resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator value) {
				Float v = (Float) value.getAnimatedValue();
				resizeHeader(v);
			}
		});
		resetAnimator.setDuration(200 <= 0?1:200);
		resetAnimator.start();
		return 0;
	}
	
	/**
	 * Cancelling a running reset keeps its later frames from overriding the size set by the new
	 * pull.
	 */
	public int startToPull(){
		if(resetAnimator != null){
			resetAnimator.cancel();
		}
		return 0;
	}
}
