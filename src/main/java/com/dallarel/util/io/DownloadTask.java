/*
 * Builds one download job for a single picture or video of a tour, holding the tour id, the source
 * URL and a DownloadStatus code. The static getTask factories first check that the source actually
 * has a cover, an owner avatar, a picture file or a video, and return null if it does not.
 * Otherwise they call the constructor for that source, which uses the type code to choose how the
 * URL is built. The typed constructors mark the job STATUS_READY.
 */
package com.dallarel.util.io;

import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.data.feed.Record;
import com.dallarel.util.PicUrlUtil;

/**
 * 离线游記下载task. 目前只能下载图片和视频
 *
 */
public class DownloadTask implements DownloadStatus {
	/**
	 * Type codes for the constructors and getTask: 0, 1 and 5 go with a Record, and 2 to 4 go with
	 * FulltourData.
	 */
	public static int OFFLINE_TOUR_PICTURE_SIZE_LARGE = 0;
	public static int OFFLINE_TOUR_PICTURE_SIZE_SMALL = 1;
	public static int OFFLINE_TOUR_PICTURE_AVATAR = 2;
	public static int OFFLINE_TOUR_PICTURE_AVATAR_SIZE_UPLOAD = 3;
	public static int OFFLINE_TOUR_PICTURE_COVER = 4;
	public static int OFFLINE_TOUR_VIDEO = 5;

	public long ownerId;
	public String tourName;
	public long tourId;
	public String url;
	public int id;

	public DownloadTask(){};
	
	public DownloadTask(long tourId , String url) {
		this.tourId = tourId;
		this.url = url;
		status = STATUS_READY;
	}
	
	/**
	 * For a cover, the URL is the picture-domain base plus the cover file name; the two avatar
	 * types ask PicUrlUtil for the big or upload size. Any other type leaves tourId at 0 and url
	 * null.
	 */
	public DownloadTask(FulltourData tour , int type){
		if (type == OFFLINE_TOUR_PICTURE_COVER) {
			tourId = tour.tour.id;
			url = PicUrlUtil.getPicUrl(tour.tour.picdomain) + tour.tour.coverpic;
			status = STATUS_READY;
		}
		else if (type == OFFLINE_TOUR_PICTURE_AVATAR) {
			tourId = tour.tour.id;
			url = PicUrlUtil.getAvatarBig(tour.tour.picdomain, tour.tour.getOwner().avatar);
			status = STATUS_READY;
		}
		else if (type == OFFLINE_TOUR_PICTURE_AVATAR_SIZE_UPLOAD) {
			tourId = tour.tour.id;
			url = PicUrlUtil.getAvatarUpload(tour.tour.picdomain, tour.tour.getOwner().avatar);
			status = STATUS_READY;
		}	
	}
	
	/**
	 * Large and small join different domain bases to the same picfile, while video takes the
	 * record's gallery video URL.
	 */
	public DownloadTask(Record record , int type){
		if (type == OFFLINE_TOUR_PICTURE_SIZE_LARGE) {
			tourId = record.tourid;
			url = PicUrlUtil.getFullTourUrl(record.picdomain) + record.picfile;
			status = STATUS_READY;
		}
		else if (type == OFFLINE_TOUR_PICTURE_SIZE_SMALL) {
			tourId = record.tourid;
			url = PicUrlUtil.getSmallRecordUrl(record.picdomain) + record.picfile;
			status = STATUS_READY;
		}	
		else if (type == OFFLINE_TOUR_VIDEO) {
			tourId = record.tourid;
			url = record.getGalleryVideoUrl();
			status = STATUS_READY;
		}
	}
	
	public int status;
	
	public static DownloadTask getTask(long tourId , String url) {
		return new DownloadTask(tourId , url);
	}
		
	/**
	 * Returns null when the cover, or for either avatar type the owner's avatar, is null or empty,
	 * so callers must check the result before queueing it; type 4 with coverpic "" gives null.
	 */
	public static DownloadTask getTask(FulltourData tour, int type){
		DownloadTask task;
		if (type == OFFLINE_TOUR_PICTURE_COVER && (tour.tour.coverpic == null || tour.tour.coverpic.equals(""))) {
			return null;
		}
		else if ((type == OFFLINE_TOUR_PICTURE_AVATAR | type == OFFLINE_TOUR_PICTURE_AVATAR_SIZE_UPLOAD)&& (tour.tour.getOwner().avatar == null || tour.tour.getOwner().avatar.equals("")) ) {
			return null;
		}
		else {
			task = new DownloadTask(tour, type);
		}
		return task;
	}
	
	/**
	 * The video type needs hasVideo() to be true, and any other type needs a non-empty picfile;
	 * type 0 with a null picfile returns null.
	 */
	public static DownloadTask getTask(Record r, int type) {
		DownloadTask task;
		if (type == OFFLINE_TOUR_VIDEO && !r.hasVideo()) {
			return null;
		}
		else if (type != OFFLINE_TOUR_VIDEO && (r.picfile == null || r.picfile.equals(""))) {
			return null;
		}
		else {
			task = new DownloadTask(r, type);
			return task;
		}
	}
}
