/*
 * Presenter for InputAtActivity; it only passes the launching intent to ContactsPresenter.
 */
package com.dallarel.app.module.profile;

import android.content.Intent;

public class InputAtPresenter extends ContactsPresenter {

	public InputAtPresenter(Intent intent) {
		super(intent);
	}

}
