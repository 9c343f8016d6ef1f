/*
 * Keeps the signed-in user's profile in static fields and mirrors the server copy into offline
 * storage under OFFLINE_KEY. getMyProfile posts a getMyProfile request, caches and parses a
 * successful reply, and falls back to the stored copy on a network error. getProfileData loads
 * that stored copy lazily. reset clears the in-memory state, and clearOfflineData also blanks the
 * stored copy, which later reads treat as missing. Push preferences are held only in memory here.
 */
package com.dallarel.app.model.profile;

import com.dallarel.data.Cmd_reply;
import com.dallarel.data.LoginAns;
import com.dallarel.data.MyProfileData;
import com.dallarel.data.PushPreference;
import com.dallarel.data.RecentToursHelper;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.comm.network.SBasicNameValuePair;
import com.dallarel.storage.OfflineDataSource;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.http.HttpPoster;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountAPI {

	public static final String OFFLINE_KEY = "MyProfile";
	public static MyProfileData profileData = null;
	public static LoginAns autoLoginAns = null;
	private static Tour[] myTours = null;
	private static long newTourId = 0;

	public static PushPreference pushPreference = null;//推送偏好本地缓存

	public static void reset()
	{
		profileData = null;
		autoLoginAns = null;
		myTours = null;
		newTourId = 0;

		pushPreference = null;
	}

	public static int getMyProfile()
	{
		int ans = 0;
		try	{
			Cmd_reply reply = _getMyProfile();
			// A network failure is not reported directly; the cached profile is loaded instead.
			// The result is 0 when a cached copy parses, ClientErr.ERR_NETWORK when none is
			// stored, and ClientErr.ERR_JSON when it fails to parse.
			if (ClientErr.ERR_NETWORK == reply.OK) {
				ans = getOfflineData(OFFLINE_KEY);
			} else if (0 == reply.OK) {
				// The raw reply is stored before parsing, so the cache is updated even if the
				// parse below throws; that path then returns 2 and nulls profileData.
				writeOfflineData(OFFLINE_KEY, reply.strObj);
				profileData = GsonUtil.fromGson(reply.strObj, MyProfileData.class);
				ans = 0;
			} else {
				ans = reply.OK;
			}

		} catch (Exception e) {
			e.printStackTrace();
			profileData = null;
			ans = 2;
		}
		return ans;
	}

	public static MyProfileData getProfileData() {
		// This can still return null when nothing is cached or the cached text fails to parse.
		if (profileData == null) {
			getOfflineData(OFFLINE_KEY);
		}
		return profileData;
	}

	public static int updateRecentTours(String json) {
		int ans;
		try {
			RecentToursHelper helper = GsonUtil.fromGson(json, RecentToursHelper.class);
			// A null profileData or unparsable JSON throws here, is caught, and yields 1.
			profileData.recentTours = helper.recentTours;
			ans = 0;
		} catch (Exception e) {
			e.printStackTrace();
			ans = 1;
		}
		return ans;
	}

	private static int getOfflineData(String key) {
		OfflineDataSource offline_data = new OfflineDataSource();
		int ans;
		try {
			String reply = offline_data.loadOfflineData(key);

			// An empty string counts as missing, which is how a copy blanked by clearOfflineData
			// reads back.
			if (null == reply || reply.equals("")) {
				ans = ClientErr.ERR_NETWORK;
			} else {
				profileData = GsonUtil.fromGson(reply, MyProfileData.class);
				ans = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ans = ClientErr.ERR_JSON;
		}

		return ans;
	}

	private static void writeOfflineData(String key, String data) {
		// Any exception is ignored, so callers get no signal that the write failed.
		try {
			OfflineDataSource offline_data = new OfflineDataSource();
			offline_data.writeData(key, data);
		} catch (Exception e) {

		}
	}

	public static void clearOfflineData() {
		AccountAPI.reset();
		try {
			OfflineDataSource offline_data = new OfflineDataSource();
			// Writes an empty string rather than removing the entry; getOfflineData treats that as
			// no cached data.
			offline_data.writeData(OFFLINE_KEY, "");
		} catch (Exception e) {

		}
	}

	private static Cmd_reply _getMyProfile()
	{
		List<SBasicNameValuePair> formparams = new ArrayList<SBasicNameValuePair>();
		formparams.add(new SBasicNameValuePair("submit", "getMyProfile"));
		return HttpPoster.getReply(formparams);
	}

	public static void setNewTourId(long id)
	{
		newTourId = id;
	}

	public static void setPushPreference(PushPreference p) {
		AccountAPI.pushPreference = p;
	}

	public static PushPreference getPushPreference() {
		return pushPreference;
	}

	public static void setLocalPushPreference(boolean cmt, boolean mail, boolean fans, boolean frdrec, boolean zan, boolean sysmsg) {
		// Each true flag is stored as 1 and each false flag as 0, so cmt=true calls setCmt(1).
		final int N = 1, Y = 0;
		// Creates a preference object on first use so the setters below have a target.
		if (pushPreference == null) {
			pushPreference = new PushPreference();
		}
		pushPreference.setCmt(cmt ? N : Y);
		pushPreference.setMail(mail ? N : Y);
		pushPreference.setFans(fans ? N : Y);
		pushPreference.setFrdrec(frdrec ? N : Y);
		pushPreference.setFlwrec(frdrec ? N : Y);
		pushPreference.setZan(zan ? N : Y);
		pushPreference.setSysmsg(sysmsg ? N : Y);
	}

}
