/*
 * Activity subclass whose only code returns 0 as its cleanup root id.
 */
package com.dallarel.app.module.common;

import com.dallarel.framework.activity.AndroidDallarelActivity;

public class EditTeamMemberActivity extends AndroidDallarelActivity {

	@Override
	protected int getRootIdForClean() {
		return 0;
	}

}
