/*
 * Exercises the profile screens under Robolectric against the ApiServer returned by App.standIn().
 * Each test logs in as its user and launches screens with App.launch on the intents that earlier
 * taps started. Results are checked both in shown text and in the server's tables, which are read
 * while holding a lock on server.state. Replies arrive asynchronously, so most checks are wrapped
 * in App.waitFor with a 10 s limit. Some tests seed rows with favour before logging in. A few
 * build a model or adapter directly, with no screen around them, to reach edge cases. settle runs
 * after each test.
 */
package com.dallarel.app.module.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.FavourRecordsModel;
import com.dallarel.app.model.UserRelationModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.profile.AbcPinsMapActivity;
import com.dallarel.app.module.profile.FollowActivity;
import com.dallarel.app.module.profile.OtherProfile2Activity;
import com.dallarel.app.module.profile.ProfileSuperAdapter;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.FeedFollow;
import com.dallarel.testing.App;
import com.dallarel.util.image.ImageLoader;
import com.google.gson.JsonObject;
import com.tornerex.lib.service.network.http.RequestHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.Shapes;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, follows, want-go places, favourites, own trips, the drawer's check-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set by setUp before each test. Its tables are read and changed only inside synchronized
     * blocks on its state.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
    }

    @After
    public void settle() {
        App.settle();
    }

    /** A post's author's profile: following raises their follower count there and on the stand-in, unfollowing lowers it. */
    @Test
    public void followingAPostsAuthorRaisesTheirFollowerCount() {
        // Logs in as user 1004, the follower that Shapes.follows checks below.
        App.loginAs("13800000004", "travel04");
        int fans;
        synchronized (server.state) {
            // Counts user 1003's followers on the server before any change: the follows rows whose
            // flwUserid is 1003.
            fans = server.state.where("follows", "flwUserid", 1003).size();
        }
        // as a post cell's author (V6CellHolderStickerSimple) opens it
        ModuleFactory.getInstance().startProfileActivity(Robolectric.buildActivity(Activity.class).setup().get(), 1003);
        // startProfileActivity was given a plain Activity built just for the call. The intent it
        // started is taken from the queue here and launched as a real ProfileActivity.
        Intent open = App.nextStarted();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        ProfileActivity profile = App.launch(open);
        // The shown fans count must first equal the server's count from before the follow.
        assertTrue(App.waitFor(() -> String.valueOf(fans).equals(shown(profile, R.id.tv_fans)), 10000));

        // The follow and unfollow items are clicked on a RoboMenu filled by onCreateOptionsMenu,
        // not on a menu shown on screen.
        RoboMenu menu = new RoboMenu(profile);
        profile.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.menu_follow)).click();
        // Following adds one follows row, so the shown count becomes fans + 1.
        assertTrue(App.waitFor(() -> String.valueOf(fans + 1).equals(shown(profile, R.id.tv_fans)), 10000));
        synchronized (server.state) {
            assertEquals(fans + 1, server.state.where("follows", "flwUserid", 1003).size());
            // The new row must be user 1004 following 1003.
            assertTrue(Shapes.follows(server.state, server.state.user(1004), 1003));
        }
        ((RoboMenuItem) menu.findItem(R.id.menu_unfollow)).click();
        // Unfollowing returns both the shown count and the server's count to the starting value.
        assertTrue(App.waitFor(() -> String.valueOf(fans).equals(shown(profile, R.id.tv_fans)), 10000));
        synchronized (server.state) {
            assertEquals(fans, server.state.where("follows", "flwUserid", 1003).size());
        }
        ((RoboMenuItem) menu.findItem(R.id.menu_follow)).click(); // again, for the followers' list
        assertTrue(App.waitFor(() -> String.valueOf(fans + 1).equals(shown(profile, R.id.tv_fans)), 10000));
        // Tapping the fans area starts FollowActivity, which is then launched and must list the
        // new follower.
        profile.findViewById(R.id.rl_fans).performClick();
        Intent list = App.nextStarted();
        assertEquals(FollowActivity.class.getName(), list.getComponent().getClassName());
        Activity followers = App.launch(list);
        assertTrue(App.waitFor(() -> App.texts(followers).contains("Sam Okafor"), 10000));

        ((View) profile.findViewById(R.id.trip_cnt).getParent()).performClick();
        Activity trips = App.launch(App.nextStarted());
        assertTrue(App.waitFor(() -> App.texts(trips).contains("Kyoto temples in autumn"), 10000));
        // The avatar opens the user's data page, which must show the name and introduction.
        profile.findViewById(R.id.avatar).performClick();
        Activity data = App.launch(App.nextStarted());
        assertTrue(App.texts(data).containsAll(java.util.Arrays.asList("Aiko Tanaka", "Temples, tea and trains.")));
    }

    /** The own follow list: unfollowing a user there shows them as no longer followed. */
    @Test
    public void unfollowingFromTheFollowListShowsTheUserAsNotFollowed() {
        App.loginAs("13800000002", "travel02");
        // Built directly for user 1002, with no screen around it. Its rows are read from getUIData
        // once the reply to refresh has arrived.
        UserRelationModel follows = new UserRelationModel(1002, false, new RequestHandler(new SimpleDataReceiver(RuntimeEnvironment.getApplication())));
        follows.refresh();
        // Expects exactly one followed user, with followStatus 1.
        assertTrue(App.waitFor(() -> follows.getUIData() != null && follows.getUIData().size() == 1 && follows.getUIData().get(0).user.followStatus == 1, 10000));
        // Unfollows user 1003. The wait below then needs the first entry's followStatus to drop to
        // 0.
        follows.setFollowSomebody(1003, false);
        assertTrue(App.waitFor(() -> follows.getUIData().get(0).user.followStatus == 0, 10000));
    }

    /** The drawer: its header opens the own profile (counts, trips, favourites, cover choice); the check-in button opens the daily page. */
    @Test
    public void drawerOpensOwnProfileTripsAndFavourites() {
        // Seeds user 1002's rows before login, so the favourites screen has a liked trip, a
        // favourite post and a favourite article to show.
        favour("likes", "trip", 302);
        favour("favourites", "post", 402);
        favour("favourites", "article", 801);
        App.loginAs("13800000002", "travel02");
        Activity main = App.startFromLauncher(false);
        TextView name = main.findViewById(R.id.header_container).findViewById(R.id.name); // a tab's cells have a name too
        // Waits for the drawer header to show the logged-in user's name before tapping it.
        assertTrue(App.waitFor(() -> "Marco Bianchi".equals(name.getText().toString()), 10000));
        // Tapping the drawer header starts ProfileActivity for the logged-in user.
        main.findViewById(R.id.header_container).performClick();
        ProfileActivity profile = App.launch(App.nextStarted());
        // Once post_cnt shows 2, the trip count and introduction are asserted without any further
        // wait.
        assertTrue(App.waitFor(() -> "2".equals(shown(profile, R.id.post_cnt)), 10000));
        assertEquals("1", shown(profile, R.id.trip_cnt));
        assertEquals("Mountains and markets.", shown(profile, R.id.tv_user_introduction));
        ((View) profile.findViewById(R.id.trip_cnt).getParent()).performClick();
        Activity trips = App.launch(App.nextStarted());
        assertTrue(App.waitFor(() -> App.texts(trips).contains("Spring in Lijiang"), 10000));
        ((View) profile.findViewById(R.id.fav_cnt).getParent()).performClick();
        Activity favs = App.launch(App.nextStarted());
        assertTrue(App.waitFor(() -> App.texts(favs).contains("Kyoto temples in autumn"), 10000));
        ((ViewPager) favs.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        assertTrue(App.waitFor(() -> App.texts(favs).contains("Matcha and wagashi at a tea house"), 10000));
        ((ViewPager) favs.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        assertTrue(App.waitFor(() -> App.texts(favs).contains("A walking guide to Lijiang old town"), 10000));
        // The cover image opens the cover chooser.
        profile.findViewById(R.id.iv_user_cover).performClick();
        Activity covers = App.launch(App.nextStarted());
        // Waits until the chooser's grid holds an ImageView with a click listener.
        assertTrue(App.waitFor(() -> firstClickable(covers.findViewById(R.id.user_cd_gridview)) != null, 10000));
        firstClickable(covers.findViewById(R.id.user_cd_gridview)).performClick();
        // Choosing a cover finishes the chooser.
        assertTrue(App.waitFor(covers::isFinishing, 10000));
        synchronized (server.state) {
            // User 1002's coverpic on the server is now the picture that was tapped.
            assertEquals("seed/cover1001.png", server.state.user(1002).get("coverpic").getAsString());
        }
        // The main screen's check-in button starts a page that carries its address in the url
        // extra.
        main.findViewById(R.id.btn_check_in).performClick();
        Intent daily = App.nextStarted();
        // the check-in is a page of the web host (ApiConfig.URL_DAILY), not an action of the API server
        assertEquals(ApiConfig.URL_DAILY, daily.getStringExtra("url"));
    }

    /** A place marked want-go on its page shows on the profile (count, map pins, list); deleting it from the list is stored. */
    @Test
    public void wantGoPlaceIsAddedThenRemoved() {
        App.loginAs("13800000001", "travel01");
        // Opens the page for place 503, titled Kyoto.
        Activity kyoto = App.launch(ModuleFactory.buildTagHomeIntent(RuntimeEnvironment.getApplication(), "Kyoto", 2, 503));
        assertTrue(App.waitFor(() -> App.texts(kyoto).contains("想去"), 10000));
        App.tap(kyoto.getWindow().getDecorView(), "想去");
        assertTrue(App.waitFor(() -> App.texts(kyoto).contains("已想去"), 10000));

        // The profile of user 1001, the user logged in above, must count one want-go place.
        ProfileActivity profile = App.launch(new Intent(kyoto, ProfileActivity.class).putExtra("id", 1001L));
        assertTrue(App.waitFor(() -> "1".equals(shown(profile, R.id.tv_wantgo_city)), 10000));
        Intent[] map = new Intent[1]; // the map's pins come in a second reply: tap once they are there
        // performClick returns false when no click listener ran, and then the && skips reading
        // nextStarted. Each poll taps again until the started intent carries lat1.
        assertTrue(App.waitFor(() -> click(profile, R.id.iv_map) && (map[0] = App.nextStarted()).hasExtra("lat1"), 10000));
        App.launch(map[0]);
        // The first pin held by PinsManager after the map is launched must be Kyoto.
        assertEquals("Kyoto", AbcPinsMapActivity.PinsManager.getUsermapPins()[0].title.title);

        profile.findViewById(R.id.rl_wantgo).performClick();
        Activity wantgo = App.launch(App.nextStarted());
        assertTrue(App.waitFor(() -> App.texts(wantgo).contains("Kyoto"), 10000));
        View cell = App.find(wantgo.getWindow().getDecorView(), "Kyoto");
        // Climbs from the Kyoto text to the nearest ancestor that takes long clicks, which is the
        // list cell.
        while (!cell.isLongClickable()) {
            cell = (View) cell.getParent();
        }
        cell.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
        // After the delete, the list shows its empty hint.
        assertTrue(App.waitFor(() -> App.texts(wantgo).contains("暂时还没有想去的地方"), 10000));
        synchronized (server.state) {
            // No want-go mark of user 1001 remains on the server.
            assertTrue(Shapes.marks(server.state, 1001, "wantgo", "").isEmpty());
        }
    }

    /** The favourite records tab: removing the only favourite record leaves the tab usable, showing it has none. */
    @Test
    public void removingTheLastFavouriteRecordShowsTheEmptyTab() {
        // A like by user 1002 on record 3201, which shows up as a favourite record.
        favour("likes", "record", 3201);
        App.loginAs("13800000002", "travel02");
        FavourActivity favs = App.launch(new Intent(RuntimeEnvironment.getApplication(), FavourActivity.class).putExtra("userId", 1002L));
        ((ViewPager) favs.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        RecyclerView list = favs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.listView);
        // Waits until the first row is attached and long-clickable before pressing it.
        assertTrue(App.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).isLongClickable(), 10000));
        list.getChildAt(0).performLongClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 取消赞
        // After its last item is removed, the tab must show hint_no_fav_record.
        assertTrue(App.waitFor(() -> App.texts(favs).contains(favs.getString(R.string.hint_no_fav_record)), 10000));
        synchronized (server.state) {
            // The like is also gone from the server.
            assertTrue(Shapes.likes(server.state, "record", 3201).isEmpty());
        }
    }

    /** Asking for more favourite records before any have come sends nothing and throws nothing. */
    @Test
    public void moreFavouriteRecordsOnAnEmptyListDoesNothing() {
        // Passes a null argument and loads nothing first. The test passes if getMore returns
        // without throwing.
        new FavourRecordsModel(null).getMore();
    }

    /** A fan's profile: removing the fan lowers the count of those the fan follows there and on the stand-in. */
    @Test
    public void removingAFanLowersTheirFollowCount() {
        App.loginAs("13800000003", "travel03");
        // User 1002's profile, viewed by user 1003; tv_follow counts the users 1002 follows.
        ProfileActivity profile = App.launch(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("id", 1002L));
        assertTrue(App.waitFor(() -> "1".equals(shown(profile, R.id.tv_follow)), 10000));
        RoboMenu menu = new RoboMenu(profile);
        profile.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.menu_remove_fan)).click();
        // Removing the fan lowers the shown count from 1 to 0.
        assertTrue(App.waitFor(() -> "0".equals(shown(profile, R.id.tv_follow)), 10000));
        synchronized (server.state) {
            // No follows row with userid 1002 is left on the server.
            assertTrue(server.state.where("follows", "userid", 1002).isEmpty());
        }
    }

    /** Bought products: the empty hint's download button, and back from it the list shows a product bought meanwhile. */
    @Test
    public void boughtProductsShowAfterTheEmptyHint() {
        App.loginAs("13800000004", "travel04");
        Activity products = App.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoProductListActivity.class));
        // User 1004 starts with no bought products, so the empty hint shows.
        assertTrue(App.waitFor(() -> App.texts(products).contains(products.getString(R.string.empty_product_bought)), 10000));
        JsonObject order = new JsonObject();
        order.addProperty("userid", 1004);
        order.addProperty("productid", 902);
        // The order is inserted only after the empty list is shown, so the product can appear only
        // after a reload.
        order.addProperty("date", "2025-12-10");
        synchronized (server.state) {
            server.state.insert("orders", order);
        }
        App.tap(products.getWindow().getDecorView(), products.getString(R.string.download_tao));
        // Answers the activity started by the download button with RESULT_OK. The list must then
        // load again and show the new order.
        shadowOf(products).receiveResult(App.nextStarted(), Activity.RESULT_OK, null);
        assertTrue(App.waitFor(() -> App.texts(products).contains("Blue moon valley day hike"), 10000));
        assertFalse(App.texts(products).contains(products.getString(R.string.empty_product_bought)));
    }

    /** The profile list (ProfileSuperAdapter): a feed that comes on the feed tab before the profile is counted by the list, which lays out its rows. */
    @Test
    public void feedBeforeProfileOnTheFeedTabIsLaidOut() {
        // A fully set-up OtherProfile2Activity for user 1003 serves as the adapter's context. The
        // ListView is created here and is never added to that activity's window.
        OtherProfile2Activity host = Robolectric.buildActivity(OtherProfile2Activity.class, new Intent().putExtra(OtherProfile2Activity.ARG_USERID, 1003L)).setup().get();
        ProfileSuperAdapter adapter = new ProfileSuperAdapter(host, ImageLoader.getInstance(host), true);
        ListView list = new ListView(host);
        list.setAdapter(adapter);
        adapter.onFeedClicked(); // the header's feed tab, tapped while the profile is still on its way
        // Measure and layout run before any feed is given, with the list at 480 by 800.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        FeedData follow = new FeedData();
        follow.item = new FeedFollow();
        // One follow item is handed to the adapter after the feed tab was chosen.
        adapter.setUpFeed(Collections.singletonList(follow));
        list.layout(0, 10, 480, 810); // moved, as by a view above it, with no new measure: threw, the list had no word of the new row
        // After the second layout the list must have laid out two children, which is possible only
        // if it has counted the new row.
        assertEquals(2, list.getChildCount());
    }

    /** A favourite of user 1002 (a like for trips and records). */
    private void favour(String table, String kind, long itemid) {
        JsonObject row = new JsonObject();
        row.addProperty("itemtype", kind);
        row.addProperty("itemid", itemid);
        row.addProperty("userid", 1002);
        synchronized (server.state) {
            server.state.insert(table, row);
        }
    }

    /**
     * Searches children before the view itself and returns the first ImageView with a click
     * listener found this way, or null when there is none.
     */
    private static View firstClickable(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstClickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof android.widget.ImageView && view.hasOnClickListeners() ? view : null;
    }

    private static boolean click(Activity activity, int id) {
        // Returns the result of performClick, which is true only when a click listener ran.
        return activity.findViewById(id).performClick();
    }

    /** The text of the screen's TextView with the id, or null. */
    private static String shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null both for an id with no view and for a view that is not a TextView.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
