/*
 * Declares one callback that receives a message for an empty state.
 */
package com.tornerex.lib.ui.widget;

public interface IEmptyView {

	public void showEmptyView(String msg );
}
