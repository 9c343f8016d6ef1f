/*
 * Keeps track of which external accounts are bound, as bits of one static integer. That integer is
 * stored under the "binding" preference key and loaded lazily on first use. Each Account value
 * carries an id, a bit mask into that integer and a name resource. Deprecated methods keep a
 * separate per-account boolean scheme under their own keys. Instances hold platform adapters for
 * Sina and Tencent, looked up by account.
 */
package com.dallarel.util.platform;

import android.app.Activity;
import android.content.Context;

import com.dallarel.activity.R;
import com.dallarel.app.module.PlatformActivityMvp;
import com.dallarel.util.platform.qq.TencentQQ;
import com.dallarel.util.platform.sina.SinaWeibo;
import com.tornerex.lib.service.storage.pref.PreferenceProvider;

import java.util.HashMap;
import java.util.Map;

public class BindingAccountManager {

	public enum BindingAccountOperationType {
		empty, get_user_info
	}
	
	/**
	 * Masks 1, 2 and 4 are distinct single bits, so each account owns one bit of binding. The ids
	 * 1, 4 and 7 are the values getAccount maps back.
	 */
	public enum Account {
		Sina(1, 1, R.string.account_sina),
		Tencent(4, 2, R.string.account_tencent),
		WeChat(7, 4, R.string.account_wechat);
		
		int id;
		int mask;
		int nameRes;

		private Account(int id, int mask, int nameRes) {
			this.id = id;
			this.mask = mask;
			this.nameRes = nameRes;
		}
		
		public int getId() {
			return id;
		}

		public int getMask() {
			return mask;
		}
		
		public CharSequence getAccountName(Context context) {
			return context.getText(nameRes);
		}
	}
	
	public static final String BIND_WECHAT = "nbindwx";
	public static final String BIND_SINA = "nbindsina";
	public static final String BIND_TENCENT = "nbindqq";
	private static final String KEY_BINDING = "binding";

	private static boolean bindSina 	= false;
	private static boolean bindTencent 	= false;
	private static boolean bindWeChat 	= false;
	/**
	 * -1 marks "not yet loaded": setBinding and isBinding read the provider while it holds -1, and
	 * a missing stored value defaults to 0, meaning nothing is bound.
	 */
	private static int binding = -1;
	
	public static void loadBindingPreference(PreferenceProvider provider) {
		binding = provider.getInt(KEY_BINDING, 0);
	}

	public static void saveBindingPreference(PreferenceProvider provider) {
		provider.putInt(KEY_BINDING, binding);
	}

	/**
	 * Clears the account's bit, then sets it again if binding is true, since 0xff masked by the
	 * account mask leaves just that bit. Example: with binding 5 (Sina and WeChat), setting
	 * Tencent true gives 5 & ~2 | 0xff & 2 = 7, which is written at once.
	 */
	public static void setBinding(PreferenceProvider provider, Account account, boolean binding) {
		int mask = account.getMask();
		int value = binding ? 0xff : 0;
		if (BindingAccountManager.binding == -1) {
			loadBindingPreference(provider);
		}
		BindingAccountManager.binding &= ~mask;
		BindingAccountManager.binding |= (value & mask);
		provider.putInt(KEY_BINDING, BindingAccountManager.binding);
	}
	
	/**
	 * An unknown id makes getAccount return null, and the call then throws a NullPointerException
	 * at account.getMask().
	 */
	public static void setBinding(PreferenceProvider provider, int accountId, boolean binding) {
		setBinding(provider, getAccount(accountId), binding);
	}
	
	public static boolean isBinding(PreferenceProvider provider, Account account) {
		if (binding == -1) {
			loadBindingPreference(provider);
		}
		return (binding & account.getMask()) != 0;
	}
	
	@Deprecated
	public static void clearBindingPreferenceOld(PreferenceProvider provider) {
		bindWeChat	= false;
		bindTencent	= false;
		bindSina	= false;
		saveBindingPreferenceOld(provider);
	}
	
	@Deprecated
	public static void loadBindingPreferenceOld(PreferenceProvider provider) {
		bindSina 		= provider.getBoolean(BIND_SINA);
		bindTencent 	= provider.getBoolean(BIND_TENCENT);
		bindWeChat 		= provider.getBoolean(BIND_WECHAT);
	}

	@Deprecated
	public static void saveBindingPreferenceOld(PreferenceProvider provider) {
		provider.putBoolean(BIND_SINA, bindSina);
		provider.putBoolean(BIND_TENCENT, bindTencent);
		provider.putBoolean(BIND_WECHAT, bindWeChat);
	}
	
	@Deprecated
	public static void saveAccountSnsStateOld(PreferenceProvider provider, Account account,	boolean isChecked) {
		switch (account) {
		case Sina:
			bindSina = isChecked;
			PlatformChannelManager.saveAccountSnsState(provider, Account.Sina, isChecked);
			provider.putBoolean(BindingAccountManager.BIND_SINA, isChecked);
			break;
		case Tencent:
			bindTencent = isChecked;
			PlatformChannelManager.saveAccountSnsState(provider, Account.Tencent, isChecked);
			provider.putBoolean(BindingAccountManager.BIND_TENCENT, isChecked);
			break;
		case WeChat:
			bindWeChat = isChecked;
			PlatformChannelManager.saveAccountSnsState(provider, Account.WeChat, isChecked);
			provider.putBoolean(BindingAccountManager.BIND_WECHAT, isChecked);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reverses Account.getId; any id other than 1, 4 or 7 returns null.
	 */
	public static Account getAccount(int accountId) {
		Account account = null;
		switch(accountId) {
		case 1:
			account = Account.Sina;
			break;
		case 4:
			account = Account.Tencent;
			break;
		case 7:
			account = Account.WeChat;
			break;
		}
		return account;
	}

	/**
	 * WeChat has no entry, so getPlatform returns null for it, as it does for any unmapped key.
	 */
	private Map<Account, AbstractPlatform> platformMap = new HashMap<Account, AbstractPlatform>();

	public BindingAccountManager(Activity activity) {
		platformMap.put(Account.Sina, new SinaWeibo(activity));
		platformMap.put(Account.Tencent, new TencentQQ(activity));
	}
	
	public AbstractPlatform getPlatform(Account key) {
		return platformMap.get(key);
	}
}
