/*
 * Covers trips saved for offline use. A trip screen is opened via InvokeUtil.viewTour and its
 * download button is tapped. The OfflineTourService that the tap starts is run synchronously, so
 * TourDownloadHelper records the trip and stores its pictures under DeviceConfig.BASE_DIR. The
 * first test then marks the ApiServer down, opens the trip from OfflineContentActivity and scrolls
 * its record list to collect every record's text. The second test deletes a saved trip through a
 * confirmed long press and checks that its picture files are gone. It then shows that a download
 * tapped while the server is down broadcasts an error and saves nothing.
 */
package com.dallarel.app.module.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.service.OfflineTourService;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.testing.App;
import com.dallarel.util.io.DownloadTask;
import com.dallarel.util.io.TourDownloadHelper;
import com.tornerex.lib.util.device.DeviceConfig;

import org.junit.After;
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
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trips saved for offline reading from their screen, listed in OfflineContentActivity, opened with the stand-in down, deleted. */
@RunWith(RobolectricTestRunner.class)
public class OfflineContentTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
        // Set explicitly so that each test starts with the server answering; both tests set it to
        // true part-way through.
        server.down = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its SD card
    }

    private static TourMainActivity openTrip(long tripId) {
        // viewTour starts the trip screen instead of returning it, so the started intent is taken
        // from App.nextStarted and launched.
        InvokeUtil.viewTour(RuntimeEnvironment.getApplication(), new ID_Tour(tripId, null));
        TourMainActivity trip = App.launch(App.nextStarted());
        // The screen counts as loaded once its loading view is GONE; the result of waitForLoad is
        // not checked here.
        App.waitForLoad(() -> trip.findViewById(R.id.loading).getVisibility() == View.GONE, 15000);
        return trip;
    }

    /** Taps the trip screen's download button, and runs the download service that the tap starts, as the system would. */
    private static void download(TourMainActivity trip) {
        trip.findViewById(R.id.btn_download).performClick();
        Intent[] started = new Intent[1];
        // Polls up to 10 seconds for the tap to queue a service intent; the one-element array
        // carries that intent out of the lambda.
        assertTrue(App.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 10000));
        OfflineTourService service = Robolectric.buildService(OfflineTourService.class, started[0]).create().get();
        // onHandleIntent runs on the test thread, so the download is complete when download
        // returns.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, started[0]));
    }

    /** The offline copies (OnTheRoad/OfflineTours/<url hash>) of the trip's pictures, as TourDownloadHelper lists them. */
    private static List<File> copies(Tour tour) {
        List<File> files = new ArrayList<>();
        // Each DownloadTask's url gives one expected file, named by the url's String.hashCode in
        // decimal under OnTheRoad/OfflineTours.
        for (DownloadTask task : TourDownloadHelper.getInstance().getTaskArrayFromTour(new FulltourData(tour, -1))) {
            files.add(new File(DeviceConfig.BASE_DIR, "OnTheRoad/OfflineTours/" + task.url.hashCode()));
        }
        return files;
    }

    private static OfflineContentActivity openOfflineTrips(String waitFor) {
        // Launched without the tab argument that the articles test passes, the activity shows the
        // trip list these tests read.
        OfflineContentActivity offline = App.launch(new Intent(RuntimeEnvironment.getApplication(), OfflineContentActivity.class));
        App.waitFor(() -> App.texts(offline).contains(waitFor), 5000);
        return offline;
    }

    /** The row of the offline trip list that shows the title. */
    private static View row(OfflineContentActivity offline, String title) {
        // Only rows currently attached to the RecyclerView are searched, so the title must be in
        // the visible part of the list.
        RecyclerView list = (RecyclerView) offline.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains(title)) {
                // The tap target is the row's layout_round_corner view, not the row itself.
                return list.getChildAt(i).findViewById(R.id.layout_round_corner);
            }
        }
        // Failing with the list's visible texts shows what was on screen instead.
        throw new AssertionError(title + " not in " + App.texts(list));
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void tripSavedForOfflineOpensWithItsRecordsWhileTheStandInIsDown() {
        download(openTrip(301));
        // The status is checked before the copies are read, so a download that did not reach
        // status 2 stops the test here.
        assertEquals(2, TourDownloadHelper.getInstance().helperGetOfflineTourStatus(301));
        List<File> copies = copies(TourDownloadHelper.getInstance().getOfflineTour(301));
        assertEquals(6, copies.size()); // the cover, two sizes of the owner's avatar, the pictures of the three records
        // length() is 0 for a missing file, so this one check covers both absent and empty copies.
        copies.forEach(file -> assertTrue(file + " stored", file.length() > 0));

        // From here nothing can come from the server, so the trip and its records must come from
        // what was saved.
        server.down = true;
        OfflineContentActivity offline = openOfflineTrips("Spring in Lijiang");
        row(offline, "Spring in Lijiang").performClick();
        TourMainActivity trip = App.launch(App.nextStarted());
        RecyclerView records = (RecyclerView) trip.findViewById(R.id.list);
        List<String> texts = new ArrayList<>();
        // Waits until the adapter holds more than 3 items, enough for the title and the three
        // records asserted below.
        assertTrue(App.waitForLoad(() -> records.getAdapter() != null && records.getAdapter().getItemCount() > 3, 10000));
        // Only attached rows have views, so each position is scrolled to and given 50 ms to bind
        // before the visible texts are gathered. Duplicates pile up in texts, which containsAll
        // ignores.
        for (int i = 0; i < records.getAdapter().getItemCount(); i++) {
            records.scrollToPosition(i);
            App.pause(50);
            texts.addAll(App.texts(records));
        }
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Spring in Lijiang", "Arrived at dusk; lanterns along the canals.",
                "Yak butter tea in a courtyard cafe.", "Cable car to the glacier park, thin air at 4,500 m.")));
    }

    @Test
    public void deletingRemovesEntryAndFilesAndAFailedDownloadLeavesNone() {
        // The copies are computed before the delete because getOfflineTour returns null
        // afterwards, as asserted below.
        download(openTrip(302));
        List<File> copies = copies(TourDownloadHelper.getInstance().getOfflineTour(302));
        OfflineContentActivity offline = openOfflineTrips("Kyoto temples in autumn");
        row(offline, "Kyoto temples in autumn").performLongClick();
        // The positive button of the confirmation dialog carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> !App.texts(offline).contains("Kyoto temples in autumn"), 3000);
        assertFalse(App.texts(offline).contains("Kyoto temples in autumn"));
        assertNull(TourDownloadHelper.getInstance().getOfflineTour(302));
        copies.forEach(file -> assertFalse(file + " deleted", file.exists()));

        // the trip's screen is open when the stand-in goes down: the tap fetches nothing, and nothing is listed
        TourMainActivity trip = openTrip(302);
        // The screen loaded while the server was up, so only the download tap meets the server
        // being down.
        server.down = true;
        trip.findViewById(R.id.btn_download).performClick();
        // A failure is recognised as a broadcast with action com.dallarel.action.download.start
        // and a non-zero errCode. The default of 0 means a broadcast without the extra does not
        // count.
        assertTrue(App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(sent ->
                "com.dallarel.action.download.start".equals(sent.getAction()) && sent.getIntExtra("errCode", 0) != 0), 5000));
        assertNull(TourDownloadHelper.getInstance().getOfflineTour(302));
        // The list is reopened and polled for 5 seconds for the title, which must never appear.
        assertFalse(App.texts(openOfflineTrips("Kyoto temples in autumn")).contains("Kyoto temples in autumn"));
    }
}
