/*
 * Robolectric tests that reach a travel record's comments from its trip and check what the server
 * stores. setUp gets a fresh `server` from App.standIn and logs in. openTrip starts trip 301 the
 * way a feed cell does, and openRecordComments goes on from there to record 3101's
 * CommentActivity. Each test then types into the comment box, sends, and checks the rows in
 * `server.state` as well as the text on screen. A started activity is only recorded, so the tests
 * take its intent with App.nextStarted and launch it themselves. They also hand each activity
 * result back by hand with receiveResult. App.settle runs after every test.
 */
package com.dallarel.app.module.comment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.module.profile.InputAtActivity;
import com.dallarel.app.module.profile.SearchAtActivity;
import com.dallarel.app.module.record.view.AddRecordActivity;
import com.dallarel.data.feed.Tour;
import com.dallarel.testing.App;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Records: a record's comments from the trip screen, the trip's record comments, @-mention by search. */
@RunWith(RobolectricTestRunner.class)
public class RecordCommentTest {

    /**
     * The text of record 3101. It is matched both in the trip list row and on the record's comment
     * screen, so one string confirms the right row and the right screen.
     */
    private static final String R3101 = "Arrived at dusk; lanterns along the canals.";
    private ApiServer server;

    @Before
    public void setUp() {
        // Later assertions read the rows in `server.state`. The login's comments are expected
        // there with userid 1001.
        server = App.standIn();
        App.loginAs("13800000001", "travel01");
    }

    /** Seed trip 301 as a feed cell opens it. */
    private static TourMainActivity openTrip() {
        // Starting only records an intent, which the next line takes and launches.
        InvokeUtil.startFullTour(RuntimeEnvironment.getApplication(), 301, 301, "Spring in Lijiang", InvokeUtil.ID_TYPE_TOUR, 20, "0", 1140);
        TourMainActivity trip = App.launch(App.nextStarted());
        // The loading view turning GONE marks the trip's content as arrived. The test fails if
        // that takes more than 15 seconds.
        assertTrue(App.waitForLoad(() -> trip.findViewById(R.id.loading).getVisibility() == View.GONE, 15000));
        return trip;
    }

    /** Record 3101's comment screen, from the comment button of its row in the trip. */
    private static CommentActivity openRecordComments() {
        RecyclerView list = (RecyclerView) openTrip().findViewById(R.id.list);
        // Scrolling makes the layout manager create position 3. findViewByPosition returns null
        // for rows not laid out, hence the null check before reading texts.
        list.scrollToPosition(3);
        assertTrue(App.waitFor(() -> list.getLayoutManager().findViewByPosition(3) != null
                && App.texts(list.getLayoutManager().findViewByPosition(3)).contains(R3101), 2000));
        View row = list.getLayoutManager().findViewByPosition(3);
        // The comment button inside that row, which comments on the record rather than on the
        // trip.
        row.findViewById(R.id.btn_comment).performClick();
        CommentActivity screen = App.launch(App.nextStarted());
        // Seeing R3101 on the new screen proves it opened for record 3101.
        assertTrue(App.waitFor(() -> App.texts(screen).contains(R3101), 10000));
        return screen;
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void recordCommentIsStoredAndListed() {
        CommentActivity screen = openRecordComments();
        // The nanoTime suffix makes the text unique, so the find by text further down matches only
        // this run's comment.
        String words = "Which canal was this? " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.edit_comment)).setText(words);
        screen.findViewById(R.id.send).performClick();
        assertTrue(App.waitFor(() -> App.texts(screen.findViewById(R.id.list_content)).contains(words), 10000));
        // The stored row must be typed as a record comment, point at 3101 and belong to the
        // logged-in user.
        JsonObject stored = server.state.find("comments", "text", words);
        assertEquals("record", stored.get("itemtype").getAsString());
        assertEquals(3101, stored.get("itemid").getAsLong());
        assertEquals(1001, stored.get("userid").getAsLong());

        // The trip's own comment screen leads to the comments on its records.
        openTrip().findViewById(R.id.bottom_bar).findViewById(R.id.btn_comment).performClick(); // the bar's, not a row's
        CommentActivity tripComments = App.launch(App.nextStarted());
        // The wrapper view may only exist once the screen has loaded, so the test waits for it
        // instead of reading it right away.
        assertTrue(App.waitFor(() -> tripComments.findViewById(R.id.record_comment_wrapper) != null, 10000));
        tripComments.findViewById(R.id.record_comment_wrapper).performClick();
        Activity records = App.launch(App.nextStarted());
        assertTrue(records instanceof RecordCommentActivity);
        // The record-comments list shows the author's name, then "评论记录 : ", then the comment text.
        // The exact string proves the new comment is listed.
        assertTrue(App.waitFor(() -> App.texts(records).contains("Lin Yue 评论记录 : " + words), 10000));
    }

    @Test
    public void mentionFoundBySearchReachesThem() {
        CommentActivity screen = openRecordComments();
        // The count before sending. The mention must add exactly one message for user 1004.
        int messages = server.state.where("messages", "userid", 1004).size();
        EditText edit = (EditText) screen.findViewById(R.id.edit_comment);
        // Typing "@" makes the comment screen start the InputAtActivity picker. Its intent is kept
        // as `pick` so the result can be routed back later.
        edit.setText("Ask @");
        Intent pick = App.nextStarted();
        InputAtActivity picker = App.launch(pick);
        ((EditText) picker.findViewById(R.id.v4_searchbar_et)).setText("Sam");
        // The picker offers a global-search row for the typed name once it has been entered.
        assertTrue(App.waitFor(() -> App.texts(picker).contains("全局搜索 Sam"), 5000));
        find(picker, "全局搜索 Sam").performClick();
        Intent search = App.nextStarted();
        SearchAtActivity found = App.launch(search);
        assertTrue(App.waitFor(() -> App.texts(found).contains("Sam Okafor"), 10000));
        View row = find(found, "Sam Okafor");
        // Climbs from the matched text view to the RecyclerView's direct child, the item row that
        // carries the click listener.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Results go back innermost first. The search result reaches the picker, and only then can
        // the picker's own result reach the comment screen.
        shadowOf(picker).receiveResult(search, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked name is inserted after the "@" and followed by a space.
        assertEquals("Ask @Sam Okafor ", edit.getText().toString());
        screen.findViewById(R.id.send).performClick();
        assertTrue(App.waitFor(() -> server.state.where("messages", "userid", 1004).size() == messages + 1, 10000));
    }

    /** A comment sent after the user wrote a record (whose time is read in the trip's zone) shows as just sent. */
    @Test
    public void commentSentAfterWritingARecordShowsAsJustSent() {
        // Opened first, so the comment sent at the end comes after the record is written.
        CommentActivity screen = openRecordComments();
        Tour tour = new Tour();
        tour.id = 301;
        tour.title = "Spring in Lijiang";
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
        // A Tour with only id 301 and its title serves as the trip head. The false flag marks the
        // screen as not opened from the trip.
        add.putExtra("tourHead", tour);
        add.putExtra("key_is_from_tour", false);
        Activity record = App.launch(add);
        EditText text = (EditText) record.findViewById(R.id.et_content);
        text.setText("Tea by the river " + System.nanoTime());
        // A PopupMenu's menu gives the activity a real Menu to inflate into. Choosing menu_right
        // acts as the tool bar's confirm.
        Menu menu = new PopupMenu(record, text).getMenu();
        record.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.menu_right, 0);
        // Finishing shows the record was accepted before the comment is written.
        assertTrue(record.isFinishing());

        String words = "Were the lanterns lit? " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.edit_comment)).setText(words);
        screen.findViewById(R.id.send).performClick();
        assertTrue(App.waitFor(() -> App.texts(screen.findViewById(R.id.list_content)).contains(words), 10000));
        ArrayList<View> found = new ArrayList<>();
        // Finds the view holding the new comment inside the list, then climbs to its row so only
        // that row's texts are checked.
        screen.findViewById(R.id.list_content).findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        List<String> texts = App.texts(row);
        // Either of the two "just now" labels passes. The message lists the row's texts if neither
        // is there.
        assertTrue(String.valueOf(texts), texts.contains("刚刚") || texts.contains("此时此刻"));
    }

    /**
     * findViewsWithText matches any view whose text contains `text`, ignoring case. found.get(0)
     * throws when nothing is shown.
     */
    private static View find(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
