package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class AddTourProxy extends TornerexProxy {

	public AddTourProxy(int what, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}

	
	/**
	 * 
	 * 功能：   添加一个新的行程   
	 *
	 * 参数含义：
	 *	1. String	submit addTour
	 *	2. String	name 新游记主题
	 *	3. String	tags	标签字符串
	 *	4. String	isTeam	游记是否组队
	 *	5. String	isPrivate	游记是否是私有
	 *	6. String	foreword	游记的前言，可空
	 *	7. String	UUID	游记的UUID值
	 *	8. String	members	游记中的成员id
	 */
	public void execute(final String tourName, final String tags,
							  final String isTeam, final String isPrivate,
							  final String foreword, final String UUID, final String members,
							  final String meta_avgExpense) {
		String[] keys = new String[] { "submit", "name", "tags", "isTeam", "isPrivate",
				 "foreword", "UUID", "members", "metadata_avgExpense" };
		// Only foreword is replaced by an empty string when null; other null arguments pass
		// through unchanged. meta_avgExpense goes out under metadata_avgExpense.
		Object[] values = new Object[] { "addTour",
				tourName, tags, isTeam, isPrivate, foreword == null ? "" : foreword,
				UUID, members, meta_avgExpense };
		this.putRequestPostBody(keys, values);
	}

}
