/*
 * Downloads web pages for offline viewing. Callers queue tasks with addTask and then call start.
 * The worker takes tasks from the head of a shared static list, fetches each page's HTML, saves
 * every listed resource into a per-task directory, rewrites those resource URLs in the HTML to
 * local relative paths, writes index.html and records the finished task in OfflineWebviewDB. A
 * status notification with one fixed id is shown while each task runs and is replaced when the
 * queue is done or a network error stops it; a static handler clears it one second later.
 */
package com.dallarel.app.module.webview;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.profile.OfflineContentActivity;
import com.dallarel.app.service.SvnApi;
import com.dallarel.framework.comm.network.HttpClientConnMgr;
import com.dallarel.storage.datacache.OfflineWebviewDB;
import com.tornerex.lib.service.notification.TornerexNotification;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * As an IntentService it runs onHandleIntent on a single worker thread, so queued tasks are
 * processed one at a time in the order they were added.
 */
public class OfflineWebViewDownload extends IntentService {

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * CODE_ERR_NETWORK stops the whole queue and keeps the current task for a later retry, while
     * CODE_ERR drops only the current task.
     */
    private static final int CODE_OK = 0;
    private static final int CODE_ERR_NETWORK = 1;
    private static final int CODE_ERR = 2;

    /**
     * Static, so the queue is shared by every service instance and by callers on any thread; only
     * onHandleIntent removes entries, always at index 0, so its get(0) and remove(0) refer to the
     * same task.
     */
    private static List<TastForWebview> tasks = Collections.synchronizedList(new ArrayList<TastForWebview>());

    /**
     * 通知
     */
    private TornerexNotification 	notification;
    /**
     * Progress, success and error notifications all use this id, so each one replaces the previous
     * one, and the handler clears it by the same id.
     */
    public static int			NOTIFICATION_ID = 32009900;

    /**
     * Activity opened when the user taps any of the notifications.
     */
    static final Class goToClass = OfflineContentActivity.class;

    /**
     * 离线数据存放的地方在外存卡上
     */
    File					cacheDir;

    public OfflineWebViewDownload(String name) {
        super(name);
    }

    public OfflineWebViewDownload() {
        super("OfflineWebViewDownload");
    }

    /**
     * Static so it outlives each service instance; it is created only on the first onCreate, on
     * the main thread, so its messages run there and its weak reference points to that first
     * instance.
     */
    private static MyHandler handler;

    @Override

    public void onCreate() {
        super.onCreate();

        if (handler == null) {
            handler = new MyHandler(this);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (tasks == null || tasks.size() == 0) {
            return ;
        }

        // The loop keeps going until the queue is empty, so tasks added while it runs are also
        // handled. A network error returns early, leaves the task at the head for the next
        // start(), and shows the error notification instead of the success one. CODE_OK and
        // CODE_ERR both drop the task, so the success notification appears even if some tasks
        // failed with CODE_ERR.
        while (true) {
            if (tasks.isEmpty()) {
                break;
            }

            TastForWebview task = tasks.get(0);
            int res = downLoad(task);
            switch (res) {
                case CODE_ERR_NETWORK: //	网络错误
                    notifyError();
                    return ;
                case CODE_ERR:
                    tasks.remove(0);
                    break;
                case CODE_OK:
                    tasks.remove(0);
                    break;
                default:
                    break;
            }
        }

        notifyOK();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        /*
         * create a notification instance
         */
        notification = new TornerexNotification(this);

        // The notification is built before super.onStart hands the intent to the worker, so
        // downLoad never reads an unset notification field.
        super.onStart(intent, startId);
    }

    /**
     * Returns CODE_ERR if the HTML cannot be fetched or is empty, CODE_ERR_NETWORK on a resource
     * timeout, and otherwise the result of writing index.html; a null task counts as CODE_OK.
     */
    private int downLoad(TastForWebview task) {
        int res = CODE_OK;

        if (null == task)
            return res;

        notifyProgress(notification, task.pgcName);

        createCacheDir();

        // One directory per task key: for key "42" the page goes to cacheDir/PGC_42/index.html and
        // its resources to cacheDir/PGC_42/res/.
        File toFileDir = new File(cacheDir, String.format("PGC_%s", task.key));
        if (!toFileDir.exists()) {
            toFileDir.mkdirs();
        }

        File resDir = new File(toFileDir, "res/");
        File htmlFile = new File(toFileDir, "index.html");

        if (!resDir.exists() && !resDir.isFile()) {
            resDir.mkdirs();
        }

        // Repeated resource URLs are found by the string form of their hashCode.
        HashMap<String, String> dupCheck = new HashMap<String, String>();

        /**
         * 先下载html内容，然后下载res文件，且修改html文件内容
         */
        String htmlStr = null;

        try {
            htmlStr = downLoadHtml(task.url);
            if (htmlStr == null || htmlStr.length() == 0) {
                return CODE_ERR;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return CODE_ERR;
        }

        // Every entry in res adds exactly one entry to replaceRes, an empty string for a repeat.
        // This keeps the two lists aligned by index when getContentValues stores them.
        if (task.res != null && task.res.size() > 0) {
            int len = task.res.size();
            for (int i = 0; i < len; i++) {
                String url = task.res.get(i);
                if (!dupCheck.containsKey(String.valueOf(url.hashCode()))) {
                    dupCheck.put(String.valueOf(url.hashCode()), "");
                } else {
                    task.replaceRes.add("");
                    continue;
                }

                int nameIndex = url.lastIndexOf("/");
                String name =
                        (nameIndex >= 0 && (nameIndex < url.length()))
                                ? url.substring(nameIndex + 1) : url;
                name = String.valueOf(url.hashCode()) + "__" + name;
                File f = new File(resDir, name);

                String replaceUrl = "./res/" + f.getName();

                // String.replace swaps every literal occurrence. The rewrite happens before the
                // download, so a resource that fails with a non-timeout error still points at its
                // local path in the saved page.
                htmlStr = htmlStr.replace(url, replaceUrl);

                task.replaceRes.add(replaceUrl);

                // Set before the download so the timeout exits below return the network code; if
                // the loop finishes, writeStringToFile overwrites this value.
                res = CODE_ERR_NETWORK;

                try {
                    logMessage("resource url = " + url);
                    logMessage("resource path = " + f.getAbsolutePath());
                    logMessage("resource resUrl = " + replaceUrl);
                    // Only the network code aborts the task; any other return value from
                    // dwonLoadFile moves on to the next resource. Exceptions that escape, such as
                    // those from closing streams, map to CODE_ERR and drop the task.
                    if (dwonLoadFile(url, f) == CODE_ERR_NETWORK) {
                        return res;
                    }
                } catch (SocketTimeoutException ste) {
                    return res;
                } catch (ConnectTimeoutException cte) {
                    return res;
                } catch (SocketException se) {
                    return CODE_ERR;
                } catch (MalformedURLException urlme) {
                    return CODE_ERR;
                } catch (IOException ioe) {
                    return CODE_ERR;
                }

            }
        }

        /**
         * 保存html
         */

        logMessage("html file " + htmlFile.getAbsolutePath());
        // The task's final result is whether index.html was written.
        res = writeStringToFile(htmlStr, htmlFile);

        // localPath and state are set whatever the write result, but the task is added to the
        // database only when the write succeeded.
        task.localPath = htmlFile.getAbsolutePath();
        task.setStateOK();

        /**
         * 保存至数据库，称为离线任务
         */
        if (res == CODE_OK) {
            OfflineWebviewDB.getInstance().addTask(task);
        }

        return res;
    }

    /**
     * Returns CODE_OK only when both write and close succeed; any IOException is swallowed and
     * gives CODE_ERR.
     */
    private int writeStringToFile(String data, File f) {
        int res = CODE_ERR;
        try {
            FileWriter out = new FileWriter(f);
            out.write(data);
            out.close();
            res = CODE_OK;
        } catch (IOException e) {
        }

        return res;
    }

    /**
     * Asks for gzip and unwraps only when Content-Encoding is exactly "gzip". readLine strips line
     * terminators, so a newline is added after each line. Bytes are decoded with the
     * platform default charset.
     */
    private String downLoadHtml(String fromUrl) throws IOException {
        InputStream input = null;
        BufferedReader br = null;
        String res = null;
        try {
            URL url = new URL(fromUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(HttpClientConnMgr.CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(HttpClientConnMgr.READ_TIMEOUT);
            urlConnection.setRequestProperty ("Accept-Encoding", "gzip");
            urlConnection.connect();
            input = urlConnection.getInputStream();
            if ("gzip".equals(urlConnection.getContentEncoding())) {
                input = new GZIPInputStream(input);
            }

            br = new BufferedReader(new InputStreamReader(input));

            StringBuffer strBuffer = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                strBuffer.append(line).append('\n');
            }

            res = strBuffer.toString();
        } finally {
            if (null != input) input.close();

            if (null != br) br.close();
        }

        return res;
    }

    /**
     * 下载文件，网络超时返回CODE_ERR_NETWORK，其余情况返回CODE_ERR
     */
    private int dwonLoadFile(String fromUrl, File toFile) throws IOException {
        int res = CODE_ERR;
        int count;
        byte[] buffer = new byte[1024 * 4];

        OutputStream output = null;
        InputStream input = null;
        try {
            URL url = new URL(fromUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(HttpClientConnMgr.CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(HttpClientConnMgr.READ_TIMEOUT);
            urlConnection.setRequestProperty ("Accept-Encoding", "gzip");
            urlConnection.connect();
            input = urlConnection.getInputStream();
            if ("gzip".equals(urlConnection.getContentEncoding())) {
                input = new GZIPInputStream(input);
            }

            output = new FileOutputStream(toFile);

            // Copies the body in 4 KB chunks into the target file until read signals end of
            // stream.
            while ((count = input.read(buffer))>0) {
                output.write(buffer, 0, count);
            }
        } catch (SocketTimeoutException e) {
            res = CODE_ERR_NETWORK;
            return res;
        } catch (ConnectTimeoutException cte) {
            res = CODE_ERR_NETWORK;
            return res;
        } catch (SocketException e) {
            return res;
        } catch (MalformedURLException e) {
            return res;
        } catch (IOException e) {
            return res;
        }
        finally {
            if (null != output) output.close();
            if (null != input) input.close();
        }
        return res;
    }

    /**
     * 创建离线数据存放的目录
     */
    private void createCacheDir() {
        if (DeviceConfig.BASE_DIR == null) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // we can read the External Storage...
                DeviceConfig.BASE_DIR = Environment.getExternalStorageDirectory();

            }
        }

        if (cacheDir == null) {
            cacheDir = new File(DeviceConfig.BASE_DIR, "OnTheRoad/WebviewCache/PGC/");
        }

        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Only queues the task; start() must be called for it to be processed. Keys are not checked
     * for duplicates, so the same key queued twice is downloaded twice into the same directory.
     */
    public static void addTask(String key, String url, List<String> res, String pgcName) {
        tasks.add(new TastForWebview(key, url, res, pgcName));
    }

    /**
     * Does nothing when the application instance is null, leaving queued tasks to wait for a later
     * start.
     */
    public static void start() {

        DallarelApplication app = DallarelApplication.getInstance();

        if (app != null) {
            Intent s = new Intent(app, OfflineWebViewDownload.class);
            app.startService(s);
        }
    }

    /**
     * NEW_TASK is needed to launch an activity from a service context. CLEAR_TOP with SINGLE_TOP
     * brings an existing OfflineContentActivity to the front instead of stacking a new one.
     * FLAG_UPDATE_CURRENT refreshes the extras of any earlier PendingIntent with the same request
     * code.
     */
    public void notifyProgress(TornerexNotification notification, String pgcName) {

        Intent i = new Intent(this, goToClass);
        i.putExtra("from", "service");
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pt = PendingIntent.getActivity(this,
                NOTIFICATION_ID,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setSmallIcon(R.drawable.icon_small_zls)
                .setColor(this.getResources().getColor(R.color.blue_icon))
                .setContentTitle("下载专题 ")
                .setContentIntent(pt)
                .setContentText("正在下载专题 " + pgcName)
                .setOngoing(true);

        TornerexNotificationManager nmg = TornerexNotificationManager.getInstance(this);
        nmg.show(NOTIFICATION_ID, notification);
    }

    /**
     * Replaces the progress notification by sharing its id, then asks the static handler to clear
     * it after 1000 ms; handler must already exist, which onCreate ensures.
     */
    public void notifyOK() {
        Intent intent = new Intent(this, OfflineWebViewDownload.goToClass);
        intent.putExtra("from", "service");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pt = PendingIntent.getActivity(this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        TornerexNotification    notification = new TornerexNotification(this);
        notification.setSmallIcon(R.drawable.icon_small_zls);
        notification.setColor(this.getResources().getColor(R.color.blue_icon));
        notification.setContentTitle("专题下载完成");
        notification.setContentText("触摸开始离线浏览");
        notification.setContentIntent(pt);
        notification.setAutoCancel(true);
        TornerexNotificationManager nmg = TornerexNotificationManager.getInstance(this);
        nmg.show(NOTIFICATION_ID, notification);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Same flow as notifyOK but with failure text; shown when a network error stops the queue with
     * the task still pending.
     */
    public void notifyError() {
        Intent intent = new Intent(this, OfflineWebViewDownload.goToClass);
        intent.putExtra("from", "service");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pt = PendingIntent.getActivity(this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        TornerexNotification    notification = new TornerexNotification(this);
        notification.setSmallIcon(R.drawable.icon_small_zls);
        notification.setColor(this.getResources().getColor(R.color.blue_icon));
        notification.setContentTitle("专题下载未完成");
        notification.setContentText("下载出错，请稍后重试");
        notification.setContentIntent(pt);
        notification.setAutoCancel(true);

        TornerexNotificationManager nmg = TornerexNotificationManager.getInstance(this);
        nmg.show(NOTIFICATION_ID, notification);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private static class MyHandler extends Handler {

        protected WeakReference<OfflineWebViewDownload> serviceReference;

        public MyHandler(OfflineWebViewDownload s) {
            serviceReference = new WeakReference<OfflineWebViewDownload>(s);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 clears the notification through the application instance rather than the
            // service, so it still works after the service has stopped. The weak reference is only
            // tested for null and is never dereferenced.
            synchronized(this) {
                if (serviceReference == null) {
                    return ;
                }

                switch (msg.what) {
                    case 1:
                        TornerexNotificationManager mNotifyManager = TornerexNotificationManager.getInstance(DallarelApplication.getInstance());
                        mNotifyManager.clearNotify(NOTIFICATION_ID);

                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * One offline-page job. Because state defaults to 0, a new task reads as STATE_OK until
     * setStatePrepare is called. The no-argument constructor leaves res and replaceRes null.
     */
    public static class TastForWebview {

        public static final int STATE_OK = 0;
        public static final int STATE_PREPARE = 1;

        public String key;
        public String url;
        public String pgcName;
        public List<String> res;
        public String localPath;
        public List<String> replaceRes;
        public int state;

        public TastForWebview() {}

        public TastForWebview(String key, String url, List<String> res, String pgcName) {

            this.key        = key;
            this.url        = url;
            this.res        = res;
            this.pgcName    = pgcName;
            this.replaceRes = new ArrayList<String>();
        }

        public void setStateOK() {
            state = STATE_OK;
        }

        public void setStatePrepare() {
            state = STATE_PREPARE;
        }

        /**
         * The task key is stored in the pgcId column, and res and replaceRes are stored as arrays
         * converted with SvnApi.toGson. Both lists must be non-null here because toArray is called
         * on them.
         */
        public ContentValues getContentValues() {
            ContentValues cv = new ContentValues();
            cv.put("pgcId", key);
            cv.put("url", url);
            cv.put("localPath", localPath);
            cv.put("state", state);
            cv.put("res", SvnApi.toGson(res.toArray(new String[res.size()])));
            cv.put("replaceRes", SvnApi.toGson(replaceRes.toArray(new String[replaceRes.size()])));
            cv.put("pgcName", pgcName);

            return cv;
        }

        /**
         * Writes the name, key and URL as three separate log lines, each with the class-name
         * prefix.
         */
        public void dump() {
            Logger.log(Logger.SCOPE.ALL, "OfflineWebViewDownload " + this.pgcName);
            Logger.log(Logger.SCOPE.ALL, "OfflineWebViewDownload " + this.key);
            Logger.log(Logger.SCOPE.ALL, "OfflineWebViewDownload " + this.url);
        }
    }

    private void logMessage(String msg) {
        Logger.log(Logger.SCOPE.ALL, "OfflineWebViewDownload " + msg);
    }
}
