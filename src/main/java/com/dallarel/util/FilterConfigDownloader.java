/*
 * Downloads a URL to a local path on the calling thread, replacing any existing file, and reports
 * the result through an optional callback. download first resets the destination with checkFile
 * and then copies the HTTP response body into it. The PosterConfig given to the constructor is not
 * read here; it is only passed back unchanged to the callback.
 */
package com.dallarel.util;

import com.dallarel.data.v6.PosterConfig;
import com.dallarel.util.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载filter的config 如果有覆盖，直接覆盖掉
 *
 */
public class FilterConfigDownloader {

    protected DownloadCallback downloadCallback;
    
    public static final int COUNT = 1024;
    
    private PosterConfig config;
    
    public FilterConfigDownloader(PosterConfig config){
        this.config = config;
    }
    public void download(String urlStr , String dest){
        try {
            // The old file is deleted first, so a failed download leaves an empty or partly
            // written file, not the previous content.
            checkFile(dest);
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.disconnect();

            urlConnection = (HttpURLConnection) url.openConnection();

            InputStream is = urlConnection.getInputStream();
            File destFile = new File(dest);
            OutputStream os = new FileOutputStream(destFile);
            // A copy failure is reported here and blocks the success call; it does not reach the
            // outer catch.
            boolean copied = true;
            try {
                FileUtil.copyStream(is, os);
            } catch (Exception e) {
                e.printStackTrace();
                copied = false;
                if(downloadCallback != null){
                    downloadCallback.onDownloadFail(urlStr, config, e);
                }
            }
            urlConnection.disconnect();
            
            os.close();
            if(copied && downloadCallback != null){
                downloadCallback.onDownloadSuccess(urlStr,dest, config);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(downloadCallback != null){
                downloadCallback.onDownloadFail(urlStr, config, e);
            }
        }
       
    }
    
    private void checkFile(String dest) {
        File destFile = new File(dest);
        // 清理，有就删除
        if (destFile.exists()) {
            destFile.delete();
        }
        // 检测，没有就创建
        if (!destFile.exists()) {
            // Parent directories are created first, since createNewFile fails when they are
            // missing.
            if(!destFile.getParentFile().exists()){
                destFile.getParentFile().mkdirs();
            }
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public DownloadCallback getDownloadCallback() {
        return downloadCallback;
    }
    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }
    
    
    /**
     * Success receives the destination path and failure receives the exception, and both receive
     * the config given to the constructor.
     */
    public interface DownloadCallback{
        public void onDownloadSuccess(String url,String filename, PosterConfig config);
        
        public void onDownloadFail(String url, PosterConfig config, Exception e);
        
    }
    
    
}
