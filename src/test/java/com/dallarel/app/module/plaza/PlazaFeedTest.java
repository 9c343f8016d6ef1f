/*
 * Drives the plaza tab of MainActivity under Robolectric against the ApiServer returned by
 * App.standIn(). The tests read and edit the server's in-memory tables while holding a lock on
 * server.state. Each test opens the tab through openPlaza, which waits until the adapter holds
 * items, then checks the adapter's display data or the rows the list has attached. Posts and likes
 * that a test adds are removed again in finally blocks, and settle runs after each test. The
 * checks cover the newest post coming first, paging without repeats, pull-to-refresh, the cached
 * first page with the server down, a like from a record cell, and one gallery page.
 */
package com.dallarel.app.module.plaza;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.StickerMainActivity;
import com.dallarel.data.PlazaGrid;
import com.dallarel.data.display.DisplayData_Record_2_1;
import com.dallarel.data.display.DisplayData_Sticker_1_1;
import com.dallarel.data.feed.Record;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.testing.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;
import standin.Shapes;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlazaFeedTest {

    /**
     * Assigned by setUp before each test. Its state field holds the tables the app's requests are
     * answered from, and tests set down to true for the cases where the server is down.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
    }

    /** MainActivity as the app opens it, and its tab 0 once the feed is in. */
    private static PlazaFragment openPlaza() {
        MainActivity main = App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The fragment is found by the tag FragmentPagerAdapter gives a page: "android:switcher:",
        // then the pager's view id, a colon and the position. The cast therefore relies on page 0
        // of R.id.viewPager being a PlazaFragment.
        PlazaFragment plaza = (PlazaFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // Waits up to 10 s for the first feed load to fill the adapter, so a slow or failed load
        // fails the test here instead of later on an empty list.
        assertTrue(App.waitFor(() -> plaza.mPlazaAdapter.getItemCount() > 0, 10000));
        return plaza;
    }

    /** The shown TextView of the list with the text, or null. */
    private static TextView shown(PlazaFragment plaza, String text) {
        ArrayList<View> found = new ArrayList<>();
        // For a TextView, FIND_VIEWS_WITH_TEXT is a case-insensitive substring match. A row whose
        // text only contains the searched text also counts.
        plaza.mListView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only rows the list currently has as children are searched, so null also covers a
        // matching row that is scrolled out of view.
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /**
     * Keeps the sticker ids of DisplayData_Sticker_1_1 items in adapter order and skips every
     * other item kind. Index 0 is the first sticker in the feed, which need not be the first row.
     */
    private static List<Long> stickerIds(PlazaFragment plaza) {
        List<Long> ids = new ArrayList<>();
        for (IDisplayData<?> item : plaza.mPlazaAdapter.getData()) {
            if (item instanceof DisplayData_Sticker_1_1) {
                ids.add(((DisplayData_Sticker_1_1) item).getFirstData().getSticker_id());
            }
        }
        return ids;
    }

    private JsonObject newest() {
        // The lock keeps the scan from running while another thread changes the posts table.
        synchronized (server.state) {
            JsonObject newest = null;
            for (JsonObject post : server.state.table("posts")) {
                // A strict greater-than keeps the earlier-iterated post when two share the same
                // created value. An empty table returns null.
                if (newest == null || post.get("created").getAsLong() > newest.get("created").getAsLong()) {
                    newest = post;
                }
            }
            return newest;
        }
    }

    /**
     * Builds a post by user 1001 with no tags and one photo. Callers read the assigned id from the
     * object that insert returns.
     */
    private JsonObject addPost(String text, long created) {
        JsonObject post = new JsonObject();
        post.addProperty("userid", 1001);
        post.addProperty("text", text);
        post.add("tags", new JsonArray());
        JsonArray photos = new JsonArray();
        photos.add("seed/post401.png");
        post.add("photos", photos);
        post.addProperty("created", created);
        synchronized (server.state) {
            return server.state.insert("posts", post);
        }
    }

    private void removePosts(String prefix) {
        synchronized (server.state) {
            // Matches on the text prefix, so cleanup removes every post a test added with that
            // prefix, and any other post whose text starts the same way.
            server.state.table("posts").removeIf(p -> p.get("text").getAsString().startsWith(prefix));
        }
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void feedShowsNewestPostAndOpensIt() {
        JsonObject post = newest();
        PlazaFragment plaza = openPlaza();
        String text = post.get("text").getAsString();
        // The row may be bound after the adapter already has its items, hence the separate 5 s
        // wait.
        assertTrue(App.waitFor(() -> shown(plaza, text) != null, 5000));
        // Checks order: the newest post's id must be the first sticker id in the feed.
        assertEquals(post.get("id").getAsLong(), (long) stickerIds(plaza).get(0));

        shown(plaza, text).performClick();
        Intent started = App.nextStarted();
        assertEquals(StickerMainActivity.class.getName(), started.getComponent().getClassName());
        // getLongExtra returns 0 when the extra is absent, so a missing stickerId fails here
        // unless the post's id is 0.
        assertEquals(post.get("id").getAsLong(), started.getLongExtra("stickerId", 0));
    }

    @Test
    public void secondPageFollowsTheFirstWithoutRepeat() {
        List<Long> mine = new ArrayList<>();
        try {
            // Adds 25 posts with created values from 1700000000 to 1700000024. Their ids are kept
            // so the loop can tell when every one has arrived.
            for (int i = 0; i < 25; i++) {
                // older than every seed item, so they fill the end of the feed
                mine.add(addPost("Plaza paging " + i, 1700000000L + i).get("id").getAsLong());
            }
            PlazaFragment plaza = openPlaza();
            long head = stickerIds(plaza).get(0);
            // Makes sure the first page alone does not hold all 25, so the loop below really has
            // to load further pages.
            assertFalse(stickerIds(plaza).containsAll(mine));
            // Each pass scrolls to the current end and waits for the item count to grow. A page
            // that adds nothing fails the assertion instead of leaving the loop spinning forever.
            while (!stickerIds(plaza).containsAll(mine)) {
                int shown = plaza.mPlazaAdapter.getItemCount();
                plaza.mListView.scrollToPosition(shown);
                assertTrue(App.waitFor(() -> plaza.mPlazaAdapter.getItemCount() > shown, 10000));
            }
            List<Long> ids = stickerIds(plaza);
            // A set built from the ids has the same size as the list only when no sticker id
            // appears twice across pages.
            assertEquals(ids.size(), new java.util.HashSet<>(ids).size());

            // later pages leave the cached first page as it was
            server.down = true;
            // A fresh MainActivity with the server down can only fill from the cache. Its first
            // sticker must still equal head, the first id seen before paging.
            assertEquals(head, (long) stickerIds(openPlaza()).get(0));
        } finally {
            server.down = false;
            // Runs whether the test passes or fails, so the 25 added posts are always removed.
            removePosts("Plaza paging ");
        }
    }

    @Test
    public void refreshShowsANewPostAndTheCacheShowsItWhenTheServerIsDown() throws Exception {
        try {
            PlazaFragment plaza = openPlaza();
            // The created value is State.now(), so this post is newer than the ones loaded when
            // the tab opened.
            addPost("Plaza refresh: lanterns at dusk", State.now());
            // Reads SwipeRefreshLayout's private mListener field and calls its onRefresh directly,
            // in place of a pull gesture. The test therefore depends on that field name in the
            // support library.
            Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((OnRefreshListener) listener.get(plaza.mRefreshLayout)).onRefresh();
            assertTrue(App.waitFor(() -> shown(plaza, "Plaza refresh: lanterns at dusk") != null, 10000));

            server.down = true;
            // A new MainActivity with the server down can show the refreshed post only if the
            // refresh result was written to the cache.
            PlazaFragment offline = openPlaza();
            assertTrue(App.waitFor(() -> shown(offline, "Plaza refresh: lanterns at dusk") != null, 5000));
            // The offline load must also leave the refresh indicator stopped.
            assertFalse(offline.mRefreshLayout.isRefreshing());
        } finally {
            server.down = false;
            removePosts("Plaza refresh: ");
        }
    }

    @Test
    public void likeFromARecordCellIsStoredAndCounted() {
        // The like cleanup below removes rows with userid 1004, the user this login is for.
        App.loginAs("13800000004", "travel04");
        PlazaFragment plaza = openPlaza();
        List<IDisplayData> items = plaza.mPlazaAdapter.getData();
        int row = 0;
        // Finds the first record item. If there is none, the index runs past the end and get
        // throws IndexOutOfBoundsException.
        while (!(items.get(row) instanceof DisplayData_Record_2_1)) {
            row++;
        }
        Record record = ((DisplayData_Record_2_1) items.get(row)).getFirstData();
        // The record must start unliked so that the click adds a like instead of removing one.
        assertFalse(record.isLiked);
        int before = record.likeCnt;
        plaza.mListView.scrollToPosition(row);
        assertTrue(App.waitFor(() -> shownLike(plaza) != null, 5000));
        try {
            shownLike(plaza).performClick();
            // record is the same object the adapter holds, so this waits for the app to set
            // isLiked on it.
            assertTrue(App.waitFor(() -> record.isLiked, 10000));
            synchronized (server.state) {
                // The server's like rows for this record must have grown by exactly one.
                assertEquals(before + 1, Shapes.likes(server.state, "record", record.picid).size());
            }
            // The shown count is read from cnt_like inside the like button's parent, the count
            // shown next to it.
            assertEquals(String.valueOf(before + 1), ((TextView) ((View) shownLike(plaza).getParent()).findViewById(R.id.cnt_like)).getText().toString());
        } finally {
            synchronized (server.state) {
                // Deletes only user 1004's like on this record, so any other likes on it are kept.
                server.state.table("likes").removeIf(l -> l.get("itemid").getAsLong() == record.picid && l.get("userid").getAsLong() == 1004);
            }
        }
    }

    /** A page of the picture gallery shows the record of its own position. */
    @Test
    public void galleryPageShowsItsRecord() {
        // A bare Record with only tourtitle set, wrapped in a PlazaGrid whose second argument is
        // an empty string.
        Record record = new Record();
        record.tourtitle = "Rice terraces at noon";
        PlazaGridGalleryAdapter adapter = new PlazaGridGalleryAdapter(RuntimeEnvironment.getApplication());
        adapter.loadData(java.util.Collections.singletonList(new PlazaGrid(record, "")));
        // getView is called directly with no view to recycle and a new FrameLayout as parent, so
        // the page for position 0 is built from scratch.
        View page = adapter.getView(0, null, new android.widget.FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Rice terraces at noon", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Returns the first like_layout found among the list's attached children, or null when no
     * attached row has one.
     */
    private static View shownLike(PlazaFragment plaza) {
        for (int i = 0; i < plaza.mListView.getChildCount(); i++) {
            View like = plaza.mListView.getChildAt(i).findViewById(R.id.like_layout);
            if (like != null) {
                return like;
            }
        }
        return null;
    }
}
