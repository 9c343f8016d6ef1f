package com.dallarel.app.module.record.view;

import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.widget.PopupMenu;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.testing.App;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: a record with text and a photo is written in a trip of the seed and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AddRecordTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
        App.loginAs("13800000002", "travel02");
        TourSyncController.INSTANCE.clearDatabase(); // a device without unsent work, so that the new record goes at once
    }

    @Test
    public void textAndPhotoRecordIsUploadedAndItsTripOpens() throws Exception {
        File photo = photo("lanterns");
        String text = "Night boats on the canal " + System.nanoTime();
        write(text, photo);
        run(started());
        JsonObject row = record(text);
        assertNotNull(row);
        assertEquals(301, row.get("tripid").getAsLong());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), image(row.get("photo").getAsString()));
        Intent trip = App.nextStarted();
        assertEquals(TourMainActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(301, ((ID_Tour) trip.getParcelableExtra("arg_tour_id")).getId());
    }

    /** The socket upload goes on from the offset that the stand-in answers, after a connection that broke off. */
    @Test
    public void photoUploadResumesFromTheServersOffset() throws Exception {
        File photo = photo("glacier");
        String text = "Snow line at noon " + System.nanoTime();
        write(text, photo);
        Intent service = started();
        server.photoSocket.dropAt = 10240;
        try {
            run(service);
        } finally {
            server.photoSocket.dropAt = -1;
        }
        assertNull(record(text));
        run(service);
        assertEquals(photo.length() - 10240, server.photoSocket.lastReceived);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), image(record(text).get("photo").getAsString()));
    }

    @Test
    public void emptyRecordIsRefused() {
        OperateRecordActivity screen = App.launch(intent(null));
        tapPublish(screen);
        assertEquals(screen.getString(R.string.add_record_invalidinput), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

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

    private void write(String text, File photo) {
        OperateRecordActivity screen = App.launch(intent(photo.getAbsolutePath()));
        screen.et_content.setText(text);
        tapPublish(screen);
        assertTrue(screen.isFinishing());
    }

    private static void tapPublish(OperateRecordActivity screen) {
        Menu menu = new PopupMenu(screen, screen.et_content).getMenu();
        screen.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.menu_right, 0);
        App.waitFor(() -> false, 300);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** UploadService's work for the intent, as its worker thread does it. */
    private static void run(Intent intent) throws Exception {
        assertNotNull(intent);
        Method work = UploadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(UploadService.class, intent).create().get(), intent);
    }

    private JsonObject record(String text) {
        synchronized (server.state) {
            return server.state.find("records", "text", text);
        }
    }

    private byte[] image(String path) {
        synchronized (server.state) {
            return server.state.image(path);
        }
    }

    /** A JPEG of noise (tens of KB) among the device's camera pictures. */
    private static File photo(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(name.hashCode());
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(dir, name + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
