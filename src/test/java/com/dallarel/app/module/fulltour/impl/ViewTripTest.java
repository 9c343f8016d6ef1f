/*
 * Robolectric tests that open the trip screen (TourMainActivity) against the ApiServer from
 * App.standIn(), then check what it shows and what clicks store. Every test goes through open(),
 * which fires the start call and waits until the loading view is gone or the error page shows.
 * Rows are reached through row() and rows(), which scroll the RecyclerView so that rows get bound
 * before they are read. Writes are checked by reading the server's JSON tables while holding
 * server.state's monitor, the same lock the tests take when they edit seed rows.
 */
package com.dallarel.app.module.fulltour.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.service.RecentTourService;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.testing.App;
import com.dallarel.widget.PageGalleryView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

import standin.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** View a trip (records, itinerary, map, gallery) and what a viewer and the owner do there. */
@RunWith(RobolectricTestRunner.class)
public class ViewTripTest {

    /**
     * Texts of records 3101, 3102 and 3103. Tests look for them among row texts and in the
     * gallery, so they must match the served records word for word.
     */
    private static final String R3101 = "Arrived at dusk; lanterns along the canals.", R3102 = "Yak butter tea in a courtyard cafe.",
            R3103 = "Cable car to the glacier park, thin air at 4,500 m.";
    /**
     * Assigned by setUp before each test. Tests read and edit its state only while holding
     * server.state's monitor.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
    }

    /** Opens the trip with the extras of the feed's trip cell (V6SectionHolderTour_2_1) and waits for its full read, shown or failed. */
    private static TourMainActivity open(long tripId, String title) {
        // The same id fills two argument slots. The intent this call starts is expected to be the
        // one App.nextStarted() returns next, so nothing else may start in between.
        InvokeUtil.startFullTour(RuntimeEnvironment.getApplication(), tripId, tripId, title, InvokeUtil.ID_TYPE_TOUR, 20, "0", 1140);
        TourMainActivity trip = App.launch(App.nextStarted());
        // Either condition ends the wait, so a failed read also returns the screen and callers
        // must check which view is visible. The wait gives up after 15000 ms, and its result is
        // not checked here.
        App.waitForLoad(() -> trip.findViewById(R.id.loading).getVisibility() == View.GONE
                || trip.findViewById(R.id.errorpage_ll_fail).getVisibility() == View.VISIBLE, 15000);
        return trip;
    }

    private static RecyclerView list(TourMainActivity trip) {
        return (RecyclerView) trip.findViewById(R.id.list);
    }

    /** The row at the list position, scrolled into view. */
    private static View row(TourMainActivity trip, int position) {
        // A RecyclerView binds only rows near the visible range, so the position is scrolled to
        // first. Without this, findViewByPosition returns null for rows off screen.
        list(trip).scrollToPosition(position);
        // Waits up to 2000 ms for layout to bind the row; if it never binds, the next line returns
        // null.
        App.waitFor(() -> list(trip).getLayoutManager().findViewByPosition(position) != null, 2000);
        return list(trip).getLayoutManager().findViewByPosition(position);
    }

    /** Every row of the list, scrolling down as a user does; their texts are added to texts. */
    private static List<View> rows(TourMainActivity trip, List<String> texts) {
        List<View> rows = new ArrayList<>();
        // getItemCount is read again on every pass, so rows the adapter adds while scrolling are
        // visited too. Texts are appended row by row, which keeps list order for the order check
        // in the first test.
        for (int i = 0; i < list(trip).getAdapter().getItemCount(); i++) {
            rows.add(row(trip, i));
            texts.addAll(App.texts(rows.get(i)));
        }
        return rows;
    }

    private boolean stored(String table, Predicate<JsonObject> row) {
        synchronized (server.state) {
            // True when any row of the table matches the predicate; an empty table gives false.
            return server.state.table(table).stream().anyMatch(row);
        }
    }

    /**
     * Depth-first search that checks a view before its children and returns the first view of the
     * type, or null. It is used to find the menu's list inside a popup window's root view.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The ViewGroup check sits in the loop condition, so a leaf view runs no iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void openSeedTripFromFeedCellShowsItsRecordsInOrder() {
        TourMainActivity trip = open(301, "Spring in Lijiang");
        List<String> texts = new ArrayList<>();
        rows(trip, texts);
        // Title, author line, first day label, its two records, second day label, its record, then
        // the trip's final text.
        List<String> expected = Arrays.asList("Spring in Lijiang", "by. Marco Bianchi", "第 1 天", R3101, R3102, "第 2 天", R3103, "Mountains and markets.");
        // Each expected text must sit at a later index than the one before it. Because last starts
        // at -1, the first text only has to be present. indexOf gives the first occurrence, and a
        // missing text gives -1, which fails at once.
        int last = -1;
        for (String text : expected) {
            assertTrue(text + " after the one before in " + texts, texts.indexOf(text) > last);
            last = texts.indexOf(text);
        }
    }

    @Test
    public void itineraryGroupsRecordsByDayAndPlaceAndMapsTheirPoints() {
        TourMainActivity trip = open(301, "Spring in Lijiang");
        trip.findViewById(R.id.btn_itinerary).performClick();
        // Waits for the second day's place, so both days are in the list before it is read.
        App.waitFor(() -> App.texts(trip.findViewById(R.id.list_itinerary)).contains("Jade Dragon Snow Mountain"), 5000);
        // the drawer's slide does not run without drawing: read its list
        List<String> days = App.texts(trip.findViewById(R.id.list_itinerary));
        days.removeIf(text -> text.contains("周")); // the days' dates, shown in the device's zone
        // Each day label is followed by a country and a place. Records 3101 and 3102 share one
        // place on day one, and 3103 is on day two.
        assertEquals(Arrays.asList("第1天", "China", "Lijiang", "第2天", "China", "Jade Dragon Snow Mountain"), days);

        trip.findViewById(R.id.open_map).performClick();
        // The map intent is taken before it is launched so that its extras can be checked.
        Intent map = App.nextStarted();
        // Three latitudes, as many as the trip has records, compared within 1e-9.
        assertArrayEquals(new double[] {26.872, 26.873, 27.098}, map.getDoubleArrayExtra("lats"), 1e-9);
        assertTrue(App.texts(App.launch(map)).contains("行程地图"));
    }

    @Test
    public void itineraryCountsDaysAcrossAClockChange() {
        // The default zone is global to the JVM, so it is saved here and restored in finally;
        // otherwise later tests would see dates in this zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin")); // clocks go forward on 29 March 2026
        try {
            synchronized (server.state) {
                // All three times are in +0800 and fall after local midnight in this zone too. For
                // example, 14:05 +0800 is 07:05 local, so each record keeps its calendar day.
                server.state.find("records", "id", 3101).addProperty("pictime", "2026-03-28 14:05:00 +0800");
                server.state.find("records", "id", 3102).addProperty("pictime", "2026-03-28 15:10:00 +0800");
                server.state.find("records", "id", 3103).addProperty("pictime", "2026-03-30 10:00:00 +0800");
            }
            TourMainActivity trip = open(301, "Spring in Lijiang");
            trip.findViewById(R.id.btn_itinerary).performClick();
            App.waitFor(() -> App.texts(trip.findViewById(R.id.list_itinerary)).contains("Jade Dragon Snow Mountain"), 5000);
            List<String> days = App.texts(trip.findViewById(R.id.list_itinerary));
            // The third record is two calendar days after the first, so it must be day 3. The two
            // local midnights across the clock change are only 47 hours apart, so counting by
            // dividing elapsed time by 24 hours would give day 2.
            assertTrue(days.toString(), days.contains("第1天") && days.contains("第3天"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unknownTripShowsTheErrorPage() {
        // Trip 399 is expected to fail, so open() returns once the error page shows.
        TourMainActivity trip = open(399, "");
        assertEquals(View.VISIBLE, trip.findViewById(R.id.errorpage_ll_fail).getVisibility());
        // Nothing is listed on failure, not even a header row.
        assertEquals(0, list(trip).getAdapter().getItemCount());
    }

    @Test
    public void viewerLikesTripAndRecordFollowsAuthorAndReportsFromGallery() {
        // The stored follow and report below are matched against userid 1003.
        App.loginAs("13800000003", "travel03");
        TourMainActivity trip = open(301, "Spring in Lijiang");
        // the bar's buttons: the list, laid out before the bar, has rows with buttons under the same ids
        View bar = trip.findViewById(R.id.bottom_bar);
        bar.findViewById(R.id.btn_like).performClick();
        // The like button's text is the count. Waiting for "1" means the like was sent and the
        // shown count updated.
        App.waitFor(() -> "1".equals(((TextView) bar.findViewById(R.id.btn_like)).getText().toString()), 5000);
        // Stored with itemtype trip and trip id 301; the user is not checked here.
        assertTrue(stored("likes", r -> r.get("itemtype").getAsString().equals("trip") && r.get("itemid").getAsLong() == 301));

        List<View> rows = rows(trip, new ArrayList<>());
        // The last row holds the follow button.
        View foot = rows.get(rows.size() - 1);
        foot.findViewById(R.id.btn_follow).performClick();
        App.waitFor(() -> App.texts(foot).contains("已关注"), 5000);
        // Follower 1003 and followed user 1002.
        assertTrue(stored("follows", r -> r.get("userid").getAsLong() == 1003 && r.get("flwUserid").getAsLong() == 1002));

        View record = row(trip, 3);
        // Position 3 must hold record 3101 before its photo and like are checked.
        assertTrue(App.texts(record).contains(R3101));
        // the record's photo, as the stand-in serves it under the image address (the app decodes pictures as RGB_565)
        ImageView photo = (ImageView) record.findViewById(R.id.scene_container).findViewById(R.id.image);
        byte[] served;
        synchronized (server.state) {
            // Bytes are read under the lock and decoded outside it.
            served = server.state.image("seed/photo3101.png");
        }
        // Bitmap.sameAs compares size, config and pixels, so the expected bitmap is converted to
        // the config the shown one uses.
        Bitmap expected = BitmapFactory.decodeByteArray(served, 0, served.length).copy(Bitmap.Config.RGB_565, false);
        // Polls until the shown drawable is a bitmap equal to the served image. A placeholder or
        // an unfinished load fails the check.
        assertTrue(App.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(expected), 5000));
        record.findViewById(R.id.btn_like).performClick();
        App.waitFor(() -> "1".equals(((TextView) record.findViewById(R.id.btn_like)).getText().toString()), 5000);
        // Same likes table as the trip like, told apart by itemtype record and id 3101.
        assertTrue(stored("likes", r -> r.get("itemtype").getAsString().equals("record") && r.get("itemid").getAsLong() == 3101));

        record.findViewById(R.id.scene_container).performClick();
        // Tapping the photo area starts the gallery, which is launched from the next started
        // intent.
        Activity gallery = App.launch(App.nextStarted());
        ((PageGalleryView) gallery.findViewById(R.id.gallery)).setSelection(1);
        // Index 1 of the gallery is expected to show record 3102's text, so the report below
        // targets 3102.
        assertTrue(App.waitFor(() -> App.texts(gallery).contains(R3102), 5000));
        gallery.findViewById(R.id.btn_more).performClick();
        // The menu opens in a window of its own that the activity has no handle on. The window
        // manager's list of root views is read by reflection, and the newest one is searched.
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        // Waits until the newest window holds a list, meaning the menu has been added.
        App.waitFor(() -> find(windows.get(windows.size() - 1), AbsListView.class) != null, 5000);
        AbsListView menu = find(windows.get(windows.size() - 1), AbsListView.class);
        // The item position is taken as the label's index among the menu's texts, which holds
        // while each item shows one text.
        menu.performItemClick(null, App.texts(menu).indexOf("举报不良内容"), 0);
        App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        // Confirming the dialog sends the report; the wait then looks for item 3102 reported by
        // user 1003.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(App.waitFor(() -> stored("reports", r -> r.get("itemid").getAsLong() == 3102 && r.get("userid").getAsLong() == 1003), 5000));
    }

    @Test
    public void ownerKeepsTripHeadsAndRatesAPlace() {
        App.loginAs("13800000003", "travel03");
        // The service is only created, not given a start command. The test then waits up to 10000
        // ms for trip 302's head to appear in TourSyncController's local store.
        Robolectric.buildService(RecentTourService.class).create();
        assertTrue(App.waitFor(() -> TourSyncController.INSTANCE.getTourHeadFromLocal(new ID_Tour(302L, null)) != null, 10000));

        TourMainActivity trip = open(302, "Kyoto temples in autumn");
        // The visible edit button is the owner view expected for user 1003 on trip 302.
        assertEquals(View.VISIBLE, trip.findViewById(R.id.bottom_bar).findViewById(R.id.btn_edit).getVisibility());
        View spot = null;
        // Keeps the last row whose texts contain the place. If no row matches, spot stays null and
        // the click below throws.
        for (View row : rows(trip, new ArrayList<>())) {
            spot = App.texts(row).toString().contains("Fushimi Inari Shrine") ? row : spot;
        }
        spot.findViewById(R.id.score_row).performClick();
        // The rating dialog is taken as the latest dialog shown, so no other dialog may open
        // between the click and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.score_star)).setRating(4);
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The stored rating needs user 1003, place 504 and a score of exactly 4.
        assertTrue(App.waitFor(() -> stored("ratings", r -> r.get("userid").getAsLong() == 1003
                && r.get("placeid").getAsLong() == 504 && r.get("score").getAsFloat() == 4f), 5000));
    }
}
