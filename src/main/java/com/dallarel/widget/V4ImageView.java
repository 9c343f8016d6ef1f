/*
 * A composite image cell. It inflates a fixed layout into itself and looks up the picture, a
 * ClipProgressBar, an overlay view, an edit button and several indicator and mask views. Callers
 * then drive each child through small setters. Every setter touches a child looked up in init, so
 * init must run first, which all three constructors do. Several children are also public fields
 * that callers may change directly.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class V4ImageView extends RelativeLayout{
    
    private ImageView ivPic;
    private ClipProgressBar pb;
    private View hack;
    private View btnEdit;
    public TextView tvUploadFlag;
    protected View videoIndicator;
    public View videoEditIcon;
    public ImageView maskImg;
    public ImageView cornerImg;
    
    public V4ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public V4ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public V4ImageView(Context context) {
        super(context);
        init();
    }
    
    /**
     * Inflating with this as the root attaches the layout's children to this view, so the lookups
     * below search that content. A layout lacking one of the ids leaves the matching field null.
     */
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.v4_widget_image, this);
        ivPic = (ImageView) findViewById(R.id.v4_cell_feed_iv_pic);
        pb = (ClipProgressBar) findViewById(R.id.v4_cell_feed_pb);
        hack = findViewById(R.id.v4_cell_feed_iv_pic_hack);
        btnEdit = findViewById(R.id.btn_edit_record);
        tvUploadFlag = (TextView) findViewById(R.id.tornerex_tv_uploadtag);
        videoIndicator = findViewById(R.id.icon_video);
        videoEditIcon = findViewById(R.id.video_edit_icon);
        maskImg = (ImageView) findViewById(R.id.mask);
        cornerImg = (ImageView) findViewById(R.id.pic_corner_mask);
    }
    
    public View getEditBtn() {
        return btnEdit;
    }
    
    public void showEditBtn(boolean needShown) {
        // Hiding uses INVISIBLE rather than GONE, so the button keeps its space in the layout,
        // unlike the other visibility toggles here.
        btnEdit.setVisibility(needShown ? VISIBLE : INVISIBLE);
    }
    
    public void showBackgournd(boolean isShow){
        // The root is looked up on each call, and the call does nothing when the layout has no
        // such view.
        View root = findViewById(R.id.v4_cell_feed_root);
        if (root != null){
            if (isShow)
                root.setBackgroundResource(R.drawable.bg_pic_shadow);
            else
                root.setBackgroundDrawable(null);
        }
    }
    
    public void setProgress(int progress){
        pb.setProgress(progress);
    }
    
    public void setImageBitmap(Bitmap bitmap){
        ivPic.setImageBitmap(bitmap);
    }
    
    public void setProgressVisibility(int visibility){
        pb.setVisibility(visibility);
    }
    
    public void setImageTag(Object tag){
        ivPic.setTag(tag);
    }
    
    public Object getImageTag(){
        return ivPic.getTag();
    }
    
    public ImageView getImageView(){
        return ivPic;
    }
    
    public void setImageHeight(int height){
        // A fresh LayoutParams carries no alignment rules or margins, so any positioning the
        // layout gave the picture is replaced. The width always fills the parent.
        ivPic.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
    
    public void setImageSize(int width, int height) {
        ivPic.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }
    
    public void showShadowForeground(boolean isShow){
        hack.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    
    public void setImageBg(int resid){
        ivPic.setBackgroundResource(resid);
    }
    
    public void setHasVideo(boolean hasVideo) {
        videoIndicator.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
    }

    public void setEditVideo(boolean editVideo) {
        videoEditIcon.setVisibility(editVideo ? View.VISIBLE : View.GONE);
    }
}
