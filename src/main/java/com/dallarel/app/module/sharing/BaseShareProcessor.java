/*
 * Turns a shareable item into the title, link, image URL and description held in mShareObj. Each
 * share overload first lets ShareInfoCreator record the item type and id, then calls the matching
 * process method. That method gathers the four fields and hands them to createShareObj. Subclasses
 * then call share() to pass mShareObj to the platform channel. The same ShareObj is overwritten on
 * each call, so it holds whatever the last completed process call wrote.
 */
package com.dallarel.app.module.sharing;

import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.dallarel.app.module.sharing.data.AppSharing;
import com.dallarel.app.module.sharing.data.ShareObj;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.PGC;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerPic;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.platform.PlatformChannel;
import com.tornerex.lib.util.debug.Logger;

/**
 * 用于统一的Process生成ShareObj
 */

public class BaseShareProcessor extends ShareInfoCreator{
	
	/**
	 * This single instance is refilled by createShareObj; a process call that returns early leaves
	 * the previous values in place.
	 */
	protected ShareObj mShareObj= new ShareObj();
	
	public BaseShareProcessor(PlatformChannel channel) {
		super(channel);
	}
	
	@Override
	@CallSuper
	public void share(Record record) {
		super.share(record);
		process(record);
	}
	
	@Override
	@CallSuper
	public void share(Tour tour) {
		super.share(tour);
		process(tour);
	}
	
	@Override
	@CallSuper
	public void share(PGC pgc) {
		super.share(pgc);
		// An id string of "0" reclassifies the share as TYPE_ACTIVITY. This must run after
		// super.share, which sets itemIdStr and the PGC type.
		if(mShareInfo.itemIdStr.equals("0")){
			mShareInfo.onItemType = TYPE_ACTIVITY;
		}
		
		process(pgc);
	}
	
	@Override
	@CallSuper
	public void share(Sticker sticker) {
		super.share(sticker);
		process(sticker);
	}
	
	@Override
	@CallSuper
	public void share(AppSharing app) {
		super.share(app);
		process(app);
	}
	
	public void process(AppSharing app){
		String title = app.getTitle();
		String url = app.getLink();
		String imageUrl = app.getImageUrl();
		String desc = app.getDesc();
		createShareObj(title, url, imageUrl, desc, "");
	}

	protected void process(Sticker sticker) {

		String title;
		String url;
		String imageUrl = null;
		String desc;

		// A local sticker links by UUID when it has one and otherwise uses its own url. A local
		// sticker with no UUID and a non-empty image URL returns without touching mShareObj.
		if (sticker instanceof LocalSticker) {
			LocalSticker localSticker = (LocalSticker) sticker;
			title = processLocalStickerTitle(localSticker);

			String uuid = localSticker.getUUID();
			if(!TextUtils.isEmpty(uuid)) {
				url = "http://www.tripnotes.example/tip/" + uuid;
			} else {
				if (!TextUtils.isEmpty(localSticker.getImageUrl())) {
					return;
				} else {
					url = localSticker.getUrl();
				}
			}

			// 使用第一张本地图片作为分享图
			String[] localPics = localSticker.getLocalPics();
			// Only the first local picture path becomes the share image; when there is none,
			// imageUrl stays null.
			if (null != localPics && localPics.length > 0) {
				imageUrl = localPics[0];
			}

			desc = localSticker.getWords();

		} else {
			// TODO 从远端下来的，不应叫sticker，应归为Card

			title = sticker.getTitle();

			if (TextUtils.isEmpty(sticker.getUrl())) {
				// A remote sticker without its own url falls back to the API share prefix followed
				// by the sticker id.
				url = ApiConfig.URL_SHARE_STICKER + sticker.getSticker_id();
			} else {
				url = sticker.getUrl();
			}

			// A missing or empty pics array throws here. The exception is swallowed and imageUrl
			// stays null, so the share goes ahead without an image.
			try {
			StickerPic stickerPic = sticker.getPics()[0];
			imageUrl = PicUrlUtil.getPicForShareUrl(stickerPic.getPicdomain(), stickerPic.getPicfile());
			} catch( Exception e ) {}

			desc = sticker.getWords();
		}

		createShareObj(title, url, imageUrl, desc, "");
	}

	/**
	 * Builds the title from the first two tags. Example: tags "Paris" (type 1) and "Louvre" give
	 * "Paris.Louvre旅行帖子". A single tag of type 5 gives just its name, and no tags give "旅行帖子"
	 * alone.
	 */
	private String processLocalStickerTitle(Sticker sticker) {

		StickerTag[] tags = sticker.getTags();
		String title;
		if (null != tags && tags.length > 0) {
			title = tags[0].getName();
			int type = tags[0].getType();

			if (type != 5) {
				if (tags.length > 1) {
					title += ( "." + tags[1].getName() + "旅行帖子");
				} else {
					title += "旅行帖子";
				}
			}
		} else {
			title = "旅行帖子";
		}
		return title;
	}
	
	public void process(PGC pgc) {
		String title;
		String url;
		String imageUrl;
		String desc;
		title = pgc.title;
		url = pgc.link;
		// picdomain is used as the image URL as is, without being combined with a file name.
		imageUrl = pgc.picdomain;
		desc = pgc.subtitle;
		
		createShareObj(title, url, imageUrl, desc, "");
	}

	protected void process(Tour tour) {
		String title, url, imageUrl, desc;
		title = processTourTitle(tour);
		url = getLinkUrl(tour.id, 0);
		imageUrl = PicUrlUtil.getPicForShareUrl(tour.picdomain, tour.coverpic);
		desc = processTourDesc(tour);

		createShareObj(title, url, imageUrl, desc, "");
	}
	
	private String processTourDesc(Tour tour) {
		return tour.getShareTourDes();
	}

	private String processTourTitle(Tour tour) {
		// The trailing newline is part of the title string.
		return tour.title + " by " + tour.getOwner().nickname + "\n";
	}

	protected void process(Record record) {
		String title, url, imageUrl, desc;
		title = processRecordTitle(record);
		
		// 对于新增的localRecord,没有picid,而是local
		String recordIdStr = String.valueOf(record.localRecordId);
		// A localRecordId of 0 marks a server record, which is linked by tour and picid; any other
		// value forms a hash link. Example: local id 1234567890123456789 is cut to its first 16
		// digits, giving ".../tour/42/hash-1234567890123456" for tour 42.
		if(recordIdStr.equals("0")){
			url = getLinkUrl(record.tourid, record.picid);
		} else{
			final int uuidMaxLength = 16;
			
			if(recordIdStr.length() > uuidMaxLength) {
				recordIdStr = recordIdStr.substring(0, uuidMaxLength);
			}
			url="http://www.tripnotes.example/tour/"+record.tourid+"/hash-"+recordIdStr;
		}
		
		imageUrl = PicUrlUtil.getPicForShareUrl(record.picdomain, record.picfile);
		desc = record.words;

		createShareObj(title, url, imageUrl, desc, "");
	}

	private String processRecordTitle(Record record) {
		return  TextUtils.isEmpty(record.tourtitle)
				? record.getOwner().nickname + "的记录"
				: (record.getOwner().nickname + "的记录：" + record.tourtitle);
	}
	
	/**
	 * Example: getLinkUrl(42, 0) gives the tour page ".../tour/42", while getLinkUrl(42, 7)
	 * appends "/pic-7". A recordId of 0 means no picture suffix.
	 */
	public static String getLinkUrl(long tourId, long recordId) {
		
		StringBuilder linkUrlBuilder = new StringBuilder();
		linkUrlBuilder.append("http://www.tripnotes.example/tour/").append(tourId);
		if(recordId != 0){
			linkUrlBuilder.append("/pic-").append(recordId);
		}
		return linkUrlBuilder.toString();
	}
	
	/**
	 * Every caller in this class passes an empty string as commonText.
	 */
	private void createShareObj(String title, String url, String imageUrl, String desc, String commonText) {
		dump( title, url, imageUrl, desc );
		
		mShareObj.title = title;
		mShareObj.url = url;
		mShareObj.imageUrl = imageUrl;
		mShareObj.desc = desc;
		mShareObj.commonText = commonText;
	}

	private void dump(String title, String url, String imageUrl, String desc) {
		Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getSimpleName() + " title:" + title);
		Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getSimpleName() + " url:" + url);
		Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getSimpleName() + " imageUrl:" + imageUrl);
		Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getSimpleName() + " desc:" + desc);
	}

	/**
	 * Sends whatever mShareObj currently holds, so it must follow a share(item) call; called on
	 * its own it sends an empty or stale object.
	 */
	protected void share(){
		channel.share(mShareObj);
	}
}
