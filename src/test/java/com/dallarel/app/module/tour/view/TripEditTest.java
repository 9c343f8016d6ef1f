/*
 * Runs the app's trip screens under Robolectric against the ApiServer that App.standIn resets
 * before every test. The user is 1001 unless a test logs in as trip 301's owner instead. Tests tap
 * views, deliver activity results by hand, run the upload service through App.upload and then read
 * the server's rows, which some tests change first under a lock on server.state. The helpers below
 * make a trip as a user does, search for members, open the team and trip list screens and tap a
 * screen's confirm menu item. The list field is set by openList and later handed to InvokeUtil, so
 * a test that uses it must call openList first.
 */
package com.dallarel.app.module.tour.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6Face;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourTeamIconHolder;
import com.dallarel.app.module.message.view.TripInvitationListActivity;
import com.dallarel.app.module.profile.MyTourListActivity;
import com.dallarel.app.module.profile.view.ProfileActivity;
import com.dallarel.app.module.record.view.SelectRecordTypeActivity;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.testing.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A trip made from the record-type screen; its title, preface, team, cover, web editing and deletion. */
@RunWith(RobolectricTestRunner.class)
public class TripEditTest {

    /**
     * Reset and returned by App.standIn in setUp; the tests read and change its state rows
     * directly.
     */
    private ApiServer server;
    /**
     * The last My trips screen opened by openList, which InvokeUtil.editTourForeword and
     * editTourCover take as their starting activity; it is null until openList runs.
     */
    private MyTourListActivity list;

    @Before
    public void setUp() {
        server = App.standIn();
        App.loginAs("13800000001", "travel01");
    }

    /**
     * Drains what the app's threads still post, so none of it reaches the next test's set-up (see
     * App.settle).
     */
    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void tripMadeFromRecordTypeScreenIsStoredAndListed() {
        SelectRecordTypeActivity select = App.launch(SelectRecordTypeActivity.buildIntent(RuntimeEnvironment.getApplication()));
        View pick = select.findViewById(R.id.select_container);
        View create = select.findViewById(R.id.create_container);
        // Once the screen knows whether the user has trips it shows one of two containers; the
        // wait ends on whichever appears.
        App.waitFor(() -> pick.isShown() || select.findViewById(R.id.create_container).isShown(), 5000);
        Activity opener = select;
        Intent picker = null;
        if (!create.isShown()) { // the user has trips: "new trip" is on the trip picker
            pick.performClick();
            App.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null, 2000);
            // picker is kept so the trip picker's result can be handed back to the record-type
            // screen below.
            opener = App.launch(picker = App.nextStarted());
            create = opener.findViewById(R.id.txt_open_tour);
        }
        create.performClick();
        Intent add = App.nextStarted();
        // create fills in the title, confirms, uploads and returns the Tour that AddTourActivity
        // put in its result. The same intent then carries that result to the screen that started
        // it.
        Tour tour = create(add, "Tea hills of Pu'er");
        shadowOf(opener).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("arg_tour", tour));
        if (picker != null) {
            // With the picker in between, whatever result the picker set after receiving the trip
            // goes on to the record-type screen, chaining the two results as the system would.
            shadowOf(select).receiveResult(picker, Activity.RESULT_OK, shadowOf(opener).getResultIntent());
        }
        assertTrue(App.texts(select).contains("Tea hills of Pu'er"));
        JsonObject trip = server.state.find("trips", "id", tour.id);
        assertEquals("Tea hills of Pu'er", trip.get("title").getAsString());
        // The new trip must belong to the logged-in user, who is 1001 after setUp's log-in in the
        // seeded data.
        assertEquals(1001, trip.get("userid").getAsLong());
        // openList launches a fresh My trips screen, so the title must come from a new read and
        // not from the record-type screen.
        assertTrue(App.texts(openList()).contains("Tea hills of Pu'er"));
    }

    @Test
    public void emptyTitleIsRefused() {
        // A title of two spaces, which must count as empty.
        AddTourActivity add = App.launch(new Intent(RuntimeEnvironment.getApplication(), AddTourActivity.class));
        ((EditText) add.findViewById(R.id.ntm_et_tourname)).setText("  ");
        tapConfirm(add);
        App.pause(200);
        List<String> shown = new ArrayList<>();
        // The prompt may appear in a window other than the activity's, so the texts of every
        // window known to WindowManagerGlobal are gathered.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            shown.addAll(App.texts(window));
        }
        assertTrue(shown.contains("请输入标题"));
        assertFalse(add.isFinishing());
        // No service start at all means the blank title started no upload.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void teamMemberAddedAndRemoved() {
        // A new trip, so user 1001 has just this one and the list's first round-corner row is that
        // trip.
        Tour tour = create(new Intent(RuntimeEnvironment.getApplication(), AddTourActivity.class), "Team walk in Dali");
        JsonObject trip = server.state.find("trips", "id", tour.id);
        openList().findViewById(R.id.layout_round_corner).performClick(); // the user's one trip
        TourMainActivity tripScreen = App.launch(App.nextStarted());
        // The trip screen shows a first result before its full read ends. waitForLoad waits for
        // the loading view to go and for every AsyncTask to end, up to three times 15000 ms.
        App.waitForLoad(() -> tripScreen.findViewById(R.id.loading).getVisibility() == View.GONE, 15000);
        TeamMemberActivity team = openTeam(tripScreen);
        assertTrue(App.waitFor(() -> App.texts(team).contains("Lin Yue"), 5000));
        team.findViewById(R.id.ntb_btn).performClick();
        // The intent is kept so the add screen's result can be delivered to the team screen by
        // hand below.
        Intent addIntent = App.nextStarted();
        AddTeamMemberActivity add = App.launch(addIntent);
        // The search finds user 1003; tapping that row's add action and then backing out returns
        // to the team screen.
        search(add, "aiko");
        App.waitFor(() -> App.texts(add).contains("Aiko Tanaka"), 5000);
        add.findViewById(R.id.cell_add_member_action).performClick();
        add.onBackPressed();
        shadowOf(team).receiveResult(addIntent, Activity.RESULT_OK, null);
        team.onBackPressed();
        // App.upload runs the last UploadService start, which leaving the team screen asked for.
        // The members array is then read from the same trip object found above.
        App.upload();
        assertEquals(1003, trip.getAsJsonArray("members").get(0).getAsJsonObject().get("userid").getAsLong());
        // the upload's end makes the trip screen read its head again; its team row is built for the owner before the log-out
        App.waitFor(() -> showsOwnersTeamRow(tripScreen, 3), 5000); // the owner's face, the member's, the add icon
        App.logOut(); // the invited user joins; their trip screen shows the team and the leave icon
        App.loginAs("13800000003", "travel03");
        Activity invitations = App.launch(new Intent(RuntimeEnvironment.getApplication(), TripInvitationListActivity.class));
        // The invitation list is polled until its action text appears. After its left action
        // button is tapped, the test waits for the joined text.
        App.waitFor(() -> App.texts(invitations).contains("加入"), 5000);
        invitations.findViewById(R.id.tornerex_cell_message_action_btn_left).performClick();
        App.waitFor(() -> App.texts(invitations).contains("已加入"), 5000);
        // A second trip screen, for the member, is built straight from the trip's id.
        TourMainActivity memberScreen = App.launch(TourMainActivity.buildIntent(tour.getID()));
        App.waitForLoad(() -> memberScreen.findViewById(R.id.loading).getVisibility() == View.GONE, 15000);
        ViewGroup row = (ViewGroup) memberScreen.findViewById(R.id.team);
        assertEquals(3, row.getChildCount()); // the owner's face, the member's, the leave icon
        assertEquals("Aiko Tanaka", LayoutGenerator.findHolder(row.getChildAt(1), WidgetHolderV6Face.class).getData().getName());
        // For a member the third icon is a V6TourTeamIconHolder of type REMOVE, whereas the
        // owner's row ends in ADD.
        assertEquals(V6TourTeamIconHolder.REMOVE, LayoutGenerator.findHolder(row.getChildAt(2), V6TourTeamIconHolder.class).getType());
        App.logOut();
        // Back as the owner, the team is opened from the owner's trip screen kept from before the
        // log-outs.
        App.loginAs("13800000001", "travel01");

        TeamMemberActivity again = openTeam(tripScreen);
        App.waitFor(() -> App.texts(again).contains("Aiko Tanaka"), 5000);
        // The second ntb_btn in tree order turns on the remove icons. The remove icon at index 1
        // is the member's, because index 0 is the owner's.
        views(again, R.id.ntb_btn).get(1).performClick();
        views(again, R.id.ntsm_iv_remove).get(1).performClick();
        App.waitFor(() -> !App.texts(again).contains("Aiko Tanaka"), 3000);
        again.onBackPressed();
        App.upload();
        // An empty members array after the second upload shows that the removal reached the
        // server.
        assertEquals(0, trip.getAsJsonArray("members").size());
    }

    /** The add-member screen: its suggested users, back after a search, load their next page without repeating anyone. */
    @Test
    public void suggestedMembersBackAfterASearchPageOnWithoutRepeats() {
        synchronized (server.state) { // 21 users whom user 1001 follows: two pages of suggestions
            for (int i = 0; i < 21; i++) {
                // Each new user is a deep copy of seeded user 1004 without its id, so insert gives
                // it a fresh id, which the follow row then takes.
                JsonObject user = server.state.user(1004).deepCopy();
                user.remove("id");
                user.addProperty("nickname", "Walker " + i);
                // Mobiles run from 13900001000 for i = 0 to 13900001020 for i = 20, so no two
                // copies share one.
                user.addProperty("mobile", "1390000" + (1000 + i));
                JsonObject follow = new JsonObject();
                follow.addProperty("userid", 1001);
                follow.addProperty("flwUserid", server.state.insert("users", user).get("id").getAsLong());
                server.state.insert("follows", follow);
            }
        }
        AddTeamMemberActivity add = App.launch(new Intent(RuntimeEnvironment.getApplication(), AddTeamMemberActivity.class));
        RecyclerView rows = (RecyclerView) add.findViewById(R.id.add_team_member_listview);
        // The first page holds 20 of the 21 suggested users.
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 20, 10000)); // the first page
        search(add, "Walker 1"); // Walker 1 and Walker 10 to 19
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() == 11, 10000));
        ((EditText) add.findViewById(R.id.v4_searchbar_et)).setText("");
        // Emptying the field and tapping the bar's button ends the search, which brings the
        // suggestions back.
        add.findViewById(R.id.v4_searchbar_btn).performClick(); // 取消
        rows.scrollToPosition(19);
        // Scrolling to row 19, the last of the first page, asks for the next page. The count must
        // end at exactly 21, so users shown before the search are not loaded twice.
        assertTrue(App.waitFor(() -> rows.getAdapter().getItemCount() > 20, 10000));
        assertEquals(21, rows.getAdapter().getItemCount()); // each suggested user once
    }

    @Test
    public void addMemberScreenMadeAgainKeepsTheTeam() {
        App.logOut();
        App.loginAs("13800000002", "travel02"); // the owner of trip 301
        Tour tour = new Tour();
        tour.id = 301;
        tour.myRole = "1";
        TeamMemberActivity team = App.launch(new Intent(RuntimeEnvironment.getApplication(), TeamMemberActivity.class)
                .putExtra("tourHead", tour).putExtra("isEdit", true));
        assertTrue(App.waitFor(() -> App.texts(team).contains("Marco Bianchi"), 5000));
        team.findViewById(R.id.ntb_btn).performClick();
        Intent addIntent = App.nextStarted();
        // Built with its own controller rather than App.launch, so the test can recreate it; the
        // screen used afterwards is the recreated instance that controller.get() returns.
        ActivityController<AddTeamMemberActivity> controller = Robolectric.buildActivity(AddTeamMemberActivity.class, addIntent).setup();
        controller.recreate(); // as on a rotation
        AddTeamMemberActivity add = controller.get();
        search(add, "aiko");
        App.waitFor(() -> App.texts(add).contains("Aiko Tanaka"), 5000);
        add.findViewById(R.id.cell_add_member_action).performClick();
        add.onBackPressed();
        // The add screen's real result code is passed on, so the team screen gets whatever the
        // recreated screen set.
        shadowOf(team).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        // The team must keep the member it had and also show the one added on the recreated
        // screen.
        assertTrue(App.texts(team).contains("Marco Bianchi"));
        assertTrue(App.texts(team).contains("Aiko Tanaka"));
    }

    @Test
    public void avatarInAddMemberListOpensTheProfile() {
        AddTeamMemberActivity add = App.launch(new Intent(RuntimeEnvironment.getApplication(), AddTeamMemberActivity.class));
        search(add, "aiko");
        assertTrue(App.waitFor(() -> App.texts(add).contains("Aiko Tanaka"), 5000));
        add.findViewById(R.id.cell_add_member_avatar).performClick();
        Intent profile = App.nextStarted();
        // The avatar must open ProfileActivity with the user's id, 1003, in the id extra.
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1003, profile.getLongExtra("id", 0));
    }

    @Test
    public void forewordPastedPastTheLimitKeepsTheTextWrittenBefore() {
        Tour tour = new Tour();
        tour.id = 301;
        Activity foreword = App.launch(new Intent(RuntimeEnvironment.getApplication(), EditForewordActivity.class).putExtra("tour", tour));
        EditText text = (EditText) foreword.findViewById(R.id.etm_tv_foreword);
        // 149 copies of a 10-character phrase make 1490 characters, and 9 more make 1499, one
        // short of what the field is expected to hold.
        String written = String.join("", Collections.nCopies(149, "Day by day")) + "The end.."; // 1499 characters
        text.setText(written);
        text.setSelection(100);
        text.getText().insert(text.getSelectionStart(), "Pasted words"); // a paste at the cursor
        // Of the 12 pasted characters only the first, P, fits. It lands at position 100, and the
        // text written before stays whole on both sides of it.
        assertEquals(written.substring(0, 100) + "P" + written.substring(100), text.getText().toString());
    }

    @Test
    public void titlePrefaceCoverWebEditingAndDeletion() {
        Tour tour = create(new Intent(RuntimeEnvironment.getApplication(), AddTourActivity.class), "Night market crawl");
        JsonObject trip = server.state.find("trips", "id", tour.id);
        // A copy of record 3102 goes into the new trip; deepCopy leaves the seeded row unchanged.
        JsonObject row = server.state.find("records", "id", 3102).deepCopy(); // a photo record of the trip, as an upload leaves it
        row.remove("id");
        row.add("tripid", trip.get("id"));
        row.addProperty("userid", 1001);
        server.state.insert("records", row);
        openList().findViewById(R.id.layout_round_corner).performClick(); // the trip screen, its record's words shown in the gallery
        TourMainActivity tripScreen = App.launch(App.nextStarted());
        App.waitForLoad(() -> tripScreen.findViewById(R.id.loading).getVisibility() == View.GONE, 15000);
        RecyclerView rows = (RecyclerView) tripScreen.findViewById(R.id.list);
        // The RecyclerView only makes views for rows near the visible area, so rows are scrolled
        // in one at a time. The loop stops when a scene_container appears or every row has been
        // tried.
        for (int i = 0; views(tripScreen, R.id.scene_container).isEmpty() && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            App.pause(100);
        }
        views(tripScreen, R.id.scene_container).get(0).performClick();
        Activity gallery = App.launch(App.nextStarted());
        // The gallery must show the copied record's text.
        assertTrue(App.waitFor(() -> App.texts(gallery).contains(row.get("text").getAsString()), 5000));
        gallery.finish();
        tripScreen.findViewById(R.id.bottom_bar).findViewById(R.id.btn_edit).performClick();
        EditTourActivity edit = App.launch(App.nextStarted());
        ((EditText) edit.findViewById(R.id.ntm_et_tourname)).setText("Night markets of Taipei");
        tapConfirm(edit);
        App.upload();
        assertEquals("Night markets of Taipei", trip.get("title").getAsString());

        // The Tour that the edit screen handed back is the one passed on to the foreword and cover
        // screens.
        tour = shadowOf(edit).getResultIntent().getParcelableExtra("tour");
        // list is the My trips screen that openList last opened in this test.
        InvokeUtil.editTourForeword(list, tour);
        Activity foreword = App.launch(App.nextStarted());
        ((EditText) foreword.findViewById(R.id.etm_tv_foreword)).setText("Four nights, forty snacks.");
        tapConfirm(foreword);
        App.upload();
        assertEquals("Four nights, forty snacks.", trip.get("foreword").getAsString());

        InvokeUtil.editTourCover(list, tour);
        Activity covers = App.launch(App.nextStarted());
        // The cover screen fills its grid from a read; its first cell is tapped once one exists.
        App.waitFor(() -> !views(covers, R.id.cell_l4iv_1).isEmpty(), 5000);
        views(covers, R.id.cell_l4iv_1).get(0).performClick();
        Activity crop = App.launch(App.nextStarted());
        // The crop screen shows a dialog while it loads. The test waits until the latest dialog is
        // gone, and 200 ms more, before confirming.
        App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        App.pause(200);
        tapConfirm(crop);
        App.waitFor(crop::isFinishing, 5000);
        // No App.upload runs before this check, so the cover must already be stored by the time
        // the crop screen finishes.
        assertEquals("seed/photo3102.png", trip.get("cover").getAsString());

        JsonObject code = new JsonObject(); // the web editor's page shows this code as a QR image
        code.addProperty("code", "web" + tour.id);
        code.addProperty("state", "shown");
        server.state.insert("qrcodes", code);
        // The edit screen is opened again with the current Tour.
        edit = App.launch(new Intent(RuntimeEnvironment.getApplication(), EditTourActivity.class).putExtra("tour", tour));
        edit.findViewById(R.id.etm_btn_to_pc).performClick();
        Activity scanner = App.launch(App.nextStarted());
        scanner.findViewById(R.id.qr_scan).performClick();
        // The scan result is delivered by hand; its SCAN_RESULT holds a link ending in the same
        // code as the row inserted above.
        shadowOf(scanner).receiveResult(App.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://www.prod.example/web" + tour.id));
        App.waitFor(scanner::isFinishing, 5000);
        Activity auth = App.launch(App.nextStarted());
        auth.findViewById(R.id.auth_btn_sure).performClick();
        App.waitFor(auth::isFinishing, 5000);
        // Confirming on the auth screen must mark the code row confirmed and tie it to the trip's
        // id.
        assertEquals("confirmed", code.get("state").getAsString());
        assertEquals(tour.id, code.get("tourId").getAsLong());

        edit.findViewById(R.id.ntm_rl_delete).performClick();
        // This cast is to the support library's AlertDialog, which the delete confirmation is
        // expected to be.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> !dialog.isShowing(), 2000);
        // The upload service carries out the delete. Afterwards the trip row must be gone and the
        // list must no longer show the title.
        App.upload();
        App.waitFor(edit::isFinishing, 5000);
        assertNull(server.state.find("trips", "id", tour.id));
        assertFalse(App.texts(openList()).contains("Night markets of Taipei"));
    }

    /** Two members' remove icons tapped one right after the other: just those two leave the team. */
    @Test
    public void twoMembersRemovedInQuickSuccessionAreTheOnesThatLeave() {
        App.logOut();
        App.loginAs("13800000002", "travel02"); // the owner of trip 301
        // Trip 301's members are replaced, under a lock on server.state, by users 1001, 1003 and
        // 1004, each with role 2.
        JsonObject trip = server.state.find("trips", "id", 301);
        synchronized (server.state) {
            JsonArray members = new JsonArray();
            for (long userid : new long[] {1001, 1003, 1004}) {
                JsonObject member = new JsonObject();
                member.addProperty("userid", userid);
                member.addProperty("role", 2);
                members.add(member);
            }
            trip.add("members", members);
        }
        Tour tour = new Tour();
        tour.id = 301;
        tour.myRole = "1";
        TeamMemberActivity team = App.launch(new Intent(RuntimeEnvironment.getApplication(), TeamMemberActivity.class)
                .putExtra("tourHead", tour).putExtra("isEdit", true));
        assertTrue(App.waitFor(() -> App.texts(team).contains("Sam Okafor"), 5000));
        views(team, R.id.ntb_btn).get(1).performClick(); // 删除: the remove icons show
        // The list is taken once, before any removal, so both taps below hit the views that were
        // at indices 1 and 2 at that moment, whatever the first removal does to the layout.
        List<View> remove = views(team, R.id.ntsm_iv_remove); // the owner's, Lin Yue's, Aiko Tanaka's, Sam Okafor's
        remove.get(1).performClick();
        remove.get(2).performClick(); // before the first one's animation is over
        // 500 ms lets the removal animations end before the team screen is left.
        App.pause(500);
        team.onBackPressed();
        App.upload();
        // Only user 1004 may remain, so the two taps removed 1001 and 1003 and no one else.
        assertEquals(1, trip.getAsJsonArray("members").size());
        assertEquals(1004, trip.getAsJsonArray("members").get(0).getAsJsonObject().get("userid").getAsLong());
    }

    /** Makes a trip on AddTourActivity as a user does; the trip the screen hands back. */
    private static Tour create(Intent intent, String title) {
        // The from extra is set to addRecord on the given intent itself, so a caller that reuses
        // the intent sees it too.
        AddTourActivity add = App.launch(intent.putExtra("from", "addRecord"));
        ((EditText) add.findViewById(R.id.ntm_et_tourname)).setText(title);
        tapConfirm(add);
        // App.upload runs the upload that the confirm started, and the wait for the screen to
        // finish follows it. The screen's result carries the Tour under arg_tour.
        App.upload();
        App.waitFor(add::isFinishing, 5000);
        return shadowOf(add).getResultIntent().getParcelableExtra("arg_tour");
    }

    /** Taps the team row in the trip screen's header (its last icon, the add icon of the owner), which opens the team. */
    /** Types the keyword into the add-member screen's search bar and sends it, as the keyboard's search key does. */
    private static void search(AddTeamMemberActivity add, String keyword) {
        EditText search = (EditText) add.findViewById(R.id.v4_searchbar_et);
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static TeamMemberActivity openTeam(TourMainActivity trip) {
        ViewGroup row = (ViewGroup) trip.findViewById(R.id.team);
        // Only the last child is tapped; the team screen it starts is launched and returned.
        row.getChildAt(row.getChildCount() - 1).performClick();
        return App.launch(App.nextStarted());
    }

    /** The trip screen's header shows a team row of that many icons, the last the owner's add icon. */
    private static boolean showsOwnersTeamRow(TourMainActivity trip, int icons) {
        ViewGroup row = (ViewGroup) trip.findViewById(R.id.team);
        // A missing row, a different icon count or a last child without a V6TourTeamIconHolder all
        // give false. Callers poll this until the header has been read again.
        V6TourTeamIconHolder last = row == null || row.getChildCount() != icons ? null
                : LayoutGenerator.findHolder(row.getChildAt(icons - 1), V6TourTeamIconHolder.class);
        return last != null && last.getType() == V6TourTeamIconHolder.ADD;
    }

    /** My trips, its load over (the add button shows when it ends, the loader's words before) and its rows laid out. */
    private MyTourListActivity openList() {
        list = App.launch(new Intent(RuntimeEnvironment.getApplication(), MyTourListActivity.class));
        // The join_event button shows once the load ends. A list_content no longer waiting for
        // layout has its rows placed, so tapping a row reaches it.
        App.waitFor(() -> list.findViewById(R.id.join_event).isShown() && !list.findViewById(R.id.list_content).isLayoutRequested(), 5000);
        return list;
    }

    /** Taps the screen's confirm item of its options menu. */
    private static void tapConfirm(Activity activity) {
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill. The confirm
        // item is then run by its id, menu_right, with no action bar involved.
        PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
        activity.onCreateOptionsMenu(popup.getMenu());
        popup.getMenu().performIdentifierAction(R.id.menu_right, 0);
    }

    private static List<View> views(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        // The walk is depth-first from the decor view, parents before children, so index 0 is the
        // first matching view in tree order. Tests rely on that order when they pick get(1).
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        // The instanceof check in the loop condition stops the recursion at leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
