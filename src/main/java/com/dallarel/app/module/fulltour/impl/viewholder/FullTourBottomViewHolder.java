/*
 * A five-button bottom bar whose views are bound once in the constructor and then updated from
 * tour data and local events. setNormal fills the like button, the comment count and the
 * list-style button from a Tour. setLikeLocal and setTripMode refresh single buttons, and
 * setEditMode turns the fifth button into an edit button. Otherwise displayOfflineButton drives
 * the fifth button from the tour's offline-download status and routes its clicks to an
 * OfflineDownloadListener. Showing and hiding work as in the four-button bar: an instant
 * visibility toggle, or a 200 ms slide of the root's y over the bar's height, guarded by uiState.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.feed.Tour;
import com.dallarel.util.io.TourDownloadHelper;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;

/**
 * 底部的一排按钮
 *
 */
public class FullTourBottomViewHolder{
    
    static final int STATE_SHOW = 0;
    static final int STATE_HIDE = 1;
    
    /**
     * Bar height in pixels from 45 dp; this is the slide distance used by the scroll animations.
     */
    int viewHeight = DeviceConfig.getPxByDp(45);
    
    public View rootView;

    public TextView tv1;
    public TextView tv2;
    public TextView tv3;
    public TextView tv4;
    public TextView tv5;
    
    public ImageView iv1;
    public ImageView iv2;
    public ImageView iv3;
    public ImageView iv4;
    public ImageView iv5;
    
    public LinearLayout ll1;
    public LinearLayout ll2;
    public LinearLayout ll3;
    public LinearLayout ll4;
    public LinearLayout ll5;
    
    int uiState = STATE_SHOW;
    /**
     * Holds the frame animation started for download statuses 0 and 1, so it can be stopped when
     * the status changes.
     */
    AnimationDrawable animation;
    /**
     * -1000 means no status has been bound yet, so the first displayOfflineButton call always
     * binds the fifth button.
     */
    private int lastStatus = -1000;

    
    public FullTourBottomViewHolder(View rootView){
        init(rootView);
    }
    
    private void init(View rootView){
        this.rootView = rootView;
        ll1 = (LinearLayout) rootView.findViewById(R.id.ttbn_ll_1);
        ll2 = (LinearLayout) rootView.findViewById(R.id.ttbn_ll_2);
        ll3 = (LinearLayout) rootView.findViewById(R.id.ttbn_ll_3);
        ll4 = (LinearLayout) rootView.findViewById(R.id.ttbn_ll_4);
        ll5 = (LinearLayout) rootView.findViewById(R.id.ttbn_ll_5);
        
        
        iv1 = (ImageView) rootView.findViewById(R.id.ttbn_iv_1);
        iv2 = (ImageView) rootView.findViewById(R.id.ttbn_iv_2);
        iv3 = (ImageView) rootView.findViewById(R.id.ttbn_iv_3);
        iv4 = (ImageView) rootView.findViewById(R.id.ttbn_iv_4);
        iv5 = (ImageView) rootView.findViewById(R.id.ttbn_iv_5);
        
        
        tv1 = (TextView) rootView.findViewById(R.id.ttbn_tv_1);
        tv2 = (TextView) rootView.findViewById(R.id.ttbn_tv_2);
        tv3 = (TextView) rootView.findViewById(R.id.ttbn_tv_3);
        tv4 = (TextView) rootView.findViewById(R.id.ttbn_tv_4);   
        tv5 = (TextView) rootView.findViewById(R.id.ttbn_tv_5);   
    }
    
    /**
     * A null tour leaves every button untouched. Zero or negative counts show a text label instead
     * of the number; for example, likeCnt 0 shows "喜欢" and likeCnt 12 shows "12".
     */
    public void setNormal(Tour tourHead, int tripState){
    	if(tourHead != null){
			if(tourHead.isLiked){
        		iv1.setImageResource(R.drawable.icon_like_red_32);
        	}else{
        		iv1.setImageResource(R.drawable.icon_like_red_line_32);	
        	}
        	
        	if( tourHead.likeCnt <= 0){
        		tv1.setText("喜欢");
        	}else{
        		tv1.setText(String.valueOf(tourHead.likeCnt));
        	}
        	
        	//显示评论数量
        	if( tourHead.cntcmt <= 0){
        		tv2.setText("评论");
        	}else{
        		tv2.setText(String.valueOf(tourHead.cntcmt));
        	}
        	
          //显示列表形式
        	switch (tripState) {
			case 0:
				iv4.setImageResource(R.drawable.icon_pic_small_line_32_blue);
				tv4.setText("小图");
				break;

			case 1:
				iv4.setImageResource(R.drawable.icon_pic_big_line_32_blue);
				tv4.setText("大图");
				break;
			
			default:
				break;
			}
    	}
    }

	/**
	 * Overwrites the fifth button's icon, background and text, replacing whatever
	 * displayOfflineButton showed there.
	 */
	public void setEditMode(){

    	iv5.setImageResource(R.drawable.icon_edit_white_32);
    	ll5.setBackgroundColor( ColorUtil.getColor(R.color.v416_nav_bg_green));
    	tv5.setTextColor(ColorUtil.getColor(R.color.white));
    	tv5.setText("编辑");
    	
    }
    
    public void setTripMode(int lisStyleMode){
    	switch (lisStyleMode) {
		case 0:
			iv4.setImageResource(R.drawable.icon_pic_small_line_32_blue);
			tv4.setText("小图");
			break;

		case 1:
			iv4.setImageResource(R.drawable.icon_pic_big_line_32_blue);
			tv4.setText("大图");
			break;

		default:
			break;
		}
    	
    }
    
    /**
     * Same like-button rules as setNormal, but with values supplied directly, e.g. after a local
     * toggle before the tour is reloaded.
     */
    public void setLikeLocal(boolean likeState, int likeCount){
        
    	if(likeState){
    		iv1.setImageResource(R.drawable.icon_like_red_32);
    	}else{
    		iv1.setImageResource(R.drawable.icon_like_red_line_32);	
    	}
    	
    	if( likeCount <= 0){
    		tv1.setText("喜欢");
    	}else{
    		tv1.setText(String.valueOf(likeCount));
    	}
    }
    
    public void hideWhenScrollDown(){
        if (uiState == STATE_HIDE) // already hidden
            return;
        uiState = STATE_HIDE;
        // Moves the root's y from 0 to viewHeight without changing visibility.
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(rootView, "y", 0, viewHeight);
        hideAnimator.setDuration(200);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        
        hideAnimator.start();
    }
    
    public void showWhenScrollUpOrHitBottom(){
        if (uiState == STATE_SHOW) // already visible
            return;
        
        // Set unconditionally because hide() may have left the root GONE, which would make the
        // slide invisible.
        rootView.setVisibility(View.VISIBLE);
        
        uiState = STATE_SHOW;
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(rootView, "y", viewHeight, 0);
        showAnimator.setDuration(200);
        showAnimator.setInterpolator(new AccelerateInterpolator());
        
        showAnimator.start();
    }
    
    /**
     * Non-positive ids are ignored. The status is looked up on each call, but the button is
     * rebound only when it differs from lastStatus. For example, statuses 1, 1, 3 on three calls
     * bind "下载中", skip the second call, then bind "暂停中".
     */
    public void displayOfflineButton(long tourId, final OfflineDownloadListener listener){
        
        if (tourId<=0) return;
        
        int status = TourDownloadHelper.getInstance().helperGetOfflineTourStatus(tourId);
        
        if (lastStatus == -1000 || lastStatus != status) {
            
            lastStatus = status;

            // Stops the running frame animation before the icon is replaced, so it does not keep
            // running for a status that no longer uses it.
            if (animation != null) {
                animation.stop();
            }
            
            switch (status) {
                
            case 0: {
                
                tv5.setText("等待中");
                
                iv5.setImageResource(R.anim.offline_tour_downloading_animation);
                // The cast requires the drawable set from this anim resource to be an
                // AnimationDrawable.
                animation = (AnimationDrawable) iv5.getDrawable();
                
                animation.start();
                
                // Each rebind installs a new click listener, so a click always acts on the most
                // recently bound status. Waiting and downloading both map to pause.
                ll5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
	                    if (listener != null)
	                    	listener.onOfflineTourPauseDownload();
                    }});
                break;
            }
                
            case 1: {
                iv5.setImageResource(R.anim.offline_tour_downloading_animation);
                animation = (AnimationDrawable) iv5.getDrawable();
                animation.start();
                
                tv5.setText("下载中");
                
                ll5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
	                    if (listener != null)
	                    	listener.onOfflineTourPauseDownload();
                    }});
                break;
            }
                
            case 2: {
                iv5.setImageResource(R.drawable.icon_cloud_line_32_blue);
                tv5.setText("再次下载");
                
                ll5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	if (listener != null)
                    		listener.onOfflineTourStartDownload();
                    }});
                break;
            }
                
            case 3: {
                iv5.setImageResource(R.drawable.icon_cloud_stop_line_32_blue);
                tv5.setText("暂停中");
                
                ll5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	if (listener != null)
                    		listener.onOfflineTourResumeDownload();
                    }});
                break;
            }
            
            case 5:{
            	iv5.setImageResource(R.drawable.icon_cloud_line_32_blue);
                tv5.setText("更新");
                
                ll5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	if (listener != null)
                    		listener.onOfflineTourUpdate();
                    }});
                break;
            }
            
            // Any status not listed above, including ones the helper may add, shows the plain
            // offline label and starts a download on click.
            default: {
                iv5.setImageResource(R.drawable.icon_cloud_line_32_blue);
                tv5.setText("离线");
                
                ll5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	if (listener != null)
                    		listener.onOfflineTourStartDownload();
                    }});
                break;
                
            }
            }
        }
    }
    
    public void hide(){
        uiState = STATE_HIDE;
    	rootView.setVisibility(View.GONE);
    }
    
    public void show(){
        uiState = STATE_SHOW;
        rootView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Callbacks for the fifth button's offline actions; a null listener makes every click a no-op.
     */
    public interface OfflineDownloadListener{
    	void onOfflineTourStartDownload();
    	void onOfflineTourPauseDownload();
    	void onOfflineTourResumeDownload();
    	void onOfflineTourUpdate();
    }
}
