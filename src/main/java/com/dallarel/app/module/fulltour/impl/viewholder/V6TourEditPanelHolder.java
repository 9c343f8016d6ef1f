/*
 * Runs the tour editor's panel, which switches between an add tab and an edit tab depending on
 * whether anything is selected. Button taps are forwarded to a PanelCallback that the owner sets.
 * A tab switch plays three steps in order: the old tab fades out, the panel's width animates
 * between the add width and the edit width, then the new tab fades in.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.tornerex.lib.util.device.DeviceConfig;

public class V6TourEditPanelHolder extends ViewHolder {
    public static final IGenerator<V6TourEditPanelHolder> GENERATOR = new LayoutGenerator<V6TourEditPanelHolder>(V6TourEditPanelHolder.class, R.layout.v6_cell_tour_edit_panel);

    /**
     * Null until setCallback is called; taps before then are dropped.
     */
    private PanelCallback callback;
    private TabTrigger trigger = new TabTrigger();
    private UICallback uiCallback = new UICallback();
    private View tabAdd;
    private View tabEdit;

    protected V6TourEditPanelHolder(View rootView) {
        super(rootView);
        tabAdd = findViewById(R.id.tab_add);
        tabEdit = findViewById(R.id.tab_edit);
        findViewById(R.id.btn_word).setOnClickListener(uiCallback);
        findViewById(R.id.btn_image).setOnClickListener(uiCallback);
        findViewById(R.id.btn_video).setOnClickListener(uiCallback);
        findViewById(R.id.btn_location).setOnClickListener(uiCallback);
        findViewById(R.id.btn_date).setOnClickListener(uiCallback);
        findViewById(R.id.btn_delete).setOnClickListener(uiCallback);
    }
    
    public void setCallback(PanelCallback callback) {
        this.callback = callback;
    }
    
    public void setHasSelected(boolean hasSelected) {
        // With something selected the panel shows the edit tab, and with nothing selected the add
        // tab. Repeated calls with the same value do nothing.
        trigger.trigger(!hasSelected);
    }
    
    private class UICallback implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            if (callback == null) return;
            switch (v.getId()) {
            case R.id.btn_word:
                callback.onAddWord(V6TourEditPanelHolder.this);
                break;
            case R.id.btn_image:
                callback.onAddImage(V6TourEditPanelHolder.this);
                break;
            case R.id.btn_video:
                callback.onAddVideo(V6TourEditPanelHolder.this);
                break;
            case R.id.btn_location:
                callback.onAddLocation(V6TourEditPanelHolder.this);
                break;
            case R.id.btn_date:
                callback.onEditDate(V6TourEditPanelHolder.this);
                break;
            case R.id.btn_delete:
                callback.onDelete(V6TourEditPanelHolder.this);
                break;
            }   
        }
        
    }
    
    private class TabTrigger implements Animator.AnimatorListener {
        /**
         * Starts on the add tab, matching the add width the constructor applies.
         */
        private boolean isTabAdd = true;               
        private View hideView;
        private View showView;
        private Animator animator;
        private final int WIDTH_ADD;
        private final int WIDTH_EDIT;
        
        public TabTrigger() {
            // Both widths are given in dp, converted to pixels and capped at the screen width. For
            // example, at density 3 on a 720-pixel-wide screen, 340 dp is 1020 px and is capped to
            // 720, while 180 dp is 540 px and kept. The locals shadow the final fields until they
            // are copied at the end.
            int WIDTH_ADD = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, getResources().getDisplayMetrics());
            int WIDTH_EDIT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
            int SCREEN_WIDTH = DeviceConfig.getScreenWidth();
            WIDTH_ADD = WIDTH_ADD > SCREEN_WIDTH ? SCREEN_WIDTH : WIDTH_ADD;
            WIDTH_EDIT = WIDTH_EDIT > SCREEN_WIDTH ? SCREEN_WIDTH : WIDTH_EDIT;
            this.WIDTH_ADD = WIDTH_ADD;
            this.WIDTH_EDIT = WIDTH_EDIT;
            // Sets the starting width through the layout params only. Later changes go through the
            // animated property, which also requests a layout.
            getView().getLayoutParams().width = WIDTH_ADD;
        }
        
        private void trigger(boolean isTabAdd) {
            if (this.isTabAdd != isTabAdd) {
                this.isTabAdd = isTabAdd;
                hideView = isTabAdd ? tabEdit : tabAdd;
                showView = isTabAdd ? tabAdd : tabEdit;
                // Fade-out takes 200 ms, the width change 300 ms and the fade-in 300 ms, played
                // one after another for 800 ms in total.
                Animator hide = ObjectAnimator.ofFloat(hideView, "alpha", new float[] {1.0f, 0.0f}).setDuration(200);
                // Width is not an animatable view property, so this Property reads and writes the
                // layout params width and requests a layout on each frame.
                Animator expand = ObjectAnimator.ofInt(getView(), new Property<View, Integer>(Integer.class, "width") {

					@Override
					public Integer get(View object) {
						return object.getLayoutParams().width;
					}

					@Override
					public void set(View object, Integer value) {
					    object.getLayoutParams().width = value;
					    object.requestLayout();
					}
                }, new int[] {isTabAdd ? WIDTH_EDIT : WIDTH_ADD, isTabAdd ? WIDTH_ADD : WIDTH_EDIT}).setDuration(300);
                Animator show = ObjectAnimator.ofFloat(showView, "alpha", new float[] {0.0f, 1.0f}).setDuration(300);
                // Only the width step is listened to. The old tab leaves the layout when the
                // resize starts, and the new tab becomes visible when it ends, just before its
                // fade-in.
                expand.addListener(this);
                if (animator != null && animator.isRunning()) {
                }
                AnimatorSet set = new AnimatorSet();
                set.playSequentially(hide, expand, show);
                animator = set;
                animator.start();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
              // By now hideView has faded to alpha 0, so the user does not see it being removed.
              hideView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            showView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
        
    }
    
    public interface PanelCallback {
        void onAddWord(V6TourEditPanelHolder holder);
        void onAddImage(V6TourEditPanelHolder holder);
        void onAddVideo(V6TourEditPanelHolder holder);
        void onAddLocation(V6TourEditPanelHolder holder);
        void onEditDate(V6TourEditPanelHolder holder);
        void onDelete(V6TourEditPanelHolder holder);
    }
}
