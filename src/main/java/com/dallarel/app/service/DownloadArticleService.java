/*
 * Downloads an article zip from the URL in the ArticleDownloadInfo carried by each intent, checks
 * its MD5 when one is given, and extracts it under the offline-articles directory on external
 * storage. onHandleIntent runs the download on the IntentService worker thread. It then turns the
 * result code into a stored download state, a final notification and a broadcast carrying the
 * article's locid. While bytes stream in, a Timer started by startNotifyTimer calls notifyProgress
 * once per second, reading the totalReadBytes and contentLength fields that the download loop
 * updates. stopNotifyTimer runs in the download's finally block, before the result notification is
 * posted under the same NOTIFICATION_ID.
 */
package com.dallarel.app.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.dallarel.activity.R;
import com.dallarel.app.module.profile.OfflineContentActivity;
import com.dallarel.data.v6.ArticleDownloadInfo;
import com.dallarel.storage.OfflineArticleHelper;
import com.tornerex.lib.service.notification.TornerexNotification;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.encrypt.MD5Util;
import com.tornerex.lib.util.zip.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadArticleService extends IntentService {

	private final static String TAG = DownloadArticleService.class.getSimpleName();

	/**
	 * ARG_DOWNLOAD_INFO is the extra read from incoming intents; ARG_STATE and ARG_ID are written
	 * into the outgoing broadcasts.
	 */
	public static final String ARG_ID 			= "id";
	public static final String ARG_DOWNLOAD_INFO 	= "downloadInfo";
	public static final String ARG_STATE = "state";

	/**
	 * Resolved against DeviceConfig.BASE_DIR; each article is saved here as <locid>.zip and
	 * extracted next to it.
	 */
	public static final String DIR_OFFLINE_ARTICLE = "OnTheRoad/OfflineWebPages/Articles";

	/**
	 * Values sent under ARG_STATE, so receivers can tell success from abort on the shared
	 * broadcast action.
	 */
	public static final int STATE_SUCCESS = 0; 
	public static final int STATE_ABORT = 1; 
	public static final int STATE_START = 2; 

	/**
	 * Internal results of the download methods; onHandleIntent handles CODE_ERR_NETWORK and
	 * CODE_ERR the same way.
	 */
	private static final int CODE_OK 			= 0;
	private static final int CODE_ERR_NETWORK	= 1;
	private static final int CODE_ERR = 2;

	/**
	 * 1024 << 2 = 4096 bytes per read.
	 */
	public static final int SIZE_DOWNLOAD_BUFFER = 1024 << 2;

	/**
	 * One id is shared by the progress, success and error notifications, so each one replaces the
	 * one before.
	 */
	public static int NOTIFICATION_ID = 32009900;
	private TornerexNotification notification;
	private Timer mNotifyTimer;
	/**
	 * Reset to zero at the start of each download, written by the worker thread and read by the
	 * timer thread.
	 */
	private int totalReadBytes;
	/**
	 * Taken from the connection; HttpURLConnection reports -1 when the length is unknown, which
	 * notifyProgress shows as an indeterminate bar.
	 */
	private int contentLength;
	private String mTitle;
	/**
	 * Built once from DeviceConfig.BASE_DIR and reused by later intents handled by the same
	 * instance.
	 */
	private File cacheDir;

	public DownloadArticleService() {
		super(TAG);
	}

	public DownloadArticleService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// An intent without this extra is ignored and nothing is stored, shown or broadcast.
		ArticleDownloadInfo downloadInfo = intent.getParcelableExtra(ARG_DOWNLOAD_INFO);
		
		if(downloadInfo!=null) {

			// mTitle is not cleared here, so an info without coverinfo keeps whatever title an
			// earlier intent set.
			if(downloadInfo.coverinfo!=null)
				mTitle = downloadInfo.coverinfo.title;
			int resultCode = downloadThenCheckAndUnZip(downloadInfo);
			switch (resultCode) {
				case CODE_ERR_NETWORK:
				case CODE_ERR:
					// 更新数据库记录的下载信息
					storeAbortState(downloadInfo);
					notifyError();
					broadcastDownloadAbort(downloadInfo);
					break;
				case CODE_OK:
				// Only the three CODE_ values are returned, so default is reached only by CODE_OK.
				default:
					// 更新数据库记录的下载信息
					storeCompleteState(downloadInfo);
					notifyOK();
					broadcastDownloadSuccess(downloadInfo);
					break;
			}
		}
	}

	/**
	 * 下载完后自动解压。
	 * @param downloadInfo
	 */
	private int downloadThenCheckAndUnZip(ArticleDownloadInfo downloadInfo) {
		InputStream input = null;
		FileOutputStream fOut = null;
		HttpURLConnection connection = null;
		int len = -1;
		byte[] buffer = new byte[SIZE_DOWNLOAD_BUFFER];
		totalReadBytes = 0;

		// 如果SD卡没有安装或者SD卡无效，直接返回
		if (DeviceConfig.BASE_DIR == null) {
			String mExternalStorageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(mExternalStorageState)) {
				DeviceConfig.BASE_DIR = Environment.getExternalStorageDirectory();
			} else {
				return CODE_ERR;
			}
		}
		if(cacheDir==null)
			cacheDir = new File(DeviceConfig.BASE_DIR, DIR_OFFLINE_ARTICLE);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// For example, locid 42 gives 42.zip directly inside cacheDir.
		File file = new File(cacheDir, downloadInfo.locid + ".zip");

		// Delete old file
		if (file.exists()) {
			file.delete();
		}

		try {
			URL url = new URL(downloadInfo.url);

			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			// Any status other than 200 returns CODE_ERR_NETWORK; the finally block still
			// disconnects the connection.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return CODE_ERR_NETWORK;
			}

			input = connection.getInputStream();
			contentLength = connection.getContentLength();
			// The timer starts only after a 200 response, so failed connections never show a
			// progress notification.
			startNotifyTimer();
			fOut = new FileOutputStream(file);
			while ((len = input.read(buffer)) > 0) {
				fOut.write(buffer, 0, len);
				totalReadBytes += len;
			}
		}catch(FileNotFoundException e){
			return CODE_ERR;
		}catch (MalformedURLException e) {
			return CODE_ERR;
		}catch (IOException e) {
			// IOException
			return CODE_ERR_NETWORK;
		}finally {
			// Runs on every exit from the try, including the early returns, closing both streams,
			// disconnecting and stopping the timer.
			if (fOut != null)
				try {
					fOut.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
			stopNotifyTimer();
		}
		// 校验下载文件完整性
		String zipFile = file.getPath();
		String targetDir = cacheDir.getPath();
		// With no md5 in the info, the check is skipped; on a mismatch the zip stays on disk and
		// CODE_ERR is returned.
		if(downloadInfo.md5!=null) {
			String md5File = MD5Util.md5File(zipFile);
			if(!downloadInfo.md5.equals(md5File))
				return CODE_ERR;
		}
		// 若与服务器端的 MD5 字符串相等，则解压，否则提示错误

		// Delete old article dir, before extract the new articple zip file
		File oldExtractedDir = new File(cacheDir, String.valueOf(downloadInfo.locid));
		if (oldExtractedDir.exists()) {
			oldExtractedDir.delete();
		}
		// Entries are extracted into cacheDir itself, so the zip's own paths decide the layout.
		// A failed unZip is reported as an error.
		if (!ZipUtils.unZip(zipFile, targetDir)) {
			return CODE_ERR;
		}

		return CODE_OK;
	}
	
	/**
	 * Streams the zip straight from the URL into a ZipInputStream and extracts each entry as it
	 * arrives, with no saved zip, no MD5 check and no response-code check. totalReadBytes counts
	 * uncompressed bytes while contentLength is the download size, so the count can pass it, and
	 * notifyProgress then shows an indeterminate bar.
	 */
	private int downloadAndUnzipWithoutCheck(ArticleDownloadInfo downloadInfo) {
		// 如果SD卡没有安装或者SD卡无效，直接返回
		if (DeviceConfig.BASE_DIR == null) {
			String mExternalStorageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(mExternalStorageState)) {
				DeviceConfig.BASE_DIR = Environment.getExternalStorageDirectory();
			} else {
				return CODE_ERR;
			}
		}
		if(cacheDir==null)
			cacheDir = new File(DeviceConfig.BASE_DIR, DIR_OFFLINE_ARTICLE);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
		ZipInputStream zIn = null;
		FileOutputStream fOut = null;
		byte[] buffer = new byte[SIZE_DOWNLOAD_BUFFER];
		totalReadBytes = 0;
		
		try {
			URL url = new URL(downloadInfo.url);
            URLConnection connection = url.openConnection(); // 获取URLConnection
            //获取ZipInputStream
            zIn = new ZipInputStream(connection.getInputStream());
            contentLength = connection.getContentLength();
            startNotifyTimer();
            ZipEntry entry = null;

            //循环读取压缩包内的文件
            while((entry = zIn.getNextEntry())!=null)
            {
            	try{
	            	File file = null;
	            	String filename = entry.getName();
	            	// 跳过解压后会落在目标目录之外的条目
	            	File target = new File(cacheDir, filename);
	            	// The trailing separator keeps a sibling such as Articles2 from passing the
	            	// prefix test; an entry like ../x resolves outside cacheDir and is skipped.
	            	if (!target.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
	            		continue;
	            	}
	                if(!entry.isDirectory()){
	              	   String path = cacheDir + "/" + filename;
	              	   file = new File(path);
	                   //创建文件,不存在才创建
	                   file.createNewFile();
	                   
	                   //取出目标文件
	                   fOut = new FileOutputStream(file);
	                   
	                   //封装写入目标文文件
	                   int read = -1;
	                   // read returns -1 at the end of the current entry, so this loop copies
	                   // exactly one entry.
	                   while((read = zIn.read(buffer))>0){
	                       fOut.write(buffer,0,read);
	                       totalReadBytes += read;
	                   }
	                   
	                }else{//是文件夹
	             	   // Directory entry names end in "/", which is dropped; for example "42/img/"
	             	   // becomes cacheDir/42/img.
	             	   String path = cacheDir + "/" + filename.substring(0, filename.length()-1);
	                    file = new File(path);
	                    if(!file.exists()){
	                        file.mkdirs();//创建文件夹
	                    }
	                }
            	} catch (FileNotFoundException e) {
            		// Returning here still runs the inner finally and then the outer one, so the
            		// entry, the stream and the timer are all closed.
            		return CODE_ERR;
                } catch (IOException e) {
                	return CODE_ERR_NETWORK;
            	} finally {
	            	if(fOut!=null)
	            		fOut.close();
	                zIn.closeEntry();//关闭当前条目
            	}
            }
            
			return CODE_OK;
			
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
        	if(zIn!=null)
				try {
					zIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            stopNotifyTimer();
        }
        // Reached when the URL is malformed or an IOException occurs outside an entry.
        return CODE_ERR;
	}

	/**
	 * onHandleIntent calls this before notifying and broadcasting, so the stored state is updated
	 * before receivers hear of the result.
	 */
	private void storeCompleteState(ArticleDownloadInfo downloadInfo) {
		OfflineArticleHelper.storeDownloadState(downloadInfo, 1);
	}

	private void storeAbortState(ArticleDownloadInfo downloadInfo) {
		OfflineArticleHelper.storeDownloadState(downloadInfo, 2);
	}

	private void notifyProgress() {
		// Built once per service instance and reused by every tick; only the title, text and
		// progress change on each call.
		if(notification==null) {
			notification = new TornerexNotification(this);
			notification.setSmallIcon(R.drawable.icon_small_zls)
			.setColor(getResources().getColor(R.color.blue_icon));
			Intent actIntent = OfflineContentActivity.buildIntent(this, 1);
			actIntent.putExtra("from", "service");
			actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// All three notifications use the same request code with FLAG_UPDATE_CURRENT, so they
			// share one PendingIntent whose extras are refreshed.
			PendingIntent pt = (PendingIntent.getActivity(this, 1506, actIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			notification.setContentIntent(pt);
		}

		notification.setContentTitle("下载攻略 " + (mTitle!=null ? mTitle : ""))
			.setContentText("正在下载")
			.setOngoing(true);
		
		// With contentLength -1 the bar is indeterminate; with 500 of 2000 bytes read it shows
		// 500/2000.
		if (totalReadBytes >= contentLength) {
			notification.setProgress(contentLength, contentLength, true);
		}else{
			notification.setProgress(contentLength, totalReadBytes, false);
		}

		TornerexNotificationManager.getInstance(this).show(NOTIFICATION_ID, notification);
	}
	
	/**
	 * The fresh notification is not ongoing and cancels on tap; it replaces the ongoing progress
	 * notification through the shared id.
	 */
	private void notifyOK() {
		Intent actIntent = OfflineContentActivity.buildIntent(this, 1);
		actIntent.putExtra("from", "service");
		actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pt = (PendingIntent.getActivity(this, 1506, actIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		TornerexNotification notification = new TornerexNotification(this);
		notification.setSmallIcon(R.drawable.icon_small_zls)
			.setColor(getResources().getColor(R.color.blue_icon))
			.setContentTitle("下载完成")
			.setContentText("触摸开始离线浏览")
			.setContentIntent(pt)
			.setAutoCancel(true);

		TornerexNotificationManager.getInstance(this).show(NOTIFICATION_ID, notification);
	}
	
	private void notifyError() {
		Intent actIntent = OfflineContentActivity.buildIntent(this, 1);
		actIntent.putExtra("from", "service");
		actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pt = (PendingIntent.getActivity(this, 1506, actIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		TornerexNotification notification = new TornerexNotification(this);
        notification.setSmallIcon(R.drawable.icon_small_zls)
                    .setColor(getResources().getColor(R.color.blue_icon))
				    .setContentTitle("攻略下载未完成")
					.setContentText("下载出错，请稍后重试")
				    .setContentIntent(pt)
				    .setAutoCancel(true);
				 
		TornerexNotificationManager.getInstance(this).show(NOTIFICATION_ID, notification);
	}
	
	/**
	 * Each call creates a Timer with its own thread; the task runs at once and then every 1000 ms,
	 * off the worker thread.
	 */
	private void startNotifyTimer() {
		mNotifyTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Log.d(TAG, "current progress: " + totalReadBytes + " content length: " + contentLength);
				notifyProgress();
			}
		};
		mNotifyTimer.schedule(task, 0, 1000);
	}
	
	/**
	 * The null check makes a second call harmless; cancel stops further runs, and purge drops the
	 * cancelled task.
	 */
	private void stopNotifyTimer() {
		if (mNotifyTimer != null) {
			mNotifyTimer.cancel();
			mNotifyTimer.purge();
			mNotifyTimer = null;
		}
	}

	/**
	 * Broadcast download complete event
	 */
	private void broadcastDownloadSuccess(ArticleDownloadInfo downloadInfo) {
		Intent intent = new Intent("com.dallarel.action.article");
		intent.putExtra(ARG_STATE, STATE_SUCCESS);
		intent.putExtra(ARG_ID, downloadInfo.locid);
		sendBroadcast(intent);
	}

	/**
	 * Broadcast download abort event
	 */
	private void broadcastDownloadAbort(ArticleDownloadInfo downloadInfo) {
		Intent intent = new Intent("com.dallarel.action.article");
		intent.putExtra(ARG_STATE, STATE_ABORT);
		intent.putExtra(ARG_ID, downloadInfo.locid);
		sendBroadcast(intent);
	}
}
