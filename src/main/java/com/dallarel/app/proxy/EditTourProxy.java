/*
 * Builds the "editTour" request body from a tour's editable fields. Parameter names map onto
 * server keys: name to title, isTeamMode to isTeam, desc to foreword, teamMembers to members, and
 * avg_expense to metadata_avgExpense.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class EditTourProxy extends TornerexProxy {

	public EditTourProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}

	public void execute(long tourId, String name, String tags, String isPrivate,
			String isTeamMode, String cover, String desc, String teamMembers, String avg_expense) {
		String[] k = {"submit", "tourid", "title", "tags", "isPrivate", "isTeam", "cover",
				"foreword", "members", "metadata_avgExpense"};
		// Only desc is swapped for an empty string when null; every other value is passed as
		// given.
		Object[] v = {"editTour", tourId, name, tags, isPrivate, isTeamMode, cover,
				desc == null ? "" : desc, teamMembers, avg_expense};
		putRequestPostBody(k, v);
	}

}
