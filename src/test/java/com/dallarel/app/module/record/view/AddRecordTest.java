/*
 * Robolectric tests that take a travel record from the writing screen through UploadService or
 * SubmitService and then read what the ApiServer stored. Each test launches screens from intents
 * that the previous screen started, fills them in and publishes through the options menu. It then
 * runs the queued service's work on the test thread with run, so the upload has finished before
 * the assertions read server.state. Reads of server.state hold its lock, because the server
 * changes it while handling requests. Trip 301, which intent also builds, is the trip used
 * throughout.
 */
package com.dallarel.app.module.record.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.media.MediaMetadataRetriever;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.module.album.AlbumVideoPresenter;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.service.SubmitService;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.storage.datacache.DBOperator;
import com.dallarel.storage.datacache.SvnSubmitController;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.testing.App;
import com.dallarel.widget.RulerView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A record with text and a photo is written in a trip of the seed and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AddRecordTest {

    /**
     * Set fresh for each test by setUp; its photoSocket receives the photo bytes and its state is
     * what the assertions read.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        // Comes first, because opening the socket and logging in both act on the server this
        // returns.
        server = App.standIn();
        server.photoSocket.open();
        App.loginAs("13800000002", "travel02");
        // Clearing the sync database leaves an empty local queue, which the queued-op test below
        // relies on as well.
        TourSyncController.INSTANCE.clearDatabase(); // a device without unsent work, so that the new record goes at once
    }

    @After
    public void tearDown() {
        App.settle();
        server.photoSocket.close();
    }

    /**
     * From the main screen's add button to the record-type screen: the album lists the device's picture, it is ticked and
     * confirmed, the record written and uploaded; the upload starts with the main screen in front, whose button spins.
     */
    @Test
    public void textAndPhotoRecordIsUploadedAndItsTripOpens() throws Exception {
        File photo = App.devicePicture("lanterns");
        // setup() takes MainActivity through create, start and resume, so its views and receivers
        // exist before the add button is clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView button = (ImageView) main.get().findViewById(R.id.icon_new_record);
        button.performClick();
        // Paused so the following screens run as the one in front; it is resumed only after the
        // record is published.
        main.pause();
        // App.nextStarted hands over the intent that MainActivity started, and App.launch builds
        // that screen from it.
        SelectRecordTypeActivity type = App.launch(App.nextStarted());
        // The trip title shows that the screen loaded trip 301 before the photo button is used;
        // the wait is up to 10 s.
        assertTrue(App.waitFor(() -> "Spring in Lijiang".equals(type.txtTourName.getText().toString()), 10000));
        type.btnPhoto.performClick();
        Activity album = App.launch(App.nextStarted());
        assertTrue(App.waitFor(() -> album.findViewById(R.id.check) != null, 10000));
        // Ticks the listed picture; the album's confirm item below then hands it on to the writing
        // screen.
        album.findViewById(R.id.check).performClick();
        // The RoboMenu is filled through the album's own onCreateOptionsMenu, so the item click
        // reaches its real handler.
        RoboMenu menu = new RoboMenu(album);
        album.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.menu_right)).click();
        // The nanoTime suffix makes the text unique, so record(text) matches only the row that
        // this run created.
        String text = "Night boats on the canal " + System.nanoTime();
        write(text, App.nextStarted());
        main.resume(); // the person is back on the main screen when the upload starts
        // A one-element array lets the anonymous receiver pass its result back to the test thread.
        boolean[] spun = new boolean[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { // after the main screen's receiver
                // Reads the add button's drawable as the upload-start broadcast arrives; true
                // means its animation is running.
                spun[0] = ((Animatable) button.getDrawable()).isRunning();
            }
        }, new IntentFilter("com.dallarel.action.upload.start"));
        // started() skips the other services the screens launched and returns the UploadService
        // intent; run then does its work synchronously.
        run(started());
        // Gives the broadcast sent during the upload time to be delivered before spun is checked.
        App.pause(100);
        assertTrue(spun[0]);
        // The button spins but stays enabled.
        assertTrue(button.isEnabled());
        JsonObject row = record(text);
        assertNotNull(row);
        assertEquals(301, row.get("tripid").getAsLong());
        // The stored photo, fetched from server state by the path in the row, must match the
        // device file byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), image(row.get("photo").getAsString()));
        // After the upload the app opens the trip, so the next started intent must target
        // TourMainActivity with id 301.
        Intent trip = App.nextStarted();
        assertEquals(TourMainActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(301, ((ID_Tour) trip.getParcelableExtra("arg_tour_id")).getId());
    }

    /** The socket upload goes on from the offset that the stand-in answers, after a connection that broke off. */
    @Test
    public void photoUploadResumesFromTheServersOffset() throws Exception {
        // Goes straight to the writing screen through intent, skipping the main screen and the
        // album.
        File photo = App.devicePicture("glacier");
        String text = "Snow line at noon " + System.nanoTime();
        write(text, intent(photo.getAbsolutePath()));
        Intent service = started();
        // The server's socket breaks off after 10240 bytes, so this first upload cannot complete.
        server.photoSocket.dropAt = 10240;
        try {
            run(service);
        } finally {
            server.photoSocket.dropAt = -1;
        }
        // A broken-off photo upload leaves no record row on the server.
        assertNull(record(text));
        // The same intent runs again; the service must take the offset the server answers and send
        // only the rest.
        run(service);
        // Only the remaining bytes arrive: a 50000-byte photo, for example, gives 50000 - 10240 =
        // 39760 on the second run.
        assertEquals(photo.length() - 10240, server.photoSocket.lastReceived);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), image(record(text).get("photo").getAsString()));
    }

    /** A video whose location text does not read as coordinates starts without a location: the location screen gets none. */
    @Test
    public void videoWithAnUnreadableLocationHasNone() throws Exception {
        // An empty temp file is enough here, because only its path is used, as the key for the
        // shadow's metadata.
        String video = File.createTempFile("clip", ".mp4").getAbsolutePath();
        // The location text is a single number, not a latitude and longitude pair.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_LOCATION, "+37.42");
        OperateRecordActivity screen = App.launch(intent(null).putExtra("key_video_path", video).putExtra("key_ori_video_path", video));
        screen.findViewById(R.id.location_container).performClick();
        // The intent that the location tap started carries no lat extra.
        assertFalse(shadowOf(screen).getNextStartedActivity().hasExtra("lat"));
    }

    /** A queued video record whose upload brings back no token (Qiniu's cloud is not here) stays queued for a retry. */
    @Test
    public void videoRecordWithoutUploadTokenStaysQueued() throws Exception {
        String video = File.createTempFile("clip", ".mp4").getAbsolutePath();
        // Writes 4096 zero bytes so the file is not empty; the metadata below gives the service a
        // width, height and rotation to read.
        Files.write(new File(video).toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        Record op = new Record();
        op.tourid = 301;
        op.words = "Boats at dusk";
        op.localVideoPath = video;
        // The local id comes from DBOperator, so the op is stored under an id that it issued.
        op.localRecordId = DBOperator.getInstance().createALocalRecordId();
        op.localState = 1; // an add
        // setUp cleared the local queue, so this is the only pending op.
        DBOperator.getInstance().addRecordOp(op);
        // Runs one synchronous pass of SubmitService over the queue.
        Robolectric.buildIntentService(SubmitService.class).create().handleIntent();
        // The op is still left after the pass, so a later pass can retry it.
        assertTrue(SvnSubmitController.getInstance().hasLeftOp());
    }

    /**
     * With neither text nor a photo, publishing shows the invalid-input toast and the screen stays
     * open.
     */
    @Test
    public void emptyRecordIsRefused() {
        OperateRecordActivity screen = App.launch(intent(null));
        tapPublish(screen);
        assertEquals(screen.getString(R.string.add_record_invalidinput), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** The video screen's time ruler turned vertical draws its marks down its right edge (0 to 30 s, one each 2 s). */
    @Test
    public void verticalRulerDrawsItsMarks() {
        // The album video screen, opened as from the main screen, provides a RulerView from its
        // real layout.
        Activity screen = App.launch(AlbumVideoPresenter.buildIntent(null, AlbumVideoPresenter.FROM_MAIN));
        RulerView ruler = screen.findViewById(R.id.ruler);
        // Marks from 0 to 30 every 2 give (30 - 0) / 2 + 1 = 16 marks, the count asserted below.
        ruler.setMarkRange(0, 30, 2);
        ruler.setOrientation(RulerView.VERTICAL);
        // AT_MOST 480 by 800 lets the ruler choose its own size within that area, and layout then
        // applies the measured size.
        ruler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        ruler.layout(0, 0, ruler.getMeasuredWidth(), ruler.getMeasuredHeight());
        List<RectF> marks = new ArrayList<>();
        // A Canvas whose drawRect only records each rectangle, so every mark can be counted
        // without rendering.
        ruler.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                // Stores a copy, so later changes to the passed RectF cannot alter the stored
                // mark.
                marks.add(new RectF(rect));
            }
        });
        assertEquals(16, marks.size()); // drew none
        // The last mark's right edge lies at the ruler's width, within half a pixel.
        assertEquals(ruler.getWidth(), marks.get(15).right, 0.5f);
        // The last mark sits below the first, so the marks run downwards.
        assertTrue(marks.get(15).top > marks.get(0).top);
    }

    /**
     * Builds an AddRecordActivity intent for trip 301, opened from outside the trip screen; a null
     * photoPath means the record has no photo.
     */
    private static Intent intent(String photoPath) {
        Tour tour = new Tour();
        tour.id = 301;
        tour.title = "Spring in Lijiang";
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
        it.putExtra("tourHead", tour);
        it.putExtra("key_is_from_tour", false);
        it.putExtra("key_photo_path", photoPath);
        return it;
    }

    /**
     * Publishes text from the screen that the intent opens, then requires the screen to close,
     * which only happens when the publish is accepted.
     */
    private void write(String text, Intent intent) {
        OperateRecordActivity screen = App.launch(intent);
        screen.et_content.setText(text);
        tapPublish(screen);
        assertTrue(screen.isFinishing());
    }

    private static void tapPublish(OperateRecordActivity screen) {
        // PopupMenu supplies a real Menu for the activity to inflate into; the anchor view only
        // satisfies the constructor.
        Menu menu = new PopupMenu(screen, screen.et_content).getMenu();
        screen.onCreateOptionsMenu(menu);
        // Dispatches a tap on the publish item, which reaches the activity's item handler.
        menu.performIdentifierAction(R.id.menu_right, 0);
        // Gives the handler's posted work, such as the toast or finish, 300 ms to run.
        App.pause(300);
    }

    /** The next UploadService start (the record-type screen also starts the location service). */
    private static Intent started() {
        Intent intent;
        // Takes started services in order until it reaches an UploadService one; returns null when
        // none is left, which run rejects.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !UploadService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** UploadService's work for the intent, as its worker thread does it. */
    private static void run(Intent intent) throws Exception {
        assertNotNull(intent);
        // onHandleIntent is not public, so it is reached by reflection and made accessible.
        Method work = UploadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        work.setAccessible(true);
        // Uses a newly created service for each call; the work runs on the test thread, and a
        // failure inside it comes out wrapped in InvocationTargetException.
        work.invoke(Robolectric.buildService(UploadService.class, intent).create().get(), intent);
    }

    private JsonObject record(String text) {
        synchronized (server.state) {
            // Returns the records row whose text field equals text; the photo test expects null
            // here after the broken-off upload.
            return server.state.find("records", "text", text);
        }
    }

    private byte[] image(String path) {
        synchronized (server.state) {
            // Returns the image bytes the server holds for a path taken from a records row.
            return server.state.image(path);
        }
    }
}
