package com.tornerex.lib.framework.mvp.view;

/**
 * Marker for the view layer of the MVP framework; a presenter is attached to one MvpView.
 */
public interface MvpView {
}
