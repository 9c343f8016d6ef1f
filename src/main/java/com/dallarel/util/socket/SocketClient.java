/*
 * Uploads one local file to a TCP server so that an upload can resume where it stopped, and
 * returns the outcome as a status code. upload() sends a one-line header built from the file's
 * MD5, size and app/device details, then reads a reply line that holds the byte offset to resume
 * from. It then streams the file from that offset in SIZE-byte chunks and reports progress through
 * UploadCallback. A per-chunk Timer calls shutDownUploading if a write has not finished within
 * TIMEOUT ms. That call and cancel() both set isCanceled, which the read loop checks between
 * chunks.
 */
package com.dallarel.util.socket;

import android.os.Build;

import com.dallarel.app.QoSManager;
import com.dallarel.app.DallarelApplication;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.util.UpdateApp;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.encrypt.MD5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class SocketClient {

	/**
	 * Bytes read from the file and written to the socket per chunk.
	 */
	public static final int SIZE = 10240;
	/**
	 * Serves both as the socket read timeout and as the delay of the per-chunk write watchdog, in
	 * milliseconds.
	 */
	public static final int TIMEOUT = 20000;
	
	/**
	 * Negative values are failure or stop states and positive values are progress or success,
	 * passed to the callback as the status argument.
	 */
	public static final int STATUS_INCOMPLETE = -1;
	public static final int STATUS_INTERRUPTED = -2;
	public static final int STATUS_CANCEL = -3;
	public static final int STATUS_NULL_FILE = -4;
	public static final int STATUS_FILE_NOT_EXIST = -5;
	public static final int STATUS_OK = 1;
	public static final int STATUS_ONGOING = 2;
	
	/**
	 * Closed by upload()'s finally block, and possibly earlier by shutDownUploading running on the
	 * Timer thread.
	 */
	protected Socket client;
	private UploadCallback callback;
	private String path;
	/**
	 * Counts bytes from the start of the file, so after a resume it begins at the server's offset
	 * rather than at zero.
	 */
	private long current;
	private boolean isCanceled;
	private String md5File;
	
	public interface UploadCallback {
		public void onTranserred(long current, int status);
	}
	
	private Timer timer;
	/**
	 * Written by the upload thread and read by the Timer thread, so it is accessed only through
	 * the synchronized accessors.
	 */
	private boolean isSingleWriteFinished;
	
	public SocketClient (String filepath, UploadCallback callback) {
		this.path = filepath;
		this.callback = callback;
	}
	
	/**
	 * Blocks the calling thread for the whole transfer. It returns a ClientErr code when the path
	 * is null or the file is missing, and a STATUS_* value otherwise.
	 */
	public int upload() {
		
		int result;

		if (path == null) {
			if (callback != null) {
				callback.onTranserred(0, STATUS_NULL_FILE);
			}
			// no file to upload
			return ClientErr.ERROR_FILENOTEXITS;
		}

		File file = new File(path);

		if (!file.exists()){
			if (callback != null) {
				callback.onTranserred(0, STATUS_FILE_NOT_EXIST);
			}
			return ClientErr.ERROR_FILENOTEXITS;
		}

		long length = file.length();

		md5File = MD5Util.md5File(path);
		Dbg.writeDebugToFile("socket client file path "+path+" md5 = "+md5File);

		// The id is md5(sha1(md5) + md5(md5)) of the file hash, cut to its 10 characters at
		// indices 3 to 12.
		String sexyid = MD5Util.md5Text(MD5Util.sha1Text(md5File) + MD5Util.md5Text(md5File));
		sexyid = sexyid.substring(3, 13);

		RandomAccessFile raf = null;
		try {
			// A debug configuration connects to the fixed port 7912 instead of ApiConfig.TCP_PORT.
			client = new Socket(ApiConfig.SOCKET_TCP, ApiConfig.getCurrentConfig().isDebug() ? 7912 : ApiConfig.TCP_PORT);
			client.setSoTimeout(TIMEOUT);
			long btime = System.currentTimeMillis();
			OutputStream os = client.getOutputStream();  
			// ctime measures only the getOutputStream call and is later reported to QoSManager.
			long ctime = System.currentTimeMillis() - btime;
			// Fields are space-separated and device details are pipe-separated; spaces in the
			// model name become underscores so they don't split a field, and the trailing newline
			// lets the server read the header as one line.
			String checkSum = "sexyId="+sexyid+" filesize="+String.valueOf(length)+" md5="+md5File+" i="+UpdateApp.getAPIVersionName(DallarelApplication.getInstance())+"|"+Build.VERSION.RELEASE+"|"+Build.MODEL.replace(' ', '_')+"|" + AccountConfig.getUserId() + "\n";
			Dbg.log(Dbg.SCOPE.TEST, checkSum);
			os.write(checkSum.getBytes());

			InputStream is = client.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String s = br.readLine();
			long offset = 0;
			if (s != null){
				// The reply is split on '=' and its second part parsed as the offset, so
				// "pos=20480" resumes at byte 20480. A line without "pos" that contains "0" takes
				// the else branch and succeeds without sending anything.
				if (s.contains("pos") || !s.contains("0") ) {
					String[] ss = s.split("=");
					String pos = ss[1];

					offset = Long.valueOf(pos);

					raf = new RandomAccessFile(file, "r");
					byte[] buffer = new byte[SIZE];
					int bufsize;

					raf.seek(offset);
					current = offset;
					if (callback != null) {
						callback.onTranserred(current, STATUS_ONGOING);
					}
					long stime = System.currentTimeMillis();
					
					// The file is read before isCanceled is tested, so after a cancel one chunk is
					// read but never written.
					while ((bufsize = raf.read(buffer)) != -1 && !isCanceled) {
						
						// If the write blocks past TIMEOUT, the Timer closes the socket, which
						// makes the write throw and ends in the IOException branch.
						this.startTimer();
						this.setIsSingleWriteFinished(false);

						os.write(buffer, 0, bufsize);
						os.flush();
						
						this.stopTimer();
						this.setIsSingleWriteFinished(true);

						current += bufsize;
						
						Dbg.log(Dbg.SCOPE.TEST, "current:"+current);
						
						if (callback != null) {
							callback.onTranserred(current, STATUS_ONGOING);
						}
					}// end read
					
					long etime = System.currentTimeMillis() - stime;


					// if the loop ended because of {isCanceled}, check whether
					// the stream is finished
					if (isCanceled && ((bufsize = raf.read(buffer)) != -1) && callback != null) {
						callback.onTranserred(current, STATUS_CANCEL);
						is.close();
						os.close();
						client.close();
						return STATUS_CANCEL;
					}

					// Excludes resumed bytes: a 50000-byte file resumed at 20480 gives sent =
					// 29520.
					long sent = current-offset;
					
					Dbg.log(Dbg.SCOPE.TEST, "before socket client line ");
					
					QoSManager.getInstance().add("fu", 0L, 0L, 0L, etime, sent, ctime, sent, true);
					
					s = br.readLine();
					Dbg.log(Dbg.SCOPE.TEST, "socket client line = "+s);
					is.close();
					os.close();
					client.close();
					// the server replies with a line containing 0 on success
					if (s != null && s.contains("0")) {
						result = STATUS_OK;
					} else {
						result = STATUS_INTERRUPTED;
						if (callback != null) {
							callback.onTranserred(current, STATUS_INTERRUPTED);
						}
					}
				} else {
					result = STATUS_OK;
				}
			} else {
				// s == null
				result = STATUS_INTERRUPTED;
			}

		} catch (UnknownHostException e) {
			// Each failure branch reports the byte count reached so far with STATUS_INTERRUPTED.
			Dbg.log(Dbg.SCOPE.TEST, "UnknownHostException");
			result = STATUS_INTERRUPTED;
			Dbg.log(Dbg.SCOPE.NETWORK, e.getMessage());
			if (callback != null) {
				callback.onTranserred(current, STATUS_INTERRUPTED);
			}
		} catch (IOException e) {
			Dbg.log(Dbg.SCOPE.TEST, "IOException "+e.getClass().getSimpleName());
			e.printStackTrace();
			result = STATUS_INTERRUPTED;
			Dbg.log(Dbg.SCOPE.NETWORK, e.getMessage());
			if (callback != null) {
				callback.onTranserred(current, STATUS_INTERRUPTED);
			}
		} catch (Exception e) {
			Dbg.log(Dbg.SCOPE.TEST, "Exception "+e.getClass().getSimpleName());
			e.printStackTrace();
			result = STATUS_INTERRUPTED;
			Dbg.log(Dbg.SCOPE.NETWORK, e.getMessage());
			if (callback != null) {
				callback.onTranserred(current, STATUS_INTERRUPTED);
			}
		} finally {
			// Runs on every path, including the cancel return, so the file and socket are closed
			// whatever happens.
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (client != null) {
				try {
					client.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Creates a new Timer on each call because stopTimer cancels the previous one, and a cancelled
	 * Timer cannot schedule again.
	 */
	private void startTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask(){
			
			@Override
			public void run() {
				// shutdown the socket
				if (isSingleWriteFinished() == false) {
					shutDownUploading();
				}
			}
			
		}, TIMEOUT); // timeout:20s
	}
	
	/**
	 * Sets the flag before closing the socket so the loop stops even if the close fails; closing
	 * also unblocks a pending write or read in upload().
	 */
	public void shutDownUploading() {
		this.isCanceled = true;
		try {
			client.shutdownOutput();
			client.close();
			Dbg.log(Dbg.SCOPE.UPLOAD, "client shutdowned cause timeout");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}
	
	synchronized protected void setIsSingleWriteFinished(boolean isSingleWriteFinished) {
		this.isSingleWriteFinished = isSingleWriteFinished;
	}
	
	synchronized protected boolean isSingleWriteFinished() {
		return isSingleWriteFinished;
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	/**
	 * Only sets the flag, so it takes effect at the next loop check and does not interrupt a write
	 * that is in progress.
	 */
	public void cancel() {
		this.isCanceled = true;
		Dbg.log(Dbg.SCOPE.TEST, "interruptUpload cancel "+isCanceled + " " + this);
	}
	
	/**
	 * Stays null until upload() has computed the hash.
	 */
	public String getMd5File() {
		return md5File;
	}
	
}
