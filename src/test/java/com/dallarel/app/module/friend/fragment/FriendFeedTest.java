/*
 * Robolectric tests of MainActivity's friends tab and of the screens that change whom a user
 * follows. These cover AddFriendActivity's search and add buttons, ComradesUserActivity's list and
 * its model, and the like buttons of feed cells. main() opens MainActivity on TAB_FRIEND, and
 * feed() finds that tab's FriendBaseFragment by the view pager's fragment tag and waits for its
 * adapter. Private state, such as the adapter's feed list, a SwipeRefreshLayout listener or a
 * fragment's presenter, is read by reflection through field(). Follows and likes on the server are
 * checked through Shapes on server.state, under its lock.
 */
package com.dallarel.app.module.friend.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.model.ComradesUserModel;
import com.dallarel.app.module.friend.AddFriendActivity;
import com.dallarel.app.module.friend.ComradesUserActivity;
import com.dallarel.app.module.friend.adapter.UserAdapter_1;
import com.dallarel.app.module.friend.adapter.FriendFeedAdapter;
import com.dallarel.app.module.friend.presenter.FriendSearchPresenter;
import com.dallarel.app.module.login.LoginMainActivityMvp;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.FeedRec;
import com.dallarel.data.feed.FeedSticker;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.testing.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;
import standin.Shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The friends feed (tab 2), finding and following users, liking from a feed cell. */
@RunWith(RobolectricTestRunner.class)
public class FriendFeedTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
    }

    private static MainActivity main() {
        MainActivity main = App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The tab is switched by calling onTabChange directly, and the 300 ms pause lets the
        // switch take effect.
        main.onTabChange(MainActivity.TAB_FRIEND);
        App.pause(300);
        return main;
    }

    private static FriendBaseFragment feed(MainActivity main) {
        // "android:switcher:<pager id>:2" is the tag FragmentPagerAdapter gives the fragment for
        // item 2 of that pager.
        FriendBaseFragment feed = (FriendBaseFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":2");
        // The fragment is returned only once its adapter field is set, within 10 s.
        assertTrue(App.waitFor(() -> feed.adapter != null, 10000));
        return feed;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The feed entries that the list holds. */
    private static List<FeedData> items(FriendBaseFragment feed) {
        return field(feed.adapter, FriendFeedAdapter.class, "feeds");
    }

    private static List<Long> stickers(FriendBaseFragment feed) {
        List<Long> ids = new ArrayList<>();
        // Only FeedSticker entries give ids; other entry kinds are skipped. The ids keep the order
        // the list holds them in.
        for (FeedData data : items(feed)) {
            if (data.item instanceof FeedSticker) {
                ids.add(((FeedSticker) data.item).sticker.getSticker_id());
            }
        }
        return ids;
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private boolean follows(long user, long other) {
        synchronized (server.state) {
            // Shapes.follows takes the follower's user row and the followed user's id.
            return Shapes.follows(server.state, server.state.user(user), other);
        }
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void followFromAddFriendThenTheFeedListsTheirPost() {
        App.loginAs("13800000001", "travel01");
        MainActivity main = main();
        FriendBaseFragment feed = feed(main);
        // The feed has no entries before the follow.
        assertEquals(0, feed.adapter.getItemCount());

        main.findViewById(R.id.icon_new_friend).performClick();
        Intent started = App.nextStarted();
        assertEquals(AddFriendActivity.class.getName(), started.getComponent().getClassName());
        AddFriendActivity add = App.launch(started);
        View list = add.findViewById(R.id.list_content);
        // The screen first lists users without a search. The search must replace them with its own
        // results only.
        assertTrue(App.waitFor(() -> shows(list, "Marco Bianchi"), 10000));
        EditText search = (EditText) add.findViewById(R.id.v4_searchbar_et);
        search.setText("Aiko");
        // IME_ACTION_SEARCH is the action a keyboard's search key sends.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(App.waitFor(() -> !shows(list, "Marco Bianchi") && shows(list, "Aiko Tanaka"), 10000));
        // After the search, the first row shown is the searched user's.
        View row = ((RecyclerView) list).getChildAt(0);
        row.findViewById(R.id.add).performClick();
        assertTrue(App.waitFor(() -> row.findViewById(R.id.follow).getVisibility() == View.VISIBLE, 10000));
        // 1003 is the user found by the search, so this follow must now be stored.
        assertTrue(follows(1001, 1003));

        ((OnRefreshListener) field(feed.mRefreshLayout, android.support.v4.widget.SwipeRefreshLayout.class, "mListener")).onRefresh();
        // The refresh was triggered just above by calling SwipeRefreshLayout's private mListener,
        // read by reflection, as a pull would. The feed must then gain post 402.
        assertTrue(App.waitFor(() -> stickers(feed).contains(402L), 10000));
        // After the refresh the feed holds exactly posts 402 and 451, in that order.
        assertEquals(java.util.Arrays.asList(402L, 451L), stickers(feed));
        assertTrue(App.waitFor(() -> shows(feed.listView, "Matcha and wagashi at a tea house"), 5000));
    }

    /** The add-friend screen recreated (as on a rotation) holds its one list, not a second one on top of it. */
    @Test
    public void addFriendScreenRecreatedHoldsOneList() {
        App.loginAs("13800000001", "travel01");
        // recreate destroys and rebuilds the activity as a configuration change does.
        ActivityController<AddFriendActivity> add = Robolectric.buildActivity(AddFriendActivity.class).setup();
        assertTrue(App.waitFor(() -> shows(add.get().findViewById(R.id.list_content), "Marco Bianchi"), 10000));
        add.recreate();
        ViewGroup container = (ViewGroup) add.get().findViewById(R.id.friend_wrapper_container);
        assertTrue(App.waitForLoad(() -> shows(container, "Marco Bianchi"), 10000));
        // A list fragment added again on top of the restored one would make this count 2.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void pagesFollowNewestFirstWithoutRepeat() {
        List<Long> mine = new ArrayList<>();
        synchronized (server.state) {
            // User 1003 is made to follow 1004. 1004 gets 25 posts created at 1700000000 through
            // 1700000024.
            JsonObject follow = new JsonObject();
            follow.addProperty("userid", 1003);
            follow.addProperty("flwUserid", 1004);
            server.state.insert("follows", follow);
            for (int i = 0; i < 25; i++) {
                JsonObject post = server.state.insert("posts", JsonParser.parseString("{userid:1004,tags:[],photos:[],text:'Feed page " + i
                        + "',created:" + (1700000000L + i) + "}").getAsJsonObject());
                // Each new id goes to the front of mine, so mine ends newest first.
                mine.add(0, post.get("id").getAsLong());
            }
        }
        App.loginAs("13800000003", "travel03");
        FriendBaseFragment feed = feed(main());
        // The first page holds 20 entries, so the remaining posts need a second page.
        assertEquals(20, items(feed).size());
        // Scrolling to position 20, just past the first page, makes the list load the next page.
        feed.listView.scrollToPosition(20);
        assertTrue(App.waitFor(() -> items(feed).size() > 20, 10000));
        List<Long> ids = stickers(feed);
        // Post 403 comes first. The rest must equal mine exactly, which means every added post
        // appears once, newest first, with none repeated across the two pages.
        assertEquals(403L, (long) ids.get(0));
        assertEquals(mine, ids.subList(1, ids.size()));
    }

    @Test
    public void loggedOutTheTabShowsTheLoginPrompt() {
        MainActivity main = main();
        // Without a login, the tab shows a login view whose click starts LoginMainActivityMvp.
        View login = main.findViewById(R.id.friend_logout_login);
        login.performClick();
        assertEquals(LoginMainActivityMvp.class.getName(), App.nextStarted().getComponent().getClassName());
    }

    @Test
    public void likesFromAPostCellAndARecordCellAreStored() {
        App.loginAs("13800000002", "travel02");
        FriendBaseFragment feed = feed(main());
        List<FeedData> items = items(feed);
        for (int i = 0; i < items.size(); i++) {
            FeedData data = items.get(i);
            if (data.item instanceof FeedSticker || data.item instanceof FeedRec) {
                // The kind string, "post" or "record", is what Shapes.liked takes to find the
                // like.
                String kind = data.item instanceof FeedSticker ? "post" : "record";
                // Scrolling first makes the view holder at i exist before its like_container is
                // tapped.
                feed.listView.scrollToPosition(i);
                // i is copied to the effectively final at so the lambda can use it.
                int at = i;
                assertTrue(App.waitFor(() -> feed.listView.findViewHolderForAdapterPosition(at) != null, 5000));
                feed.listView.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.like_container).performClick();
                assertTrue(App.waitFor(() -> liked(kind, data.itemid, 1002), 10000));
            }
        }
    }

    private boolean liked(String kind, long itemid, long userid) {
        synchronized (server.state) {
            JsonObject user = server.state.user(userid);
            return Shapes.liked(server.state, kind, itemid, user);
        }
    }

    /** Follow tapped in the comrades list, the row then scrolled to show the next user before the reply: the tapped user is the one followed and marked. */
    @Test
    public void followMarksTheTappedUserThoughItsRowShowsAnotherByTheReply() {
        synchronized (server.state) {
            // A post by user 1002, tagged 702, is stored before login. The list's first user must
            // then be 1002.
            server.state.insert("posts", JsonParser.parseString("{userid:1002,tags:[702],photos:[],text:'Tea fields',created:1700000000}").getAsJsonObject());
        }
        App.loginAs("13800000004", "travel04");
        ComradesUserActivity comrades = App.launch(new Intent(RuntimeEnvironment.getApplication(), ComradesUserActivity.class));
        RecyclerView list = (RecyclerView) comrades.findViewById(R.id.list_content);
        assertTrue(App.waitFor(() -> list.getChildCount() > 1, 10000));
        ShowFriendsFragment fragment = (ShowFriendsFragment) comrades.getSupportFragmentManager().findFragmentById(R.id.friend_wrapper_container);
        UserAdapter_1 adapter = field(fragment, ShowFriendsFragment.class, "adapter");
        List<SimpleUser> users = field(adapter, UserAdapter_1.class, "users");
        assertEquals(1002, users.get(0).userid);
        // The second user's followStatus is kept, because the reply must leave it unchanged.
        int next = users.get(1).followStatus;
        ViewHolder row = (ViewHolder) list.getChildViewHolder(list.getChildAt(0));
        // The follow is tapped on the first row, then the same view holder is bound to position 1
        // before the reply, as a scroll would recycle it.
        row.itemView.findViewById(R.id.add).performClick();
        adapter.bindViewHolder(row, 1);
        assertTrue(App.waitForLoad(() -> follows(1004, 1002), 10000));
        // The reply updates the tapped user 1002, not the user the row now shows.
        assertEquals(next, users.get(1).followStatus);
        adapter.bindViewHolder(row, 0); // scrolled back
        // With the holder bound back to 0, the follow view must be visible for user 1002.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.follow).getVisibility());
    }

    @Test
    public void unfollowRemovesTheirPostsAndTheComradesListShowsTheState() {
        App.loginAs("13800000004", "travel04");
        ComradesUserActivity comrades = App.launch(new Intent(RuntimeEnvironment.getApplication(), ComradesUserActivity.class));
        View list = comrades.findViewById(R.id.list_content);
        assertTrue(App.waitFor(() -> shows(list, "Aiko Tanaka"), 10000));
        View row = ((RecyclerView) list).getChildAt(0);
        // The first row is user 1003, and tapping its add button follows them.
        row.findViewById(R.id.add).performClick();
        assertTrue(App.waitFor(() -> follows(1004, 1003), 10000));
        // the list opened again shows the state that the stand-in now holds
        View again = App.launch(new Intent(RuntimeEnvironment.getApplication(), ComradesUserActivity.class)).findViewById(R.id.list_content);
        assertTrue(App.waitFor(() -> ((RecyclerView) again).getChildCount() > 0, 10000));
        // A second list, loaded after the follow, must show the follow view on its first row.
        assertEquals(View.VISIBLE, ((RecyclerView) again).getChildAt(0).findViewById(R.id.follow).getVisibility());
        // Following 1003 puts post 402 into the friends feed.
        assertTrue(stickers(feed(main())).contains(402L));

        ShowFriendsFragment fragment = (ShowFriendsFragment) comrades.getSupportFragmentManager().findFragmentById(R.id.friend_wrapper_container);
        // presenter is declared on TornerexMvpFragment, so field is given that class.
        FriendSearchPresenter presenter = field(fragment, com.tornerex.lib.framework.mvp.view.TornerexMvpFragment.class, "presenter");
        ComradesUserModel model = (ComradesUserModel) presenter.model;
        // The first user's followStatus is 1 after the follow. After the unfollow below it must
        // turn to 0.
        assertEquals(1, model.getSrcData().get(0).followStatus);
        // The unfollow goes straight through the model with setFollowSomebody(1003, false).
        model.setFollowSomebody(1003, false);
        assertTrue(App.waitFor(() -> !follows(1004, 1003), 10000));
        assertTrue(App.waitFor(() -> model.getSrcData().get(0).followStatus == 0, 10000));
        // A freshly opened feed must no longer hold post 402, and it holds no entries at all.
        FriendBaseFragment feed = feed(main());
        assertFalse(stickers(feed).contains(402L));
        assertEquals(0, feed.adapter.getItemCount());
    }
}
