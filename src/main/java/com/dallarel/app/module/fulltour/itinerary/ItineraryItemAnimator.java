/*
 * Shortens the default fade and move animations of the itinerary list and turns off change
 * animations.
 */
package com.dallarel.app.module.fulltour.itinerary;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the itinerary list. Rows of an image grid are inserted and removed when the
 * grid expands or collapses; the rows fade in and out quickly so the grid does not lag behind the
 * tap, and a changed row is redrawn in place without a cross-fade.
 */
public class ItineraryItemAnimator extends DefaultItemAnimator {

    /**
     * 150 ms, used for adds, removes and moves alike.
     */
    private static final long DURATION = 150;

    public ItineraryItemAnimator() {
        setAddDuration(DURATION);
        setRemoveDuration(DURATION);
        setMoveDuration(DURATION);
        setSupportsChangeAnimations(false);
    }
}
