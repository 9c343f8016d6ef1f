/*
 * Lets a presenter release its models when its screen ends.
 */
package com.dallarel.app.module.comment.presenter;

public interface IDestroy {

	public void onDestroy();

}
