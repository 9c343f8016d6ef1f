package com.jalvaren.sdk.view;

/**
 * Told which page an AutoFlingView shows after it moved.
 */
interface OnPageChangedListener {

    void onPageChanged(int page);
}
