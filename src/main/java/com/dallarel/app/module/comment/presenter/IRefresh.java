/*
 * Lets a presenter reload its data when asked to refresh.
 */
package com.dallarel.app.module.comment.presenter;

public interface IRefresh {

	public void onRefresh();

}
