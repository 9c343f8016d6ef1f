/*
 * Covers two offline download paths under Robolectric. The first test starts a place's guide
 * download from the place page's download button, then runs DownloadArticleService's
 * onHandleIntent by hand on the started intent. It then opens OfflineContentActivity with the
 * server down and loads the saved index.html in a WebView. Next it edits the article on the server
 * so the list shows 更新, and finally deletes the guide. The second test runs OfflineWebViewDownload
 * against a local HttpServer whose picture handler holds the request open, checking that the
 * worker ends and the queued task remains.
 */
package com.dallarel.app.module.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.webview.OfflineWebViewDownload;
import com.dallarel.app.service.DownloadArticleService;
import com.dallarel.testing.App;
import com.sun.net.httpserver.HttpServer;
import com.tornerex.lib.service.notification.TornerexNotification;
import com.tornerex.lib.util.device.DeviceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place's guide downloaded for offline reading (DownloadArticleService), listed, opened with the stand-in down, updated, deleted. */
@RunWith(RobolectricTestRunner.class)
public class OfflineArticlesTest {

    /**
     * The guide's title, used both to wait for lists to load and to locate the guide's cell.
     */
    private static final String GUIDE = "A walking guide to Lijiang old town";
    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
        // Reports external storage as mounted, so the download can write under
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its SD card
    }

    /**
     * Depth-first search, checking each view before its children. With text null, any instance of
     * type matches; otherwise the view must also be a TextView whose whole text equals text.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The loop condition fails at once for views that are not ViewGroups, which ends the
        // recursion at leaves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens the activity with argument 1. The result of waitFor is ignored, so callers assert on
     * the texts themselves.
     */
    private static OfflineContentActivity openOfflineArticles(String waitFor) { // the articles' tab
        OfflineContentActivity offline = App.launch(OfflineContentActivity.buildIntent(RuntimeEnvironment.getApplication(), 1));
        App.waitFor(() -> App.texts(offline).contains(waitFor), 5000);
        return offline;
    }

    /** The guide's cell in the offline list (its ripple, which takes the taps). */
    private static View cell(OfflineContentActivity offline) {
        // Climbs two parents from the title TextView to the cell and takes its ripple. This throws
        // NullPointerException when the title is not shown.
        return ((View) find(offline.getWindow().getDecorView(), TextView.class, GUIDE).getParent().getParent()).findViewById(R.id.ripple);
    }

    @Test
    public void guideDownloadedFromItsPlaceOpensOfflineShowsAnUpdateAndIsDeleted() throws Exception {
        // Opens place 501's page. The guide is later stored under a folder named 501.
        Activity lijiang = App.launch(ModuleFactory.buildTagHomeIntent(RuntimeEnvironment.getApplication(), "Lijiang", 2, 501));
        // Waits for one of the place's posts, so the list has loaded before it is scrolled.
        App.waitFor(() -> App.texts(lijiang).contains("Morning light over the old town rooftops"), 10000);
        // Takes the first RecyclerView in the tree as the page's list.
        RecyclerView cells = find(lijiang.getWindow().getDecorView(), RecyclerView.class, null);
        cells.scrollToPosition(cells.getAdapter().getItemCount() - 1); // the guide comes after the posts
        assertTrue(App.waitFor(() -> App.texts(lijiang).contains(GUIDE), 5000));
        // The title's parent holds the downloadView with the download button.
        View entry = (View) find(lijiang.getWindow().getDecorView(), TextView.class, GUIDE).getParent();
        entry.findViewById(R.id.downloadView).findViewById(R.id.download).performClick();
        // on mobile data the app asks first; its negative button is the one labelled OK
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent that made the wait succeed.
        // getNextStartedService removes it from the queue, so it could not be read again
        // afterwards.
        assertTrue(App.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 3000));
        // Robolectric only creates the service. onHandleIntent is then invoked directly on this
        // thread, so the download has finished before the next line runs.
        DownloadArticleService service = Robolectric.buildService(DownloadArticleService.class, started[0]).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, started[0]));
        // The folder the service writes to. The checks below look for 501/index.html and 501.zip
        // under it.
        File articles = new File(Environment.getExternalStorageDirectory(), DownloadArticleService.DIR_OFFLINE_ARTICLE);

        server.down = true;
        // With the server down, the list and the page can only come from what the download stored.
        OfflineContentActivity offline = openOfflineArticles(GUIDE);
        cell(offline).performClick();
        // Launches the activity that the cell's click started.
        Activity page = App.launch(App.nextStarted());
        String url = shadowOf(find(page.getWindow().getDecorView(), WebView.class, null)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://" + articles + "/501/index.html?")); // the page's query (v, vc, vd) added as to any page
        // The saved page on disk, read as UTF-8, must contain text from the article's body.
        assertTrue(new String(Files.readAllBytes(new File(articles, "501/index.html").toPath()), "UTF-8").contains("follow the canals north"));

        // the guide is rewritten: its md5 changes, and the list offers the update
        server.down = false;
        synchronized (server.state) {
            // Changes article 801's text on the server, so its md5 no longer matches the
            // downloaded copy.
            server.state.find("articles", "id", 801).addProperty("text", "Start at Lion Hill this time.");
        }
        OfflineContentActivity again = openOfflineArticles("更新");
        assertTrue(App.texts(again).contains("更新"));

        // A long press opens a confirm dialog, and its positive button deletes the guide.
        cell(again).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> !App.texts(again).contains(GUIDE), 3000);
        // With the only offline article deleted, the list shows its empty text.
        assertTrue(App.texts(again).contains("还没有离线的文章"));
        assertFalse(App.texts(again).contains(GUIDE));
        // Deletion removes both the zip and the unpacked folder.
        assertFalse(new File(articles, "501.zip").exists());
        assertFalse(new File(articles, "501").exists());
    }

    /** A topic page saved for offline, whose picture's server accepts but sends nothing: the download ends on the network error and keeps the task. */
    @Test
    public void pageWhosePictureStallsEndsOnTheNetworkErrorAndKeepsItsTask() throws Exception {
        // Counted down only in finally, so the picture request stays blocked for the whole test.
        CountDownLatch released = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, and base is built from the address actually
        // bound.
        HttpServer stalling = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + stalling.getAddress().getPort();
        stalling.createContext("/page", x -> {
            // The page consists of a single img tag pointing at the picture that stalls.
            byte[] html = ("<img src=\"" + base + "/pic.jpg\">").getBytes("UTF-8");
            x.sendResponseHeaders(200, html.length);
            x.getResponseBody().write(html);
            x.close();
        });
        stalling.createContext("/pic.jpg", x -> {
            try {
                // Blocks without sending any response headers, so the client waits on its read
                // until it times out.
                released.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            x.close();
        });
        // A cached thread pool lets the page be served while the picture handler is blocked.
        stalling.setExecutor(Executors.newCachedThreadPool());
        stalling.start();
        // The service's static task list, read by reflection so the test can check and clear it.
        List<?> tasks = ReflectionHelpers.getStaticField(OfflineWebViewDownload.class, "tasks");
        try {
            // Queues task "9" with the page URL, a list holding its one picture, and a place name.
            OfflineWebViewDownload.addTask("9", base + "/page", new ArrayList<>(Collections.singletonList(base + "/pic.jpg")), "Lijiang");
            OfflineWebViewDownload service = Robolectric.buildService(OfflineWebViewDownload.class).create().get();
            // Gives the service a TornerexNotification built on itself before onHandleIntent runs.
            ReflectionHelpers.setField(service, "notification", new TornerexNotification(service));
            // Runs onHandleIntent with a null intent on its own thread, so the test can bound the
            // wait with join.
            Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, null)));
            worker.start();
            worker.join(45000); // the read timeout is 30 s
            // A worker still alive after 45 s would mean the download never gave up on the
            // picture.
            assertFalse(worker.isAlive());
            // The failed task is still in the static list afterwards.
            assertEquals(1, tasks.size());
        } finally {
            // Releasing the handler before stop lets its blocked thread finish.
            released.countDown();
            stalling.stop(0);
            // The static list outlives the test, so it is emptied here.
            tasks.clear();
            DeviceConfig.BASE_DIR = null; // the service kept this test's storage; the next test has its own
        }
    }
}
