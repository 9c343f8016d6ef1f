/*
 * Switches between three bottom action bars on the tour screen: a normal bar for other users'
 * tours, and a preview bar and a four-button edit bar for the user's own tour. initBottomActionBar
 * picks the visible bar and wires one click listener to all buttons. The other methods forward
 * tour data, trip mode, like state and scroll-driven show or hide to the holder for the current
 * case, chosen by the isMyTour flag the caller passes. From Honeycomb on, transitions use the
 * holders' scroll-style show and hide; older releases use plain show and hide.
 */
package com.dallarel.app.module.fulltour.impl;

import android.os.Build;
import android.view.View;

import com.dallarel.app.module.fulltour.impl.viewholder.FullTourBottom4ViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourBottomViewHolder;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Tour;

/**
 * @description 封装对BottomActionBar视图及其他变量的操作。
 */
public class BottomActionBarManager {
    /**
     * Used only for tours that are not the user's own (item 0).
     */
    private FullTourBottomViewHolder bottomHolderNormal;
    /**
     * Built from the view passed as bottomEditMode. It is shown for item 2, after
     * bottomActionBarChangeToPreview, and by buttomActionBarShow in edit mode.
     */
    private FullTourBottomViewHolder bottomHolderPreviewMode;
    /**
     * Built from bottomAdapterEditMode and wired on its four buttons, ll1 to ll4.
     */
    private FullTourBottom4ViewHolder bottomHolderEditMode;
    
    public BottomActionBarManager(View bottomNormal, View bottomEditMode, View bottomAdapterEditMode) {
        bottomHolderNormal = new FullTourBottomViewHolder(bottomNormal);
        bottomHolderPreviewMode = new FullTourBottomViewHolder(bottomEditMode);
        bottomHolderEditMode = new FullTourBottom4ViewHolder(bottomAdapterEditMode);
    }
    
    /**
     * Takes item 1 and shows the edit bar for the user's own tour, otherwise item 0.
     */
    public void initBottomActionBar(View.OnClickListener listener, boolean isMyTour) {
        initBottomActionBar(listener, isMyTour ? 1 : 0);
    }
    
    /**
     * @param listener
     * @param item.  0 : not my tour ; 1 : my tour edit mode; 2 : my tour normal mode
     */
    public void initBottomActionBar(View.OnClickListener listener, int item) {
        // Any positive item means the user's own tour: item 1 shows the edit bar, and any other
        // positive value shows the preview bar. Both own-tour bars are wired either way, so later
        // switches between them need no rewiring.
        if (item > 0) {
            if (item == 1 ) {
                bottomHolderNormal.hide();
                bottomHolderPreviewMode.hide();
                bottomHolderEditMode.show();
            } else {
                bottomHolderNormal.hide();
                bottomHolderPreviewMode.show();
                bottomHolderEditMode.hide();
            }
            bottomHolderPreviewMode.setEditMode();
            bottomHolderPreviewMode.ll1.setOnClickListener(listener);
            bottomHolderPreviewMode.ll2.setOnClickListener(listener);
            bottomHolderPreviewMode.ll3.setOnClickListener(listener);
            bottomHolderPreviewMode.ll4.setOnClickListener(listener);
            bottomHolderPreviewMode.ll5.setOnClickListener(listener);
            bottomHolderEditMode.ll1.setOnClickListener(listener);
            bottomHolderEditMode.ll2.setOnClickListener(listener);
            bottomHolderEditMode.ll3.setOnClickListener(listener);
            bottomHolderEditMode.ll4.setOnClickListener(listener);
        } else {
            bottomHolderPreviewMode.hide();
            bottomHolderEditMode.hide();
            bottomHolderNormal.show();
            bottomHolderNormal.ll1.setOnClickListener(listener);
            bottomHolderNormal.ll2.setOnClickListener(listener);
            bottomHolderNormal.ll3.setOnClickListener(listener);
            bottomHolderNormal.ll4.setOnClickListener(listener);
            bottomHolderNormal.ll5.setOnClickListener(listener);
        }
    }
    
    /**
     * For the user's own tour, tour.getOwner() is read, so tour must be non-null. The edit button
     * is disabled when the owner id differs from the logged-in user id. tourId and listener are
     * used only for the normal bar's offline button.
     */
    public void buttomActionBarNotifyAdapterDataSetChanged(boolean isMyTour, Tour tour, long tourId, FullTourBottomViewHolder.OfflineDownloadListener listener) {
        if (isMyTour) {
            bottomHolderPreviewMode.setNormal(tour, AccountConfig.getTripMode());
            if (tour.getOwner().userid != AccountConfig.getUserIdForLong()) {
                bottomHolderEditMode.setEditButtonDisable();
            }
        } else {
            bottomHolderNormal.setNormal(tour, AccountConfig.getTripMode());
            bottomHolderNormal.displayOfflineButton(tourId, listener);
        }
    }
    
    public void bottomActionBarChangeToPreview() {
        // The scroll-style transitions are used only from Honeycomb on; older releases swap
        // visibility directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            bottomHolderPreviewMode.showWhenScrollUpOrHitBottom();
            bottomHolderEditMode.hideWhenScrollDown();
        } else {
            bottomHolderPreviewMode.show();
            bottomHolderEditMode.hide();
        }
    }
    
    public void bottomActionBarChagneToEdit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            bottomHolderEditMode.showWhenScrollUpOrHitBottom();
            bottomHolderPreviewMode.hideWhenScrollDown();
        } else {
            bottomHolderEditMode.show();
            bottomHolderPreviewMode.hide();
        }
    }
    
    public void buttomActionBarTripModeChanged(int tripMode, boolean isMyTour) {
        if (isMyTour) {
            bottomHolderPreviewMode.setTripMode(tripMode);
        } else {
            bottomHolderNormal.setTripMode(tripMode);
        }
    }
    
    /**
     * For the user's own tour, the preview bar is shown only when isEditMode is true; otherwise
     * this call does nothing.
     */
    public void buttomActionBarShow(boolean isMyTour, boolean isEditMode) {
        if (isMyTour) {
            if (isEditMode) {
                bottomHolderPreviewMode.showWhenScrollUpOrHitBottom();
            }
        } else {
            bottomHolderNormal.showWhenScrollUpOrHitBottom();
        }
    }
    
    public void buttomActionBarHide(boolean isMyTour, boolean isEditMode) {
        if (isMyTour) {
            if (isEditMode) {
                bottomHolderPreviewMode.hideWhenScrollDown();
            }
        } else {
            bottomHolderNormal.hideWhenScrollDown();
        }
    }
    
    public void bottomActionBarSetLocalLike(boolean isMyTour, Tour tour) {
        if (isMyTour) {
            // The like flag and count are copied from the tour, so the tour must already hold the
            // local change.
            bottomHolderPreviewMode.setLikeLocal(tour.isLiked, tour.likeCnt);
        } else {
            bottomHolderNormal.setLikeLocal(tour.isLiked, tour.likeCnt);
        }
    }
    
    public void displayOfflineButton(FullTourBottomViewHolder.OfflineDownloadListener listener, long tourId) {
        // Only the normal bar, used for other users' tours, has the offline button wired here.
        bottomHolderNormal.displayOfflineButton(tourId, listener);
    }
    
}
