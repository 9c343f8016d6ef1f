/*
 * Starts sharing of app content. Stickers, records, tours, web pages and the tell-a-friend item go
 * through share(), which queries the apps that accept an image/jpeg send, puts Weibo, WeChat
 * Moments and QZone first, and shows everything in a RecyclerView dialog. Local records and
 * stickers skip the chooser and start PlatformSyncActivity with their data as extras. Posters go
 * straight to one channel. onWeiboResponse turns a Weibo result into a toast and a ShareEvent on
 * the default EventBus.
 */
package com.dallarel.activity.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.PlatformSyncActivity;
import com.dallarel.app.module.sharing.IShareObj;
import com.dallarel.app.module.sharing.SharingChooserAdapter;
import com.dallarel.app.module.sharing.SharingLayoutManager;
import com.dallarel.app.module.sharing.WeiboShare;
import com.dallarel.app.module.sharing.data.AppSharing;
import com.dallarel.app.module.sharing.data.ShareObj;
import com.dallarel.data.PGC;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.framework.ShareEvent;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.ChannelFactory;
import com.dallarel.util.platform.PlatformChannel;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.util.platform.wechat.AbstractChannelWeChat;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sina.weibo.sdk.api.share.BaseResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    private static final String TAG = ShareUtil.class.getSimpleName();

    /**本地的记录和贴纸分享*/
    public static final String shareLocalRecord = "shareLocalRecord";
	/**
	 * shareLocalSticker and shareLocalRecord are sent as the "type" extra when
	 * PlatformSyncActivity is started for a local sticker or record.
	 */
	public static final String shareLocalSticker = "shareLocalSticker";
	
    /**贴纸、记录、游记的分享*/
    public static final String shareSticker = "shareSticker";
    public static final String shareRecord = "share";
    public static final String shareTour = "share_full";


	public static final String shareOldWebview = "shareWebview";
	public static final String shareWebview = "webview413";

	/**shareTelFriend*/
    public static final String shareFriend = "tell_friend";
	/**
	 * shareFriend fills an AppSharing with this title, description and link; only the hint comes
	 * from the caller.
	 */
	public static final String TITLE_TELLFRIEND = "分享：淘在路上社区-手机旅行应用";
	public static final String DESC_TELLFRIEND = "我爱旅行、爱拍照、爱分享旅行中的点点滴滴，淘在路上社区 帮我记录并直播旅程给全世界的人们。这是一款真正懂旅行者的App，这里有在世界各地旅行的人，现在我把它推荐给爱旅行的你。下载淘在路上社区，即刻体验！";
	public static final String ACTIONURL_TELLFRIEND = "http://www.app.example/d";

	public static final String shareAchv = "share_achv";


	/**
	 * A null sticker is dropped silently and no dialog opens.
	 */
	public static void shareSticker(Context context, Sticker sticker){
		if(sticker != null){
			share(context, sticker);
		}
	}

	/**
	 * Skips the chooser: the sticker goes to PlatformSyncActivity as an extra, so LocalSticker
	 * must match a putExtra overload such as Serializable or Parcelable.
	 */
	public static void shareLocalSticker(Context context, LocalSticker sticker){
        Intent intent = new Intent(context, PlatformSyncActivity.class);
        intent.putExtra("type", shareLocalSticker);
        intent.putExtra("sticker", sticker);
        context.startActivity(intent);
	}
    
	public static void shareFriend(Context context, String hint){
        AppSharing app = new AppSharing();
        app.setTitle(TITLE_TELLFRIEND);
        app.setDesc(DESC_TELLFRIEND);
        app.setLink(ACTIONURL_TELLFRIEND);
        app.setHint(hint);
        share(context, app);
	}

    public static void shareTour(Context context, Tour tour){
        share(context, tour);
    }
    
    /**
     * 弹出分享渠道选择框，新浪、朋友圈、QQ空间排在前面
     * @param obj 要分享的内容
     */
    public static void share(final Context context, final IShareObj obj) {
		// The intent is only a query key and is never started; every activity that resolves an
		// image/jpeg ACTION_SEND becomes a candidate entry.
		Intent intent = new Intent(Intent.ACTION_SEND);
		// 图片格式
		intent.setType("image/jpeg");

		// 查看当前手机能分享图片的应用
		List<ResolveInfo> acts = context.getPackageManager().queryIntentActivities(intent, 0);

		// Holds ForwardChannel values and ResolveInfo objects mixed together, in display order;
		// the adapter receives this list as it is.
		List<Object> shareMode = new ArrayList<Object>();
		
		// 新浪
		PlatformChannelManager.ForwardChannel type = PlatformChannelManager.ForwardChannel.weibo;
		// The weibo channel is added after this loop whether or not a Weibo app is found; a
		// matching app is only taken out of acts, and its ResolveInfo is not added.
		for (ResolveInfo act : acts) {
			String packageName = act.activityInfo.packageName;
			if (packageName.contains("com.sina.weibo")) {
				// The list changes inside the for-each, but the loop breaks at once, so the
				// iterator never advances past the change.
				int position = acts.indexOf(act);
				act = acts.remove(position);
				break;
			}
		}
		shareMode.add(type);
		
		// 朋友圈
		type = PlatformChannelManager.ForwardChannel.WeChatMoments;
		for (ResolveInfo act : acts) {
			String packageName = act.activityInfo.packageName;
			if (packageName.contains("com.tencent.mm")) {
				int position = acts.indexOf(act);
				act = acts.remove(position);
				// Unlike weibo, WeChat Moments is added only when an app is found, and its channel
				// is followed by its ResolveInfo.
				shareMode.add(type);
				shareMode.add(act);
				break;
			}
		}
		
		// qq 空间
		type = PlatformChannelManager.ForwardChannel.QZone;
		for (ResolveInfo act : acts) {
			String packageName = act.activityInfo.packageName;
			String name = act.activityInfo.name;
			// Also matching on the JumpActivity class picks out one QQ entry; other QQ activities
			// stay in acts and appear among the rest.
			if (packageName.contains("com.tencent.mobileqq")&&name.contains("activity.JumpActivity")) {
				int position = acts.indexOf(act);
				act = acts.remove(position);
				shareMode.add(type);
				shareMode.add(act);
				break;
			}
		}
		
		// 推荐项的个数
		int size = shareMode.size();
		// 合并其他有的没的
		shareMode.addAll(acts);
		
        // size was taken before the rest were appended, so it counts only the promoted entries:
        // with Weibo, WeChat and QQ all found it is 1 + 2 + 2 = 5.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_sharing_chooser, null);
		TextView tv = (TextView) v.findViewById(R.id.textView_share_chooser_more) ;
		
		final RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_share_chooser);
        final SharingChooserAdapter adapter = new SharingChooserAdapter(context, shareMode);
        adapter.shareObj = obj;
        // An ordinary app gets the item's title and the text with its link, as WeiboShare builds them.
        obj.shareBy(new WeiboShare(null) {
            @Override
            protected void share() {
                adapter.title = mShareObj.title;
                adapter.commonText = mShareObj.commonText;
            }
        });
        // sizeSimpleMode hands the adapter the count of promoted entries at the head of shareMode.
        adapter.sizeSimpleMode  = size;
        final LinearLayoutManager fullModeManager = new LinearLayoutManager(context);
        SharingLayoutManager simpleModeManager =  new SharingLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // 0: 完整模式, 1: 简洁模式
        if (size == 0) {
        	adapter.setMode(0);
        	mRecyclerView.setLayoutManager(fullModeManager);
		}else {
        	adapter.setMode(1);
        	mRecyclerView.setLayoutManager(simpleModeManager);
		}
        // The "more" text switches to full mode one way: mode 0, a refresh, the plain manager, and
        // then the text hides itself so it can't be tapped again.
        tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.setMode(0);
				adapter.notifyDataSetChanged();
				mRecyclerView.setLayoutManager(fullModeManager);
				v.setVisibility(View.GONE);
			}
		});
		mRecyclerView.setAdapter(adapter);
		
		// Built after the adapter and held as final so that the item listener below can dismiss
		// it.
		final Dialog dialog = new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.title_dialog_share))
		.setView(v)
		.create();
		
		adapter.setOnItemClickListener(new SharingChooserAdapter.OnItemClickListener() {
			
			@Override
			public void onClick(Object channel, int position) {
				// This listener only dismisses the dialog; it uses neither channel nor position.
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
    
    /**
    * Record share.
    */
   public static void shareRecord(Context context, Record record){
	   share(context, record);
   }

	public static void shareLocalRecord(final Context context, final String title, final String filePath,
			final String des, final long tourId, final String recordUUID){
        // Like local stickers, local records skip the chooser and go to PlatformSyncActivity with
        // all their details as extras.
        Intent intent = new Intent(context, PlatformSyncActivity.class);
        intent.putExtra("type", shareLocalRecord);
        intent.putExtra("title", title);
        intent.putExtra("des", des);
        // 传的是本地图片路径，而非 URL
        intent.putExtra("url", filePath);
        intent.putExtra("tourid", tourId);
        intent.putExtra("uuid", recordUUID);
        context.startActivity(intent);
	}


    /**
    * Poster share: the local poster image and its words go straight to the one channel tapped,
    * without the chooser. WeChat gets the picture alone; Weibo gets it with the words.
    */
    public static void sharePoster(Activity context, PlatformChannelManager.ForwardChannel channel, String imagePath, String words) {
        ShareObj obj = new ShareObj();
        obj.type = "poster";
        obj.imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
        obj.commonText = words;
        PlatformChannel platformChannel = ChannelFactory.createForward(context, channel);
        if (platformChannel instanceof AbstractChannelWeChat) {
            ((AbstractChannelWeChat) platformChannel).shareImage(obj.imageUrl);
        } else {
            platformChannel.share(obj);
        }
    }

    /**
    * Webview share.
    */
    public static void shareWebview(final Context context, final PGC pgc){
        share(context, pgc);
    }

    /**
    * Webview share from the old banner actions: the page is shared as a PGC, like shareWebview.
    */
    public static void shareOldWebview(Context context, String imageUrl, String title, String desc, String url){
        // Maps the old banner fields onto a PGC: desc becomes the subtitle, url the link, and
        // imageUrl is stored in picdomain.
        PGC pgc = new PGC();
        pgc.title = title;
        pgc.subtitle = desc;
        pgc.link = url;
        pgc.picdomain = imageUrl;
        pgc.id = "0";
        shareWebview(context, pgc);
    }

    public static void onWeiboResponse(Context context, BaseResponse baseResponse){

        int errCode = baseResponse.errCode;
        // An errCode outside 0 to 2 leaves errMsg empty and shareResult at "success", so an empty
        // toast and a success event follow.
        String errMsg = "";
        String shareResult = "success";
        // 0: 成功, 1: 取消, 2: 失败
        switch (errCode) {
        case 0:
            errMsg = "分享成功";
            shareResult = "success";

            break;
        case 1:
            errMsg = "分享取消";
            shareResult = "cancel";

            break;
        case 2:
            errMsg = "分享失败";
            shareResult = "fail";

            break;
        }
        ToastUtil.toastMsg(context, errMsg);

        // Every response posts a ShareEvent tagged "sina" on the default EventBus, whatever its
        // code.
        EventBus.getDefault().post(new ShareEvent(shareResult, "sina"));
    }

}
