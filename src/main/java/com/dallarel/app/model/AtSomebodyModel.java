/*
 * Loads the users that can be mentioned, gives each a pinyin-derived index and section letter,
 * caches the list offline and sorts it into letter groups. refresh sends a GET, handleSrcData
 * prepares the data, and handleUIData gives the UI the same list.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.AtSomebodyProxy;
import com.dallarel.data.SimpleUser;
import com.dallarel.storage.OfflineFriendDataSource;
import com.dallarel.widget.DallarelPinyin;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class AtSomebodyModel extends AbstractListModel<SimpleUser, SimpleUser> {

	CompareSimpleUserIndex comparator = new CompareSimpleUserIndex();

	public AtSomebodyModel(RequestHandler toUIHandler) {
		super(toUIHandler, SimpleUser[].class);
	}

	@Override
	public void refresh() {
		AtSomebodyProxy p = new AtSomebodyProxy(ReqCommand.REQ_AT_SOMEBODY, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh();
		sendProxy(p);
	}

	@Override
	protected void handleSrcData(int cmd, SimpleUser[] datas, CallbackData callbackData) {

		switch (cmd) {

			case ReqCommand.REQ_AT_SOMEBODY :
				if (datas != null) {
					// The list is cleared only when the reply has data, so a null array keeps the
					// previous list.
					srcData.clear();
					for (SimpleUser user : datas) {
						user.helperIndex = DallarelPinyin.getHanyuPinyin(user.nickname);
						String head = String.valueOf(user.helperIndex.charAt(0));
						// Any first character outside uppercase A to Z, lowercase letters
						// included, puts the user in section "#".
						if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(head)) {
							user.helperSection = head;
						} else {
							user.helperSection = "#";
						}
					}
					OfflineFriendDataSource ofds = new OfflineFriendDataSource();
					// The cache is written before sorting, so it holds the users in the order the
					// server sent them.
					ofds.writeData(datas);
					srcData.addAll(Arrays.asList(datas));
					// Collections.sort is stable, so users keep server order inside a section. "#"
					// sorts before "A" because it has a lower character code.
					Collections.sort(srcData, comparator);
				}
				break;
		}
	}

	@Override
	protected void handleUIData(int cmd, SimpleUser[] datas, CallbackData callbackData) {
		// Points at the same list object, not a copy.
		uiData = srcData;
	}

	/**
	 * 根据拼音首字母分组排序
	 */
	private static class CompareSimpleUserIndex implements Comparator<SimpleUser> {

		@Override
		public int compare(SimpleUser lhs, SimpleUser rhs) {
			return lhs.helperSection.compareTo(rhs.helperSection);
		}
	}
}
