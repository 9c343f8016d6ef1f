/*
 * Static helpers that turn actions on the full-tour screen into intents and start them. Most use
 * startActivityForResult with a fixed request code per target: 1140 for the tour page, 1409 record
 * edit, 1411 gallery, 1410 team members, 1408 tour edit, 1153 album, 1001 login, and so on. The
 * caller's onActivityResult can therefore tell which screen returned. Several actions first check
 * login and open the login screen instead, or refuse local/unsynced content with a toast, or
 * require a network connection. startActivity at the end decides between a result-returning launch
 * and a new-task launch.
 */
package com.dallarel.app.module.fulltour.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.RecordList;
import com.dallarel.app.module.album.AlbumVideoPresenter;
import com.dallarel.app.module.album.presenter.AlbumPresenter;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.discoversticker.presenter.RecordGalleryPresenter_Tour;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.app.module.login.LoginMainActivityMvp;
import com.dallarel.app.module.map.CommonMapPresenter;
import com.dallarel.app.module.record.view.EditRecordActivity;
import com.dallarel.app.module.record.view.SelectRecordTypeActivity;
import com.dallarel.app.module.tour.TourCoverCandidates2Activity;
import com.dallarel.app.module.tour.view.EditForewordActivity;
import com.dallarel.app.module.tour.view.EditTourActivity;
import com.dallarel.app.module.tour.view.TeamMemberActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.SimpleTourHead;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.List;

public class InvokeUtil implements ICommonConstants {
	
	/**
	 * The ID_TYPE_* values are the idType codes accepted by startFullTour; any other value opens
	 * nothing.
	 */
	public static final int ID_TYPE_LOCALRECORD = 10;
	
	public static final int ID_TYPE_RECORD = 1;

	public static final int ID_TYPE_TOUR = 4;

	/**
	 * Packs referral data under the keys "refer", "id1" and "id2" so that it can be merged into a
	 * tour intent's extras.
	 */
	public static Bundle buildBundleForRefer(int refer, String id1, String id2) {
		Bundle bundle = new Bundle();
		bundle.putInt("refer", refer);
		bundle.putString("id1", id1);
		bundle.putString("id2", id2);
		return bundle;
	}

	/** 游记 */
	public static void viewTour(Context context, SimpleTourHead tour) {
		// Only tour.id is carried over; the server-side ID is built with a null second part.
		startActivity(context, TourMainActivity.buildIntent(new ID_Tour(tour.id, null)), 1140);
	}

	public static void viewTour(Context context, ID_Tour tourId) {
		startActivity(context, TourMainActivity.buildIntent(tourId), 1140);
	}
	
	/** 游记定位到某条记录 */
	public static void viewTour(Context context, ID_Tour tourId, ID_Record recordId) {
		startActivity(context, TourMainActivity.buildIntent(tourId, recordId), 1140);
	}

	@Deprecated
	public static void startFullTour(Context context, long id, long tourId, String tourTitle, int idType, int refer, String id1, int requestCode) {
		// A record id type opens the tour scrolled to that record. The tour and local-record types
		// open only the tour head.
		switch (idType) {
			case ID_TYPE_RECORD: {
				viewTour(context, new ID_Tour(tourId, null), new ID_Record(id, null));
				break;
			}
			case ID_TYPE_TOUR: {
				viewTour(context, new ID_Tour(tourId, null));
				break;
			}
			case ID_TYPE_LOCALRECORD: {
				viewTour(context, new ID_Tour(tourId, null));
			}
		}
	}

	@Deprecated
	public static void startFullTourForTour(Context context, long tourId, String tourname) {
		viewTour(context, new ID_Tour(tourId, null));
	}

	/**
	 * Opens the tour with the referral values (see buildBundleForRefer). The result comes back
	 * under the caller's requestCode.
	 */
	@Deprecated
	public static void startFullTourForTour(Context context, long tourId, String tourname, int refer, String id1, String id2, int requestCode) {
		// The referral extras are added on top of the extras already set by buildIntent, and the
		// caller's requestCode is used instead of 1140.
		Intent intent = TourMainActivity.buildIntent(new ID_Tour(tourId, null));
		intent.putExtras(buildBundleForRefer(refer, id1, id2));
		startActivity(context, intent, requestCode);
	}

	@Deprecated
	public static void startFullTourForScenery(Context context, long tourId, long sceneryId, String tourname, int requestCode) {
		startActivity(context, TourMainActivity.buildIntent(new ID_Tour(tourId, null), sceneryId), 1140);
	}
	
	/** 定位到某条记录并自动播放视频 */
	@Deprecated
	public static void startFullTourForAutoPlayVideo(Context context, long id, long tourid, String tourname, int idType,
			int refer, String id1, int requestCode, boolean shouldAutoPlayVideo) {
		// The auto-play flag rides as an extra on the intent that already points at the record to
		// scroll to.
		startActivity(context, TourMainActivity.buildIntent(new ID_Tour(tourid, null), new ID_Record(id, null))
				.putExtra("flag_auto_play_video", shouldAutoPlayVideo), 1140);
	}

	/** 添加记录后打开游记(旧版页面)，定位到刚添加的本地记录 */
	@Deprecated
	public static void startFullTourForAddRecord(Activity context, Tour tourHead, Record record) {
		// Opens the older FullTourNewActivity and passes whole Tour and Record objects, with
		// idType 10 marking the record as local, rather than IDs.
		Intent intent = new Intent(context, FullTourNewActivity.class);
		intent.putExtra("tourHead", tourHead);
		intent.putExtra("record", record);
		intent.putExtra("idType", ID_TYPE_LOCALRECORD);
		startActivity(context, intent, 1140);
	}

	/**
	 * The context must be an Activity, since it is cast to one unconditionally.
	 */
	public static void startFullTourForMyTour(Context context, ID_Tour tourID, int refer, String id1, int requestCode) {
		((Activity) context).startActivityForResult(TourMainActivity.buildIntent(tourID), requestCode);
	}

	/**
	 * Returns the intent without starting it, tagged with "from", so the caller can wrap or launch
	 * it later.
	 */
	public static Intent getPendingIntentForFulltour(Context context, long recordId, long tourid, int idType, String from) {
		return TourMainActivity.buildIntent(new ID_Tour(tourid, null))
                    .putExtra("from", from);
	}
	
	public static void viewProduct(AndroidDallarelActivity context, Record record) {
		if (record == null)
			return;

		// Does nothing when the record has no product. Otherwise a web view opens the product
		// link, tagged with refer 702 and the tour id as id1.
		if (record.getProduct() != null) {
			Intent intent = ModuleFactory.buildWebViewIntent(context, record.getProduct().getLink());
			intent.putExtra("refer", 702);
			intent.putExtra("id1", record.tourid + "");
			context.startActivity(intent);
		}
	}

	public static void viewProduct (Context context, TaoProduct product) {
		context.startActivity(ModuleFactory.buildWebViewIntent(context, product.getLink()));
	}

	/*
	 * 打开地图时的中转
	 */
	public static void viewLocationWithAlert(final Context context, final Record record) {
		// In data mode 2 the user must confirm before the map opens, and "no" simply closes the
		// dialog. In any other mode the map opens at once. Both paths pass refer 204 and the tour
		// id.
		if (AccountConfig.getDataMode() == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.title_data_hint);
			builder.setPositiveButton(StringUtil.getStringRes(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					viewLocation(context, record, 204, String.valueOf(record.tourid));
				}
			});
			builder.setNegativeButton(StringUtil.getStringRes(R.string.dialog_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			viewLocation(context, record, 204, String.valueOf(record.tourid));
		}
	}

	public static void viewLocation(Context context, double lat, double lng) {
		context.startActivity(CommonMapPresenter.buildIntent(context, lat, lng));
	}

	public static void viewLocation(Context context, double lat, double lng, String name) {
		context.startActivity(CommonMapPresenter.buildIntent(context, lat, lng, name));
	}

	public static void viewLocation(Context context, Record record, int ref, String id1) {
		CheckinLoc location = record.location;
		Intent intent;
		// The checks run in order and the first match wins. A POI with a scenery id opens the tag
		// home (type 3) for that scenery. A valid POI with scenery id 0 opens the map at the
		// point. A known city opens the city tag home (type 2). Anything else falls back to the
		// map at lat/lng. Example: sceneryid 0, invalid POI, city localityid 5 gives the city tag
		// home.
		if (location.poi != null && location.sceneryid > 0) {
			intent = ModuleFactory.buildTagHomeIntent(context, location.getPoiName(), 3,
					location.sceneryid);
		} else if (location.poi != null && location.poi.isValid()
				&& location.sceneryid == 0) {
			intent = CommonMapPresenter.buildIntent(context, location.lat, location.lng, location.getPoiName());
		} else if (location.city != null && location.city.localityid > 0) {
			intent = TagHomeActivity.buildTagHomeIntent(2, location.city.localityid);
		} else {
			intent = CommonMapPresenter.buildIntent(context, location.lat, location.lng, location.getPoiName());
		}
		if (intent != null) {
			// The referral is attached only when ref is positive and id1 is non-empty.
			if (ref > 0) intent.putExtra("refer", ref);
			if (id1 != null && id1.length() > 0) intent.putExtra("id1", id1);
			context.startActivity(intent);
		}
	}

	public static void commentTour(Activity context, Tour tour) {
		// The stat is recorded before the checks, so it counts taps even when the user isn't
		// logged in or the tour isn't synced.
		UmengUtil.stat(context, "v3_trip_wholeTour_comment");
		if (!AccountConfig.isLogin()) {
			invokeLoginActivity(context);
		} else if (tour.isLocalTour()) {
			ToastUtil.toastMsg("该游记尚未同步");
		} else {
			// The comment screen is opened for the tour with type 4; a result comes back under
			// 1236.
			Intent intent = CommentActivity.createIntent(context,
					null, 4, tour);
			context.startActivityForResult(intent,
					1236);
		}
	}

	public static void shareTour(AndroidDallarelActivity context, Tour tour) {
		UmengUtil.stat(context, "v3_trip_wholeTour_share");
		// A tour that exists only locally can't be shared, because it has no server copy yet.
		if (tour.isLocalTour()) {
			ToastUtil.toastMsg("该游记尚未上传");
		} else {
			ShareUtil.shareTour(context, tour);
		}
	}

	public static void commentRecord(Activity context, Record record) {
		UmengUtil.stat(context, "TripViewCommentRecord");
		if (!AccountConfig.isLogin()) {
			invokeLoginActivity(context);
		} else if (record.isLocalRecord()) {
			ToastUtil.toastMsg("该记录还未上传，不能进行评论");
		} else {
			// Type 1 marks a record comment; the record's position in the tour's record array is
			// passed along.
			Intent intent = CommentActivity.createIntent(context,
					1, record, record.helper.indexInArray);
			context.startActivityForResult(intent,
					1237);
		}
	}

	public static void editRecord(Activity context, Tour tour, Record record) {
		Intent intent = new Intent(context, EditRecordActivity.class);
		// Mutates the caller's record so that the editor receives the tour title inside the
		// serialized record.
		record.tourtitle = tour.title;
		intent.putExtra("from", context.getClass().getSimpleName());
		intent.putExtra("tourHead", tour);
		intent.putExtra("isFromTour", true);
		intent.putExtra("record", record);
		// The editable list is handed over through the RecordList singleton under "edit_list"
		// rather than in the intent. currentPos is the record's index within that list.
		RecordList.getInstance().put("edit_list", tour.getPicRecordEditList(record));
		intent.putExtra("currentPos", record.helper.indexInEditArray);
		// Location updates are started before the editor opens.
		DallarelApplication.getInstance().startMyLocationService();
		context.startActivityForResult(intent, 1409);
	}
	
	public static void editRecord(Activity context, Tour tour, Record record, List<Record> correctBatchUploadList) {
		Intent intent = new Intent(context, EditRecordActivity.class);
		record.tourtitle = tour.title;
		intent.putExtra("from", context.getClass().getSimpleName());
		intent.putExtra("tourHead", tour);
		intent.putExtra("isFromTour", true);
		intent.putExtra("record", record);
		// Same as the overload above, but the edit list is built with the extra list of records
		// passed in.
		RecordList.getInstance().put("edit_list", tour.getPicRecordEditList(record, correctBatchUploadList));
		intent.putExtra("currentPos", record.helper.indexInEditArray);
		DallarelApplication.getInstance().startMyLocationService();
		context.startActivityForResult(intent, 1409);
	}

	public static void viewRecordPic(Activity context, Tour tour, Record record, int videoPosition) {
		context.startActivityForResult(
				RecordGalleryPresenter_Tour.buildIntent(record, tour, videoPosition),
				1411);
	}

	/** 不指定视频位置 */
	public static void viewRecordPic(Activity context, Tour tour, Record record) {
		// A video position of -1 means no specific video is selected.
		context.startActivityForResult(RecordGalleryPresenter_Tour.buildIntent(
				record, tour, -1), 1411);
	}

	public static void viewRecordPic(Activity context, Tour tour, Record record, List<Record> correctBatchUploadList, int videoPosition) {
		context.startActivityForResult(RecordGalleryPresenter_Tour.buildIntent(record, tour, correctBatchUploadList, videoPosition), 1411);
	}
	
	public static void viewRecordPic(Activity context, Tour tour, Record record, List<Record> correctBatchUploadList) {
		context.startActivityForResult(RecordGalleryPresenter_Tour.buildIntent(record, tour, correctBatchUploadList, -1), 1411);
	}
	
	
	public static void viewTeamMember(Activity context, Tour tourHead) {
		if (AccountConfig.isLogin()) {
			// Viewing and editing both need login; the only difference is the isEdit flag.
			viewTeamMember(context, tourHead, false);
		}else {
			invokeLoginActivity(context);
		}
	}

	public static void editTeamMember(Activity context, Tour tourHead) {
		if (AccountConfig.isLogin()) {
			viewTeamMember(context, tourHead, true);
		}else {
			invokeLoginActivity(context);
		}
	}
	
	/**根据成员数量和角色打开编辑页面*/
	public static void editTour(Activity context, Tour tourHead) {
		// With several members, the creator (myRole "1") edits as owner and everyone else edits as
		// member. A single member always edits as owner. A null or empty member array opens
		// nothing. Example: three members and myRole "2" give member=true.
		if (tourHead.getMembers() != null && tourHead.getMembers().length > 1) {
            if ("1".equals(tourHead.myRole))//创建人
            	invokeEditTourActivity(context, false, tourHead);
            else//非创建人
            	invokeEditTourActivity(context, true, tourHead);
		} else if (tourHead.getMembers() != null && tourHead.getMembers().length == 1) {
			invokeEditTourActivity(context, false, tourHead);
		}
	}
	
	
	public static void editTourForeword(Activity context, Tour tour) {
        long userId = AccountConfig.getUserIdForLong();
        // Only the tour's owner may edit the foreword; anyone else gets no response.
        if (userId == tour.getOwner().userid) {
           Intent i = new Intent(context, EditForewordActivity.class);
           i.putExtra("from", "fullTour");
           i.putExtra("tour", tour);
           context.startActivityForResult(i, 1456);
        }
	}
	
	private static void invokeEditTourActivity(Activity context, boolean isMember, Tour tourHead) {
            Intent i = new Intent(context, EditTourActivity.class);
            i.putExtra("from", "fullTour");
            i.putExtra("tour", tourHead);
            i.putExtra("member", isMember);
            context.startActivityForResult(i, 1408);
	}
	
	public static void viewTeamMember(Activity context, Tour tourHead, boolean isEdit) {
        Intent intent = new Intent(context, TeamMemberActivity.class);
        intent.putExtra("tourHead", tourHead);
        intent.putExtra("from", "fulltour");
        intent.putExtra("isEdit", isEdit);
        context.startActivityForResult(intent, 1410);
	}
	
	@Deprecated
	public static void viewProfile(Activity context, long userId) {
		ModuleFactory.getInstance().startProfileActivity(context, userId);
	}
	public static void viewProfile(AndroidDallarelActivity context, Record record) {

        // A record without an owner is treated as the current account's: the profile of the user
        // from createAOwner opens, or nothing opens if that is null.
        if (record.getOwner() == null) {
            SimpleUser user = AccountConfig.createAOwner();
            if (user != null)
            	ModuleFactory.getInstance().startProfileActivity(context, user.userid);
        }else{
        	ModuleFactory.getInstance().startProfileActivity(context, record.getOwner().userid);
        }
    }

	private static void invokeLoginActivity(Activity context) {
		Intent intent = new Intent(context, LoginMainActivityMvp.class);
		// Request code 1001 lets the calling screen react when login finishes.
		context.startActivityForResult(intent, 1001);
	}

	public static void invokeAddRecordFromTrip(Activity context, Tour tourHead) {
		// The from value 2 marks adding from an existing trip. The create-tour variants below pass
		// 1.
		invokeAddRecord(context, tourHead, 2);
	}

	public static void invokeAddVideoRecordFromTrip(Activity context, Tour tourHead) {
		invokeAddVideoRecord(context, tourHead, 2);
	}

	public static void invokeSelectRecordType(AndroidDallarelActivity context, FulltourData fulltourData) {
		// A location refresh is requested before the record-type chooser opens, and the private
		// overload requests it again.
		TornerexLocationManager.INSTANCE.requestLocationAll();
		invokeSelectRecordType(context, fulltourData.tour, "from_trip");
	}
	
	public static void invokeSelectRecordType(Activity context, Tour tour) {
		TornerexLocationManager.INSTANCE.requestLocationAll();
		invokeSelectRecordType(context, tour, "from_trip");
	}

	private static void invokeSelectRecordType(Activity context, Tour tour, String from) {
		TornerexLocationManager.INSTANCE.requestLocationAll();
		Intent intent = new Intent(context, SelectRecordTypeActivity.class);
		intent.putExtra("arg_tour", tour);
		intent.putExtra("from", from);
		// The chooser receives the tour and "from_trip"; its result comes back under 1256.
		context.startActivityForResult(intent, 1256);
	}

	public static void invokeAddRecordForCreateTour(TornerexBaseActivity context, Tour tourHead) {
		invokeAddRecord(context, tourHead, 1);
	}
	
	public static void invokeAddVideoRecordForCreateTour(TornerexBaseActivity context, Tour tourHead) {
		invokeAddVideoRecord(context, tourHead, 1);
	}
	
	private static void invokeAddRecord(Activity context, Tour tourHead, int from) {
		// Photo and video pickers share request code 1153. The album starts at index 0.
		Intent intent = AlbumPresenter.buildIntent(tourHead, 0, from);
		context.startActivityForResult(intent, 1153);
	}
	
	private static void invokeAddVideoRecord(Activity context, Tour tourHead, int from) {
		Intent intent = AlbumVideoPresenter.buildIntent(tourHead, from);
		context.startActivityForResult(intent, 1153);
	}
	
	public static void invokeEditBatchRecords (AndroidDallarelActivity context, FulltourData fulltourData){
		// The batch arrange screen needs only the tour's ID; the result comes back under 1161.
		Intent intent = TourArrangeActivity.buildIntent(fulltourData.tour.getID());
		context.startActivityForResult(intent, 1161);
	}
	
	public static void invokeEditBatchRecords (Activity context, Tour tour){
		Intent intent = TourArrangeActivity.buildIntent(tour.getID());
		context.startActivityForResult(intent, 1161);
	}
	
	public static void editTourCover(Activity context, Tour tour) {
		// A null tour is ignored. Without a network the user gets a warning bar and nothing opens,
		// because cover candidates are loaded online.
		if (tour != null) {
			if (!NetUtil.isConnect(context)) {
				ToastUtil.toastBarWarning("无网络，请检查网络状况", null);
				return;
			}
			
			
            Intent intent = new Intent(context, TourCoverCandidates2Activity.class);
            long tourid = tour.id;
            // Only the numeric tour id is passed; the candidate screen looks up the rest itself.
            intent.putExtra("tourid", tourid);
            intent.putExtra("from", "touredit");
            context.startActivityForResult(intent, 1300);
		}
	}
	
	public static void startActivity(Context context, Intent intent, int requestCode) {
		
		// A result is awaited only from an Activity with a positive request code. Any other
		// context, or a code of 0 or less, launches fire-and-forget with FLAG_ACTIVITY_NEW_TASK,
		// which Android requires when starting from a non-Activity context. Example: an
		// Application context with code 1140 still goes through the new-task branch.
		if (context instanceof Activity && requestCode > 0) ((Activity)context).startActivityForResult(intent, requestCode);
		else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
}
