/*
 * Reports keyboard open or closed on every global layout pass by comparing the full root height
 * with the watched view's height. It must be registered on a ViewTreeObserver. Callbacks fire on
 * each pass, not only when the state changes.
 */
package com.dallarel.app.module.discoversticker;

import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardStateListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private View rootView;
	private KeyboardStateListener.OnMyKeyboardStateChangedListener listener;

    public KeyboardStateListener(View root, KeyboardStateListener.OnMyKeyboardStateChangedListener listen) {
        rootView = root;
        listener = listen;
    }

    @Override
    public void onGlobalLayout() {

        if (rootView != null) {
			int statusBarHeight = rootView.getRootView().getHeight() - rootView.getHeight();
			// For example, a 1920 px root with a 1100 px view gives 820, so the keyboard counts as
			// open.
			if (statusBarHeight > 220) {
                if (listener != null)
                    listener.onKeyboardOpen();
            } else {
                if (listener != null)
                    listener.onKeyboardClose();
            }
        }
    }
 
    public interface OnMyKeyboardStateChangedListener {
        public void onKeyboardOpen();
        public void onKeyboardClose();
    }
}
