/*
 * Runs the app's startup steps through one shared instance. init sets up notifications and
 * subscribes the user topic only on the first run. It may start an emoji archive download on a
 * background thread. When the downloader reports it has finished, the archive is unzipped into
 * internal storage. A preference flag then records success, so later calls skip the download. One
 * registered IEmojiCallback is told about finish or stop, and only when the reported URL is the
 * emoji archive URL.
 */
package com.dallarel.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalvaren.sdk.AppcoachConfig;
import com.dallarel.activity.R;
import com.dallarel.app.module.FilterConfigMananger;
import com.dallarel.app.notification.NotificationManager;
import com.dallarel.util.IntelligentDownloader;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.io.FileCache;
import com.dallarel.util.io.FileUtil;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.zip.ZipUtils;

import java.io.File;

public class EntryController implements IntelligentDownloader.DownloadCallback{
    
    /**
     * Preference flag that defaults to true when absent, so only the first initNotificationService
     * call subscribes the user topic; it is then saved as false.
     */
    private static final String KEY_SUBSCRIBE_USER_TOPIC_FOR_FIRST_UPDATE = "notification_subscribe_642";

    private static final EntryController INSTANCE = new EntryController();

    private EntryController() {
        
    }

    public static EntryController getInstance() {
        return INSTANCE;
    }
    
    /**
     * 初始化通知服务、表情下载及其他启动项
     */
    public void init() {
        // Notification setup runs first, before the emoji check and the other startup work.
        initNotificationService();
        Application app = DallarelApplication.getInstance();
        // Passing false means a startup download only happens on Wi-Fi, and only while the emoji
        // flag is still unset.
        downloadEmojiImages(false);
        // 清除feed流更新计数
        SharedPreferenceUtil.saveKeyIntValue(app, "successfulFeedUpdates", 0);
        // A toast is shown only when FileCache.isWarningMem returns exactly 1.
        if (FileCache.isWarningMem() == 1)
        {
            ToastUtil.toastMsg(app, R.string.mem_warning);
        }
        FilterConfigMananger.getInstance().clear();
        ImageLoader.getInstance(app);
        initLogDebug();
    }
    
    private void initLogDebug() {
        AppcoachConfig.changeToTestingEnvrinoment(false);
    }
    
    private void initNotificationService() {
        ApplicationContext appContext = ApplicationContext.getInstance();
        appContext.init();
        NotificationManager.getInstance().enableNotificationService();
        // The default of true makes a fresh install subscribe. Writing false right after keeps
        // later starts from subscribing again.
        if(SharedPreferenceUtil.getBooleanValue(DallarelApplication.getInstance(),
                KEY_SUBSCRIBE_USER_TOPIC_FOR_FIRST_UPDATE,true)){
            NotificationManager.getInstance().subscribeUserTopic();
            SharedPreferenceUtil.saveKeyBooleanValue(DallarelApplication.getInstance(),
                    KEY_SUBSCRIBE_USER_TOPIC_FOR_FIRST_UPDATE,false);
        }
    }
    
    public void downloadEmojiImages(boolean isActive) {
        // This flag is set only by unzipEmojiFile after a successful unzip. While it stays false,
        // every call can start another download.
        boolean isEmojiAvailable = DallarelApplication.getInstance().getSharedPreferences("emoji_tag", Context.MODE_PRIVATE).getBoolean("isEmojiAvailable_v6", false);
        if(!isEmojiAvailable){
            // The active case skips the Wi-Fi check and downloads on any connection.
            if(isActive){
                //如果是激活状态，直接下载
                downloadEmojiImages();
            }else{
                //检测网络，如果处于wifi的情况下下载文件
                if(NetUtil.isWifiConnected(DallarelApplication.getInstance())){
                    downloadEmojiImages();
                }
            }
        }
    }

    private void downloadEmojiImages() {
        // Each call makes a new downloader that reports to this instance, so onDownloadFinish
        // drives the unzip. The target name must match the path that unzipEmojiFile reads.
        final IntelligentDownloader downloader = new IntelligentDownloader(DallarelApplication.getInstance());
        downloader.setDownloadCallback(this);
        new Thread(){
            public void run(){
                downloader.downloadToInternal("http://img.travelapp.example/img/emoji_unicode.zip", "emoji_hdpi_new.zip");
            }
        }.start();
    }

    @Override
    public void onDownloadFinish(String url) {
        // The unzip runs for every finished download, before the URL and callback checks. The
        // listener is told only when the URL contains the emoji archive URL and a callback is set.
        unzipEmojiFile();
        if(url !=null && url.contains("http://img.travelapp.example/img/emoji_unicode.zip") && callback!=null){
            callback.onEmojiDownloadFinish(url);
        }
    }

    private void unzipEmojiFile() {
        File dir = DallarelApplication.getInstance().getFilesDir();
        boolean isSuccess = ZipUtils.unZip(dir + "/emoji_hdpi_new.zip", dir + "/emoji_new");
        // The archive is deleted whether or not the unzip worked. Because the flag is written only
        // on success, a failed unzip leads to a fresh download on a later call.
        FileUtil.deleteFile(dir + "/emoji_hdpi_new.zip");
        SharedPreferences pref = DallarelApplication.getInstance().getSharedPreferences("emoji_tag", Context.MODE_PRIVATE);
        if (isSuccess) {
            pref.edit().putBoolean("isEmojiAvailable_v6", true).commit();
        }
    }

    @Override
    public void onDownloadStopped(long currentPos, String url) {
        if(url !=null && url.contains("http://img.travelapp.example/img/emoji_unicode.zip") && callback!=null){
            callback.onEmojiDownloadFail(currentPos, url);
        }
    }
    
    public interface IEmojiCallback {

        void onEmojiDownloadFinish(String url);

        void onEmojiDownloadFail(long currentPos, String url);

    }

    /**
     * Holds a single listener: setting a new one replaces the old, and null means no one is
     * notified.
     */
    private IEmojiCallback callback;

    public IEmojiCallback getCallback() {
        return callback;
    }

    public void setCallback(IEmojiCallback callback) {
        this.callback = callback;
    }
}
