/*
 * Resumes by requesting only the bytes past the part file's length and appending them when the
 * server answers 206. Success and failure both end in the optional callback: onDownloadFinish
 * after the rename, or onDownloadStopped with the byte position reached. Set the callback before
 * calling downloadToInternal.
 */
package com.dallarel.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到应用内部存储(getFilesDir)，中断后再次下载时从已下载的位置继续
 *
 * The bytes go to "name.part" first; once the whole body has arrived the part file is renamed to
 * the requested name. Blocking network and file I/O on the calling thread.
 */
public class IntelligentDownloader {

    public static final int COUNT = 1024;

    private static final String PART_SUFFIX = ".part";

    private Context context;

    protected DownloadCallback downloadCallback;

    public IntelligentDownloader(Context context) {
        this.context = context;
    }

    /**
     * Downloads urlStr into getFilesDir()/fileName, resuming a part file left by an earlier,
     * stopped download when the server honours the Range request.
     */
    public void downloadToInternal(String urlStr, String fileName) {
        File dir = context.getFilesDir();
        File partFile = new File(dir, fileName + PART_SUFFIX);
        // The resume point is the part file's size: a 3000-byte part file sends Range:
        // bytes=3000-.
        long currentPos = partFile.exists() ? partFile.length() : 0;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (currentPos > 0) {
                urlConnection.setRequestProperty("Range", "bytes=" + currentPos + "-");
            }
            int code = urlConnection.getResponseCode();
            // Only 200 and 206 bring a body worth saving; any other code goes to the catch and
            // reports the current position.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + urlStr);
            }
            // A server that ignores the range sends the whole body again: start over.
            boolean append = currentPos > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            // Without an honoured range the part file is overwritten and counting restarts at 0,
            // keeping currentPos equal to the bytes in the part file.
            if (!append) {
                currentPos = 0;
            }
            InputStream is = urlConnection.getInputStream();
            FileOutputStream os = new FileOutputStream(partFile, append);
            try {
                byte[] buffer = new byte[COUNT * 8];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                    // A stop mid-transfer reports this count: 3000 resumed bytes plus one full
                    // 8192-byte read gives 11192.
                    currentPos += n;
                }
            } finally {
                os.close();
                is.close();
            }
            File destFile = new File(dir, fileName);
            // The part file is moved only after the body has been read to the end, so a partial
            // download never takes the final name.
            if (destFile.exists()) {
                destFile.delete();
            }
            if (!partFile.renameTo(destFile)) {
                throw new IOException("Fail to rename " + partFile + " to " + destFile);
            }
        } catch (IOException e) {
            // A failed rename also lands here; the part file stays, so the next call resumes from
            // it.
            e.printStackTrace();
            if (downloadCallback != null) {
                downloadCallback.onDownloadStopped(currentPos, urlStr);
            }
            return;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        if (downloadCallback != null) {
            downloadCallback.onDownloadFinish(urlStr);
        }
    }

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public interface DownloadCallback {
        void onDownloadFinish(String url);

        void onDownloadStopped(long currentPos, String url);
    }
}
