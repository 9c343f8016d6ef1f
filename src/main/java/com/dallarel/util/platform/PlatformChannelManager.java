/*
 * Stores which share channels are switched on, as two static bit sets. sync is stored under "sync"
 * and indexed by SyncChannel masks; forward is stored under "forward" and indexed by
 * ForwardChannel masks. Both start at -1, meaning not yet read. The query and update methods load
 * them from the PreferenceProvider on first use and write every change back immediately. Channels
 * can be set one at a time or for every channel of an account id. Deprecated methods keep an older
 * scheme of separate boolean keys, backed by their own static flags.
 */
package com.dallarel.util.platform;

import android.util.Log;

import com.dallarel.activity.R;
import com.dallarel.config.AccountConfig;
import com.tornerex.lib.service.storage.pref.PreferenceProvider;

import java.util.ArrayList;

/**
 * PlatformChannelManager
 * <p>
 * 封装分享设置(同步/转发)的存储
 */
public class PlatformChannelManager {

    private static final String KEY_FORWARD = "forward";

    public static final String SHARE_WX = "nsharewx";
    public static final String SHARE_TQQ = "nshareqq";
    public static final String SHARE_QZONE = "nshareqzone";
    public static final String SHARE_SINA = "nsharesina";

    private static final String KEY_SYNC = "sync";

    public static final String SHARE_ADD_WX = "nasharewx";
    public static final String SHARE_ADD_TQQ = "nashareqq";
    public static final String SHARE_ADD_QZONE = "nashareqzone";
    public static final String SHARE_ADD_SINA = "nasharesina";

    /**
     * These flags are used only by the deprecated boolean-key methods; the bit sets below never
     * read them.
     */
    private static boolean syncWeibo = false;
    private static boolean syncQQ = false;
    private static boolean syncQZone = false;
    private static boolean syncShareWithFriends = false;

    private static boolean forwardWeibo = false;
    private static boolean forwardQQ = false;
    private static boolean forwardQZone = false;
    private static boolean forwardShareWithFriends = false;

    /**
     * -1 means not yet loaded; a missing stored value loads as 0, with every channel off.
     */
    private static int sync = -1;
    private static int forward = -1;

    /**
     * Only WeChatSession and weibo have keys in the old scheme; other forward channels are
     * ignored.
     */
    @Deprecated
    public static void saveSharingPreferenceOld(PreferenceProvider provider, ForwardChannel channel,
                                                boolean isChecked) {
        switch (channel) {
            case WeChatSession:
                provider.putBoolean(SHARE_WX, isChecked);
                break;
            case weibo:
                provider.putBoolean(SHARE_SINA, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Only WeChatMoments and weibo have old keys here, so QZone changes are dropped.
     */
    @Deprecated
    public static void saveSharingPreferenceOld(PreferenceProvider provider, SyncChannel channel,
                                                boolean isChecked) {
        switch (channel) {
            case WeChatMoments:
                provider.putBoolean(SHARE_ADD_WX, isChecked);
                break;
            case weibo:
                provider.putBoolean(SHARE_ADD_SINA, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Resets only the Sina and WeChat flags, matching the saver, which writes just those four
     * keys.
     */
    @Deprecated
    public static void clearSharingPreferenceOld(PreferenceProvider provider) {
        PlatformChannelManager.forwardShareWithFriends = false;
        PlatformChannelManager.forwardWeibo = false;
        PlatformChannelManager.syncWeibo = false;
        PlatformChannelManager.syncShareWithFriends = false;
        PlatformChannelManager.saveSharingPreferenceOld(provider);
    }

    @Deprecated
    public static void loadSharingPreferenceOld(PreferenceProvider provider) {
        PlatformChannelManager.syncWeibo = provider.getBoolean(SHARE_ADD_SINA);
        PlatformChannelManager.syncShareWithFriends = provider.getBoolean(SHARE_ADD_WX);
        PlatformChannelManager.forwardWeibo = provider.getBoolean(SHARE_SINA);
        PlatformChannelManager.forwardShareWithFriends = provider.getBoolean(SHARE_WX);
    }

    @Deprecated
    public static void saveSharingPreferenceOld(PreferenceProvider provider) {
        provider.putBoolean(SHARE_ADD_SINA, syncWeibo);
        provider.putBoolean(SHARE_ADD_WX, syncShareWithFriends);
        provider.putBoolean(SHARE_SINA, forwardWeibo);
        provider.putBoolean(SHARE_WX, forwardShareWithFriends);
    }

    /**
     * Sets both the sync and forward old-style flags and keys for the account; Tencent falls to
     * default and changes nothing.
     */
    @Deprecated
    public static void saveAccountSnsState(PreferenceProvider provider, BindingAccountManager.Account account, boolean isSnsChecked) {
        switch (account) {
            case Sina:
                syncWeibo = isSnsChecked;
                forwardWeibo = isSnsChecked;
                provider.putBoolean(PlatformChannelManager.SHARE_ADD_SINA, isSnsChecked);
                provider.putBoolean(PlatformChannelManager.SHARE_SINA, isSnsChecked);
                break;
            case WeChat:
                syncShareWithFriends = isSnsChecked;
                forwardShareWithFriends = isSnsChecked;
                provider.putBoolean(PlatformChannelManager.SHARE_ADD_WX, isSnsChecked);
                provider.putBoolean(PlatformChannelManager.SHARE_WX, isSnsChecked);
                break;
            default:
                break;
        }
    }

    /**
     * A negative stored value is reset to 0 and rewritten, so a stored -1 cannot leave sync at the
     * not-loaded marker and force a reload on every call.
     */
    public static void loadSyncPreference(PreferenceProvider provider) {
        sync = provider.getInt(KEY_SYNC, 0);
        if (sync < 0) {
            sync = 0;
            provider.putInt(KEY_SYNC, sync);
        }
        Log.d(PlatformChannelManager.class.getSimpleName(), "" + sync);
    }

    /**
     * A negative stored value is kept as it is here, so forward stays negative and is read again
     * by the next setForward or isForward.
     */
    public static void loadForwardPreference(PreferenceProvider provider) {
        forward = provider.getInt(KEY_FORWARD, 0);
    }

    /**
     * Turns every sync channel off and stores the empty set, which also counts as loaded.
     */
    public static void clearSync(PreferenceProvider provider) {
        sync = 0;
        provider.putInt(KEY_SYNC, sync);
    }

    public static void setSync(PreferenceProvider provider, SyncChannel channel, boolean binding) {
        int mask = channel.getMask();
        int value = binding ? 0xff : 0;
        if (sync < 0) {
            loadSyncPreference(provider);
        }
        // By operator precedence this is (sync & ~mask) | (value & mask): the channel's bit is
        // cleared, then set again if binding is true. Example: sync 3 (weibo and QZone) with QZone
        // false gives 3 & ~2 | 0 = 1.
        sync = sync &~ mask | value & mask;
        provider.putInt(KEY_SYNC, sync);
    }
    /**
     * Applies to every sync channel of the account: Tencent's id 4 reaches QZone, and an id with
     * no channel changes nothing.
     */
    public static void setSync(PreferenceProvider provider, int accountId, boolean binding) {
        for (SyncChannel channel : SyncChannel.values()) {
            if (channel.getAccountId() == accountId) {
                setSync(provider, channel, binding);
            }
        }
    }

    public static void setForward(PreferenceProvider provider, ForwardChannel channel, boolean binding) {
        int mask = channel.getMask();
        int value = binding ? 0xff : 0;
        if (forward < 0) {
            loadForwardPreference(provider);
        }
        // Uses the same clear-then-set update as setSync; for example, forward 0 with
        // WeChatMoments true gives 0 | 0xff & 16 = 16.
        forward = forward &~ mask | value & mask;
        provider.putInt(KEY_FORWARD, forward);
    }
    /**
     * One account can own several forward channels: WeChat's id 7 sets both WeChatSession and
     * WeChatMoments, and Tencent's id 4 sets QQ and QZone.
     */
    public static void setForward(PreferenceProvider provider, int accountId, boolean binding) {
        for (ForwardChannel channel : ForwardChannel.values()) {
            if (channel.getAccountId() == accountId) {
                setForward(provider, channel, binding);
            }
        }
    }

    public static boolean isSync(PreferenceProvider provider, SyncChannel channel) {
        if (sync < 0) {
            loadSyncPreference(provider);
        }
        return (sync & channel.getMask()) != 0;
    }

    public static boolean isForward(PreferenceProvider provider, ForwardChannel channel) {
        if (forward < 0) {
            loadForwardPreference(provider);
        }
        return (forward & channel.getMask()) != 0;
    }

    /**
     * Lists, in enum order, the sync channels that AccountConfig enables, without looking at the
     * user's stored sync bits.
     */
    public static ArrayList<SyncChannel> getSyncChannelList() {
        ArrayList<SyncChannel> list = new ArrayList<SyncChannel>();
        for (SyncChannel channel : SyncChannel.values()) {
            if (AccountConfig.isSync(channel)) {
                list.add(channel);
            }
        }
        return list;
    }

    public static ArrayList<SyncChannel> getSyncChannelListForJumping() {
        ArrayList<SyncChannel> list = new ArrayList<SyncChannel>();
        for (SyncChannel channel : SyncChannel.values()) {
            // Same filter as getSyncChannelList, except that weibo is always left out.
            if (!channel.equals(SyncChannel.weibo) && AccountConfig.isSync(channel)) {
                list.add(channel);
            }
        }
        return list;
    }

    public static boolean isAnySync(PreferenceProvider provider) {
        if (sync < 0) {
            loadSyncPreference(provider);
        }
        // True when any bit is set, including bits outside the SyncChannel masks.
        return sync != 0;
    }

    public static boolean isAnySyncJumpingToActivity() {
        // Masking with 0xfe drops bit 0 (weibo) and tests the rest, matching
        // getSyncChannelListForJumping. Preferences are not loaded here, so while sync is still -1
        // the result is true.
        return (sync & 0xfe) != 0;
    }

    /**
     * Each channel owns one bit, from 1 to 16, of forward. QQ and WeChatSession use the
     * two-argument constructor, so their label and icon resources stay 0.
     */
    public enum ForwardChannel {
        weibo        (1 << 0, BindingAccountManager.Account.Sina.getId(),         R.string.label_share_weibo        , R.drawable.icon_weibo_96  ),
        QQ           (1 << 1, BindingAccountManager.Account.Tencent.getId()),
        QZone        (1 << 2, BindingAccountManager.Account.Tencent.getId(),      R.string.label_share_qzone        , R.drawable.icon_qzone_96  ),
        WeChatSession(1 << 3, BindingAccountManager.Account.WeChat.getId()),
        WeChatMoments(1 << 4, BindingAccountManager.Account.WeChat.getId(),       R.string.label_share_wechat_moments, R.drawable.icon_friend_96);

        int mask;
        int accountId;
        int labelRes;
        int iconRes;

        private ForwardChannel(int mask, int accountId) {
            this.accountId = accountId;
            this.mask = mask;
        }

        private ForwardChannel(int mask, int accountId, int labelRes, int iconRes) {
            this (mask, accountId);
            this.labelRes = labelRes;
            this.iconRes = iconRes;
        }

        public int getAccountId() {
            return accountId;
        }

        public int getMask() {
            return mask;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    /**
     * These bits are numbered separately from ForwardChannel, so QZone is 2 in sync but 4 in
     * forward; a mask from one enum does not match the other set.
     */
    public enum SyncChannel {
        weibo        (1 << 0, BindingAccountManager.Account.Sina.getId()),
        QZone        (1 << 1, BindingAccountManager.Account.Tencent.getId()),
        WeChatMoments(1 << 2, BindingAccountManager.Account.WeChat.getId());

        int mask;
        int accountId;

        private SyncChannel(int mask, int accountId) {
            this.accountId = accountId;
            this.mask = mask;
        }

        public int getAccountId() {
            return accountId;
        }

        public int getMask() {
            return mask;
        }
    }
}
