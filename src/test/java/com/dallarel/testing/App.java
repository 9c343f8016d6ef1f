/*
 * Gives the Robolectric tests shared helpers, all run on the test thread. standIn resets the
 * shared ApiServer and writes its config into the app's preferences; it must come before loginAs,
 * which logs in through the app's own LoginModel against that server. Waiting goes through
 * runUntil, which idles the main looper and advances its clock while the app's AsyncTask threads
 * work, and settle drains those threads at a test's end. launch and nextStarted follow the screens
 * the app starts, upload runs UploadService by hand, and texts, find and tap read and drive a view
 * tree by its visible text.
 */
package com.dallarel.testing;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.dallarel.activity.R;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.SplashActivityMvp;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' and the start's one helper: starts the API server stand-in, points the app at it through
 * the app's own setting, and runs screens as a user would (waits on the main looper, follows started
 * activities, reads visible texts).
 */
public final class App {

    private App() {
    }

    /**
     * The stand-in, back at its seed, with the setting config_pref/current_api_config written so that ApiConfig, when
     * it loads, takes the stand-in's addresses; nobody is logged in. Call before the test touches any
     * app class that reads ApiConfig.
     */
    public static ApiServer standIn() {
        // ApiServer.shared() returns one instance for all tests, so its rows are reset and its
        // down flag, which a test may have set, is cleared.
        ApiServer server = ApiServer.shared();
        server.state.reset();
        server.down = false;
        // commit, unlike apply, writes the preference before returning, so a later load of
        // ApiConfig finds it.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(ApiConfig.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(ApiConfig.PREF_KEY_CURRENT_CONFIG, server.apiConfig()).commit();
        // The app keeps its account in static state, which outlives a test: each test starts logged out.
        logOut();
        return server;
    }

    /** Drops the app's account, as the app does when its token is refused. */
    public static void logOut() {
        // Clearing runs only when an account is logged in.
        if (AccountConfig.isLogin()) {
            AccountConfig.clearWhenLogoutOrTokenInvalid();
        }
    }

    /** A slow or busy host (CI has two cores) may need this many times the limit that a wait gives. */
    private static final int SLOW_HOST = 3;

    /**
     * Runs the main looper (advancing its clock a little each round) until the condition holds; false
     * after SLOW_HOST times maxMillis.
     */
    public static boolean waitFor(BooleanSupplier condition, long maxMillis) {
        // For example, waitFor(condition, 5000) polls for up to 15000 ms of wall time.
        return runUntil(condition, SLOW_HOST * maxMillis);
    }

    /**
     * Waits until the screen shows what the condition asks and its load is over: no AsyncTask of the app
     * runs or waits (the trip screen, for one, shows a first result while its full read still runs); the
     * results that the last task posted are then delivered. False after SLOW_HOST times maxMillis.
     */
    public static boolean waitForLoad(BooleanSupplier shown, long maxMillis) {
        // The condition and tasksOver must hold in the same round; waiting on the view alone could
        // end while a later result is still on its way.
        boolean done = waitFor(() -> shown.getAsBoolean() && tasksOver(), maxMillis);
        pause(100); // the results, and a layout of the screen with them
        // shown is checked again after the pause, because the delivered results may have changed
        // the screen.
        return done && shown.getAsBoolean();
    }

    /**
     * For each test's end: runs the main looper until the app's threads have stopped posting to it (no
     * AsyncTask runs and nothing came for 300 ms; at most 5 s). Robolectric empties the main looper
     * between tests; what a thread of this test posted after that would run in the next test's set-up,
     * before its application exists.
     */
    public static void settle() {
        // The loop ends after 5 s at most, or once 300 ms pass with no queued main-looper work and
        // no running AsyncTask. For example, work seen at 1000 ms moves quiet to then, so the loop
        // runs until at least 1300 ms.
        long end = System.currentTimeMillis() + 5000;
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 300) {
            // quiet restarts whenever the looper holds work or a task runs or waits.
            if (!shadowOf(Looper.getMainLooper()).isIdle() || !tasksOver()) {
                quiet = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller still sees it.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** No AsyncTask of the app runs or waits in the pool that TornerexAsyncTask uses. */
    private static boolean tasksOver() {
        // AsyncTask.THREAD_POOL_EXECUTOR is cast to ThreadPoolExecutor, whose active count and
        // queue show the running and the waiting tasks.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** Runs the main looper, and lets the app's threads work, for about millis. */
    public static void pause(long millis) {
        // A condition that is never true makes runUntil last the full time.
        runUntil(() -> false, millis);
    }

    /**
     * Each round runs what the main looper holds, checks the condition, sleeps 10 ms of real time
     * and advances the looper's clock by 50 ms, so delayed posts come due about five times faster
     * than real time. The condition is checked before the deadline, so even a maxMillis of 0 gives
     * it one check.
     */
    private static boolean runUntil(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The activity that the app started last, or null. */
    public static Intent nextStarted() {
        // getNextStartedActivity takes the intent out of the queue, so each started activity is
        // returned once and later calls move on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity for the intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name its component; its class name picks the activity type.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and visible, so the activity's views
            // are attached when it returns.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // A view that isn't VISIBLE hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are left out.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Logs in through the app's own LoginModel (phone and password), as the log-in screen does; the account ends in AccountConfig. */
    public static void loginAs(String mobile, String password) {
        // The receiver ignores every callback. Success is seen only through AccountConfig.isLogin,
        // which is polled for up to 30 s.
        new LoginModel(RuntimeEnvironment.getApplication(), new RequestHandler(new IDataReceiver() {
            @Override
            public void onHandleData(AbstractProxyId id) {
            }

            @Override
            public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
            }

            @Override
            public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
            }
        })).login(mobile, password);
        // A log-in that hasn't ended by then fails the test, naming the mobile.
        if (!waitFor(AccountConfig::isLogin, 10000)) {
            throw new AssertionError("log-in of " + mobile + " did not end");
        }
    }

    /**
     * Waits until the account's profile is stored (AccountAPI): MainActivity's drawer asks for it when it
     * opens logged in. Settings and the drawer's message item read it as they open; before it comes, the
     * log-in-only rows of settings get no listener. False after SLOW_HOST times maxMillis.
     */
    public static boolean waitForProfile(long maxMillis) {
        return waitFor(() -> AccountAPI.getProfileData() != null, maxMillis);
    }

    /** Runs the upload service as the system would, for the last start of it that the app asked for. */
    public static void upload() {
        Intent intent, upload = null;
        // Every started service intent is taken from the queue; only the last one for
        // UploadService is kept and the others are dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            upload = intent.getComponent().getClassName().equals(UploadService.class.getName()) ? intent : upload;
        }
        // handleIntent runs on the test thread, so the service's work on that intent runs before
        // this returns.
        Robolectric.buildIntentService(UploadService.class, upload).create().handleIntent();
    }

    /** Waits until the app starts an activity, and returns its intent; null after maxMillis. */
    public static Intent waitForStarted(long maxMillis) {
        Intent[] started = new Intent[1];
        // The array lets the lambda hand out the intent. The wait stops at the first one, so no
        // other started intent is consumed.
        waitFor(() -> (started[0] = nextStarted()) != null, maxMillis);
        return started[0];
    }

    /**
     * The app's start as a user makes it: the launcher intent opens SplashActivityMvp; the first-run
     * guide, where it shows, is swiped to its last page and tapped; the screen started then is opened.
     * With print, each screen's class and visible texts go to standard output.
     */
    public static Activity startFromLauncher(boolean print) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivityMvp.class.getName());
        Activity splash = launch(launcher);
        ViewPager guide = splash.findViewById(R.id.splash_guide);
        Intent[] started = new Intent[1];
        // The splash either starts a screen by itself or shows the first-run guide; the wait ends
        // on whichever comes first, within three times 15000 ms.
        waitFor(() -> (started[0] = nextStarted()) != null
                || guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null, 15000);
        if (print) {
            show(splash);
        }
        if (started[0] == null) {
            // Pages 1 to count - 1 are shown in turn, each given 400 ms, so the guide reaches its
            // last page as it would by swiping.
            for (int page = 1; page < guide.getAdapter().getCount(); page++) {
                guide.setCurrentItem(page, false);
                pause(400);
            }
            // Only the guide's children that have a click listener are tapped.
            for (int i = 0; i < guide.getChildCount(); i++) {
                if (guide.getChildAt(i).hasOnClickListeners()) {
                    guide.getChildAt(i).performClick();
                }
            }
            started[0] = waitForStarted(5000);
        }
        // If neither path started a screen, the start fails here rather than later on a null
        // intent.
        if (started[0] == null) {
            throw new AssertionError("the splash started no screen");
        }
        Activity next = launch(started[0]);
        if (print) {
            show(next);
        }
        return next;
    }

    /** Prints the activity's class and its visible texts. */
    public static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + ": " + texts(activity));
    }

    /** The texts of the app's latest toast bar (ToastUtil's bar is a PopupWindow on the current screen). */
    public static List<String> toastBar() {
        // The application's latest PopupWindow, or an empty list when none was shown.
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return bar == null ? new ArrayList<>() : texts(bar.getContentView());
    }

    /** A JPEG of noise (tens of KB) that the device's media store lists among the camera pictures (DCIM/Camera). */
    public static File devicePicture(String name) throws IOException {
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        // RELATIVE_PATH places the row under DCIM/Camera, and the DATA column read back below
        // gives the file path the media store chose.
        picture.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        File file;
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        // The parent folder may not exist yet, so it is made before the image is written.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        // Seeding the generator with the name's hash gives the same pixels for the same name.
        // Random colours in each of the 160 by 120 pixels keep the JPEG from compressing small.
        Random random = new Random(name.hashCode());
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Taps the first shown view with the text (or the nearest clickable view around it). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // Walks up from the text's view to the nearest ancestor with a click listener, so the text
        // must be shown under root.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first shown TextView under the view whose text is the text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters only, so a styled CharSequence with the same
        // characters matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first with children in order, so the first match in layout order
        // wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
