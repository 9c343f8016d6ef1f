/*
 * Declares one callback that receives a message while loading.
 */
package com.tornerex.lib.ui.widget;

public interface ILoadingView {

    public void showLoading(String msg );
}
