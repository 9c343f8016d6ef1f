/*
 * Turns a list of local image paths into photo Records for a tour and hands them to
 * TourSyncController. uploadPics resets the shared static state, builds one Record per non-empty
 * path through createRecord, inserts them, and also starts an upload when the tour has an owner
 * whose id differs from the logged-in account. For each file, createRecord reads EXIF coordinates
 * and converts them, reverse-geocodes the raw EXIF coordinates over HTTP, reads the pixel size,
 * and re-encodes very large images into a smaller copy. The first Record built in a call is
 * remembered in helperFirstRecordID, and the whole list in nearestUploadedRecords.
 */
package com.dallarel.app.module.importtrip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.LocationPoint;
import com.dallarel.data.address.GoogleAddressResult;
import com.dallarel.data.address.GoogleSearchAddressResult;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.ImageUtil;
import com.dallarel.util.LocationUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.http.HttpGetter;
import com.dallarel.util.io.FileUtil;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class BatchUploadUtil {

	/**
	 * Set to true by uploadPics just before building, and cleared by the first createRecord call,
	 * so that only the first Record of a batch is captured.
	 */
	private static boolean isFirstAddedOp = false;
	/**
	 * Holds the ID of the first Record built by the latest uploadPics call; stays null when every
	 * path in the list is empty.
	 */
	private static ID_Record helperFirstRecordID = null;//上传图片后需要返回发布游记的对象
	public static ID_Record getFirstBaseRecordID() { return helperFirstRecordID; }
	/**
	 * The list built by the latest successful uploadPics call; it is replaced on every such call
	 * and is not cleared on the -1 path.
	 */
	public static List<Record> nearestUploadedRecords = null;
	
	/**
	 * 批量上传图片（本地图片uri）到tour里
	 * 
	 * @param context
	 * @param tourHead
	 * @param localPathList
	 * @return 非零表示失败
	 */
	public static int uploadPics(Context context, Tour tourHead, List<String> localPathList) {
		logLocal("uploadPics", (tourHead == null ? "null" : tourHead.logInfo()) + "" + (localPathList == null ? "null" : localPathList.size()));
		// A null tour or a null list returns -1 before any static state changes; an empty list
		// still goes on to insert an empty list and return 0.
		if(tourHead == null || localPathList == null) return -1;
		
		// These two fields must be reset before createRecord runs, because createRecord reads and
		// clears the flag on its first Record.
		isFirstAddedOp = true;
		helperFirstRecordID = null;
		List<Record> rlist = createRecord(tourHead, localPathList);

		// A null owner, or an owner equal to the current account, only inserts the records; any
		// other owner also triggers an upload for the tour's ID.
		if (tourHead.getOwner() != null && tourHead.getOwner().getUserId() != AccountConfig.getUserIdForLong()) {
			TourSyncController.INSTANCE.insertRecord(rlist);
			TourSyncController.INSTANCE.upload(context, tourHead.getID());
		}
		else {
			TourSyncController.INSTANCE.insertRecord(rlist);
		}
		nearestUploadedRecords = rlist;
		return 0;
	}
	
	private static List<Record> createRecord(Tour tourHead, List<String> localPathList) {
		List<Record> rlist = new ArrayList<Record>();
		String filename = null;
		for (String item : localPathList) {
			filename = item;
			// Null or empty paths are skipped, so the result can be shorter than the input list.
			if (!TextUtils.isEmpty(filename)) {
				rlist.add(createRecord(tourHead, filename));
			}
		}
		return rlist;
	}
	
	private static Record createRecord(Tour tourHead, String filename) {
		String lat = null;
		String lng = null;
		String date = TornerexStringUtil.getPhotoOrVideoTime(filename);
		TornerexLocation loc = null;
		try {
			ExifInterface ei = new ExifInterface(filename);
			float[] latlong = new float[2];
			// getLatLong fills the array as {latitude, longitude} and returns false when the file
			// has no GPS tags, which leaves lat, lng and loc null.
			if (ei.getLatLong(latlong)) {
				LocationPoint in = new LocationPoint();
				in.setLatLng(latlong[0], latlong[1]);
				LocationPoint out = LocationUtil.gps2Mars(in);

				lat = StringUtil.getLatLngString(out.getLat());
				lng = StringUtil.getLatLngString(out.getLng());
				// Geocoding is given the raw EXIF coordinates, while the stored lat and lng
				// strings hold the values converted by gps2Mars.
				loc = geoCoding(latlong[0], latlong[1]);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		int picW = 0, picH = 0;
		try {
			File file = new File(filename);
			if (file.exists()) {
				BitmapFactory.Options optsSize = new BitmapFactory.Options();
				// With inJustDecodeBounds set, only the width and height are read and no pixels
				// are decoded; if the file is missing or unreadable, both stay 0 and no
				// downscaling happens.
				optsSize.inJustDecodeBounds = true;
				FileInputStream tmpin = new FileInputStream(file);
				BitmapFactory.decodeStream(tmpin, null, optsSize);
				picW = optsSize.outWidth;
				picH = optsSize.outHeight;
			}
		} catch (Exception e) {}
		
		String pdes = "";

		Record recordOp = new Record();
		recordOp.setOwner(AccountConfig.createAOwner());
		recordOp.state = 1;
		recordOp.words = pdes;
		recordOp.setRecordTime(date);

		// A successful reverse geocode wins and supplies the place name; otherwise the location
		// uses the converted lat and lng strings, which may both be null.
		if (loc != null) {
			recordOp.location = new CheckinLoc(loc, loc.getName());
		} else {
			recordOp.location = new CheckinLoc(lat, lng);
		}

		recordOp.shareSina = false; // 初始始分享为false
		recordOp.shareQq = false;
		recordOp.setTourId(tourHead.getID());
		recordOp.localPath = filename;
		recordOp.picw = picW;
		recordOp.pich = picH;
		
		// Only images wider or taller than 6000 px are re-encoded; smaller ones keep the original
		// path and size.
		if (picW > 6000 || picH > 6000) {
			int tlimitW = 1000;
			int tlimitH = 2000;
			// The stored size is halved until both sides fall below 1000, e.g. 8000x6000 ->
			// 4000x3000 -> 2000x1500 -> 1000x750 -> 500x375.
			while (picW >= tlimitW || picH >= tlimitW) {
				picW = picW / 2;
				picH = picH / 2;
			}
			
			File file = new File(filename);
			Bitmap bitmap = FileUtil.decodeBitmapFromFileBatchUtil(file,
					tlimitW, tlimitH);
			// If decoding fails, the Record keeps the original path and the original size, even
			// though picW and picH were already halved above.
			if (bitmap != null) {
				String newFilename = FileUtil.createARandomFileName(
						DeviceConfig.BASE_DIR, "OnTheRoad/UploadPool", ".jpg");
				FileUtil.writeBitmapToFile(bitmap, newFilename);
				
				ImageUtil.copyExifData(file, new File(newFilename));
				recordOp.localPath = newFilename;
				recordOp.picw = picW;
				recordOp.pich = picH;
			}

			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
		
		// A tour whose isPrivate string is "1" makes the photo private too; any other value keeps
		// the Record's default.
		boolean isPublic = tourHead.isPrivate.equals("1");
		if(isPublic) recordOp.isPrivate = 1;
		recordOp.tag = "照片";
		
		// Records the first Record's ID for getFirstBaseRecordID.
		if(isFirstAddedOp) {
			isFirstAddedOp = false;
			helperFirstRecordID = recordOp.getID();
		}
		return recordOp;
	}
	
	/**
	 * Reverse-geocodes a coordinate with the Google geocoding JSON API in Chinese, and returns a
	 * location filled from the first result, or null when both requests fail or the response does
	 * not parse.
	 */
	private static TornerexLocation geoCoding(double lat, double lng) {
		String url = "http://ditu.google.cn/maps/api/geocode/json?latlng=" + lat + "," +
				lng + "&sensor=true&language=zh-CN";
		String ans = HttpGetter.get(url);
		// A null answer from the first host triggers one retry against the second host, with
		// explicit 3000 ms timeouts.
		if (ans == null) {
			url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," +
					lng + "&sensor=true&language=zh-CN";
			ans = HttpGetter.get(url, 3000, 3000);
		}
		if (ans != null) {
			GoogleSearchAddressResult result = SvnApi.fromGson(ans, GoogleSearchAddressResult.class);
			if (result != null) {
				GoogleAddressResult firstAddress = result.getFirstResult();
				TornerexLocation location = new TornerexLocation();
				LocationUtil.fillLocationData(location, firstAddress);
				return location;
			}
		}
		return null;
	}
	
	private static void logLocal(String fun, String msg) {
		Dbg.logLocal(BatchUploadUtil.class, fun, msg);
	}
}
