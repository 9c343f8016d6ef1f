/*
 * Shares one sticker or record, chosen by the intent's type, to a queue of platform channels one
 * after another, then closes. onCreate loads the queue and the content extras. Each onResume or
 * share callback calls syncToNextChannel, which destroys the current channel, takes the next one
 * from the end of the list, builds it through ChannelFactory with the shared callback handler and
 * starts the share. The queue and the content fields survive recreation through the saved-state
 * bundle. Once the queue is empty, or the type is missing or unknown, the activity finishes.
 */
package com.dallarel.app.module;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.app.module.sharing.CommonShare;
import com.dallarel.app.module.sharing.IShareProcessor;
import com.dallarel.app.module.sharing.WeiboShare;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.Record;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.framework.ShareEvent;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.util.platform.ChannelFactory;
import com.dallarel.util.platform.PlatformChannel;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.util.platform.PlatformChannelManager.SyncChannel;
import com.dallarel.util.platform.ShareCallbackHandler;
import com.dallarel.util.platform.qq.ChannelQQ;
import com.dallarel.util.platform.qq.ChannelQZone;
import com.dallarel.util.platform.sina.ChannelWeibo;
import com.dallarel.util.platform.wechat.ChannelWeChatMoments;
import com.dallarel.util.platform.wechat.ChannelWeChatSession;
import com.dallarel.widget.appbar.TornerexAppBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PlatformSyncActivity extends TornerexBaseActivity {
	public static final String TAG = PlatformSyncActivity.class.getSimpleName();
	
	/**
	 * Intent extra keys; several of them are also reused as keys in the saved-state bundle.
	 */
	public static final String ARG_TYPE = "type";
	public static final String ARG_UUID = "uuid";
	public static final String ARG_FILTER = "filter";
	/**
	 * The key reads "url", but the value it carries is stored as the record's picture file path.
	 */
	public static final String ARG_PICFILE = "url";
	public static final String ARG_PICDOMAIN = "domain";
	public static final String ARG_ID_RECORD = "recordid";
	public static final String ARG_ID_TOUR = "tourid";
	public static final String ARG_DESCRIPTION = "des";
	public static final String ARG_STICKER = "sticker";
	public static final String ARG_FROM = "from";
	public static final String ARG_TITLE = "title";
	
	public static final String ARG_WE_IMAGE_URL = "imageUrl";
	public static final String ARG_WE_LINK_URL = "toUrl";
	
	private TornerexAppBar appbar_normal;
	
	private String filePath;
	private String uuid;
	private String desc;
	private long tourId;
	private String title;
	
	/**
	 * Either "shareLocalSticker" or "shareLocalRecord"; any other value makes startSync finish,
	 * and null makes onResume finish.
	 */
	private String paraType;
	private Sticker paraSticker;
	
	/**
	 * The channel currently sharing; it is destroyed before being replaced and again in onDestroy,
	 * and the callback handler uses its concrete type to pick the event tag.
	 */
	private PlatformChannel channel;
	/**
	 * Pending channels, consumed from the end, so the last entry is shared first.
	 */
	private ArrayList<SyncChannel> channelList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_to_platform);
		
		// Starts empty so that onRestoreInstanceState, which runs after onCreate, has a list to
		// add the saved channels to; only a fresh start loads the full channel list.
		channelList = new ArrayList<PlatformChannelManager.SyncChannel>();
		if(null == savedInstanceState){
			channelList = PlatformChannelManager.getSyncChannelListForJumping();
		}
		
		// Runs on recreation too, so the intent extras are read first and the saved values
		// restored later overwrite them.
		initData();
		initView();
	}
	
	private void initView(){
		appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
	}
	
	private void initData() {
		final Intent i = getIntent();
		
		paraType = i.getStringExtra(ARG_TYPE);
		
		filePath = i.getStringExtra(ARG_PICFILE);
		tourId = i.getLongExtra(ARG_ID_TOUR, 0L);
		uuid = i.getStringExtra(ARG_UUID);
		desc = i.getStringExtra(ARG_DESCRIPTION);
		paraSticker = i.getParcelableExtra(ARG_STICKER);
		title = i.getStringExtra(ARG_TITLE);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		if (savedInstanceState.containsKey("mType"))
			paraType = savedInstanceState.getString("mType");
		
		// Only the fields of the saved type were written, so only those are read back; title is
		// never saved and keeps the value read from the intent.
		if ("shareLocalRecord".equals(paraType)) {
			filePath = savedInstanceState.getString(ARG_PICFILE);
			tourId = savedInstanceState.getLong(ARG_ID_TOUR, 0L);
			uuid = savedInstanceState.getString(ARG_UUID);
			desc = savedInstanceState.getString(ARG_DESCRIPTION);
		} else if ("shareLocalSticker".equals(paraType)) {
			paraSticker = savedInstanceState.getParcelable(ARG_STICKER);
		}
		
		if(savedInstanceState.containsKey("syncChannels")){
			channelList.addAll((ArrayList<SyncChannel>)savedInstanceState.getSerializable("syncChannels"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if(paraType != null)
			outState.putString("mType", paraType);
		
		if ("shareLocalRecord".equals(paraType)) {
			outState.putString(ARG_PICFILE, filePath);
			outState.putLong(ARG_ID_TOUR, tourId);
			outState.putString(ARG_UUID, uuid);
			outState.putString(ARG_DESCRIPTION, desc);
		} else if ("shareLocalSticker".equals(paraType)) {
			outState.putParcelable(ARG_STICKER, paraSticker);
		}
		
		// Saves the channels not yet taken, so after recreation the queue carries on with the
		// remaining platforms.
		outState.putSerializable("syncChannels", channelList);
	}
	
	
	protected void onResume(){
		super.onResume();
		
		// With no share type there is nothing to send, so the activity closes before touching the
		// queue.
		if(paraType==null) {
			finish();
			return;
		}
		
		// The first resume starts the queue. A QZone share advances it from its complete or cancel
		// callback; a WeChat Moments share calls back only when it cannot be sent, so coming back
		// from WeChat advances it here.
		if(channel == null || !(channel instanceof ChannelQZone))
			syncToNextChannel();
	}
	
	/** 方式: 针对每个平台都实现一个封装对象，添加到队列中 */
	private void syncToNextChannel(){
		// Releases the previous channel before a new one takes its place.
		if(channel != null)
			channel.destroy();
		
		if(null != channelList && 0 != channelList.size()){
			// Takes and removes the last entry; with [A, B, C] the first call shares to C, then B,
			// then A, and the fourth call finishes.
			SyncChannel syncChannel = channelList.get(channelList.size()-1);
			channelList.remove(channelList.size()-1);
			
			channel = ChannelFactory.createSync(this, syncChannel);
			// Registers the handler so the channel's complete or cancel result advances the queue.
			channel.setShareCallbackHandler(handler);
			startSync();
		}else{
			finish();
		}
	}
	
	private void startSync(){
		// Sets the title for the content kind and hands that content to the new channel.
		switch(paraType){
		case "shareLocalSticker":
			appbar_normal.setTitle("分享帖子");
			syncSticker();
			break;
		case "shareLocalRecord":
			appbar_normal.setTitle("分享记录");
			syncRecord();
			break;
		default:
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(channel != null)
			channel.destroy();
	}
	
	private void syncSticker(){
		// Only a LocalSticker is shared; any other sticker, or null, sends nothing through this
		// channel.
		if(paraSticker instanceof LocalSticker){
			LocalSticker st = (LocalSticker) paraSticker;
			// A Weibo channel gets WeiboShare and every other channel gets CommonShare, which the
			// sticker then drives through shareBy.
			IShareProcessor processor = channel instanceof ChannelWeibo ? new WeiboShare(channel) : new CommonShare(channel);
			st.shareBy(processor);
		}
	}
	
	private void syncRecord(){
		// Builds a Record from the extras, with the current user's nickname as owner, so it can
		// share itself through the processor.
		Record r = new Record(uuid);
		r.tourid = tourId;
		r.words = desc;
		r.tourtitle = title;
		r.picfile = filePath;
		
		SimpleUser owner = new SimpleUser();
		owner.nickname = AccountConfig.getUserNickname();
		r.setOwner(owner);
		IShareProcessor processor = channel instanceof ChannelWeibo ? new WeiboShare(channel) : new CommonShare(channel);
		r.shareBy(processor);
	}
	
	/**
	 * Both callbacks post a ShareEvent with the outcome and a platform tag for QZone, QQ, WeChat
	 * Moments or WeChat session, and post nothing for other channels such as Weibo; either way
	 * they move on to the next channel.
	 */
	private ShareCallbackHandler handler = new ShareCallbackHandler() {
		@Override
		public void onShareComplete() {
			if(channel instanceof ChannelQZone)
				EventBus.getDefault().post(new ShareEvent("success","qZone"));
			else if(channel instanceof ChannelQQ)
				EventBus.getDefault().post(new ShareEvent("success","qq"));
			else if(channel instanceof ChannelWeChatMoments)
				EventBus.getDefault().post(new ShareEvent("success","weMoments"));
			else if(channel instanceof ChannelWeChatSession)
				EventBus.getDefault().post(new ShareEvent("success","weChat"));
			
			syncToNextChannel();
		}

		@Override
		public void onShareCancelled() {
			if(channel instanceof ChannelQZone)
				EventBus.getDefault().post(new ShareEvent("cancel","qZone"));
			else if(channel instanceof ChannelQQ)
				EventBus.getDefault().post(new ShareEvent("cancel","qq"));
			else if(channel instanceof ChannelWeChatMoments)
				EventBus.getDefault().post(new ShareEvent("cancel","weMoments"));
			else if(channel instanceof ChannelWeChatSession)
				EventBus.getDefault().post(new ShareEvent("cancel","weChat"));
			syncToNextChannel();
		}
	};
}
